/*
 * Holds a row's item name, null until set.
 */
package com.almevan.item;

public class Title {
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
