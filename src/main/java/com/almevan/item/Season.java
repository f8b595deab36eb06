/*
 * Holds a row's season term as one string, null until set.
 */
package com.almevan.item;

public class Season {
	private String term = null;

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
