/*
 * Pairs one sheet column number, counted from 0 at the folder column, with the message shown for
 * it.
 */
package com.almevan.newDisplayTool;

/**
 * 出品シートのエラーまたは警告。position はその列番号。
 */
public class DataError {
	public int position;
	public String message;

	public DataError(int position, String message) {
		this.position = position;
		this.message = message;
	}
}
