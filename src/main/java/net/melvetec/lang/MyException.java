/*
 * An unchecked exception that carries a sheet column number with its message.
 */
package net.melvetec.lang;

/**
 * 出品シートの利用者に見せるエラー。pos はエラーのある出品シートの列番号。
 */
public class MyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public int pos;

	public MyException(int pos, String message) {
		super(message);
		this.pos = pos;
	}

	/**
	 * pos keeps its default 0, the same number as the folder column.
	 */
	public MyException(String message) {
		super(message);
	}
}
