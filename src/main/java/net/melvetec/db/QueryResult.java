/*
 * Carries the DB proxy's answer: a success flag, error details and the rows as a JSONArray, all
 * filled through setters.
 */
package net.melvetec.db;

import org.json.JSONArray;

/**
 * The answer of the DB proxy. A failed query keeps an empty data array.
 */
public class QueryResult {
	/**
	 * false until the proxy sets it.
	 */
	private boolean status = false;
	private String message = null;
	private String mysql_errno = null;
	private String mysql_error = null;
	/**
	 * Starts as an empty array, so the isEmpty checks in Dao need no null test unless setDataArray
	 * is given null.
	 */
	private JSONArray dataArray = new JSONArray();

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMysql_errno(String mysql_errno) {
		this.mysql_errno = mysql_errno;
	}

	public void setMysql_error(String mysql_error) {
		this.mysql_error = mysql_error;
	}

	public JSONArray getDataArray() {
		return dataArray;
	}

	public void setDataArray(JSONArray dataArray) {
		this.dataArray = dataArray;
	}
}
