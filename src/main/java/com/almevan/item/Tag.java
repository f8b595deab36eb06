/*
 * Holds a row's tags as a single comma-separated string, not split here.
 */
package com.almevan.item;

public class Tag {
	//カンマ区切りのタグ
	private String tags = null;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
