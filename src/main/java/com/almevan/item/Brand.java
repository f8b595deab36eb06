/*
 * Stores a brand's display name, normalising it on the way in, and derives an English name from
 * the part before any opening parenthesis.
 */
package com.almevan.item;

import java.util.ArrayList;

public class Brand {

	String name = null;
	String EnName = null;

	ArrayList<String> TypeNumber =null;//管理番号

	public String getEnName() {
		return EnName;
	}
	public void setEnName(String enName) {
		EnName = enName;
	}
	public String getName() {
		return name;
	}
	/**
	 * Requires setName to have run first. For "ABC (エービーシー)" the index of "(" is 4, giving "ABC";
	 * a name with no "(" is only trimmed.
	 */
	public void makeEnName() {
		int end = name.indexOf("(");
		if(-1<end) {
			EnName = this.name.substring(0, end).trim();
		}
		else {
			EnName = this.name.trim();
		}
	}

	public void setName(String name) {
		name = TextFilter.removeErrorText(name);
		// Full-width parentheses become ASCII here so that makeEnName's search for "(" also finds
		// them.
		name = name.replace("（", "(");
		name = name.replace("）", ")");
		this.name = name;
	}
}
