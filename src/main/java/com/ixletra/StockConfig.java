/*
 * Holds the stock checker's settings. Numeric values are kept as strings and parsed by the *Int
 * getters. Exclusion lists are comma-separated strings that are split on each call. The password
 * is read on demand from a file under CONFIG_FOLDER named after mail. readJsonFile starts from a
 * default instance and overwrites nine fields from a JSON file, while the other fields keep their
 * defaults; main writes a default instance to STOCK_CONFIG_FILE and reads it back.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Config;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.IOException;

import old.display.Utility;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StockConfig {
	/**
	 * These defaults are what main writes to the file, and what readJsonFile returns when the file
	 * cannot be read.
	 */
	private String mail = "example@gmail.com";
	private String minDays = "20";
	private String maxDays = "21";
	private String withIn = "20";
	private String fun = "1";
	private String extend = "14";
	// 選択肢除外キーワード
	private String exception_keywords = "";
	// 特定のアイテムIDから除外
	private String exception_ids = "";
	// InStockにする場合に選択する選択肢のテキスト
	private String inStockTo = "出品する";
	private boolean stop = true;
	private boolean headlessMode = false;
	private boolean stockCheck = true;

	/**
	 * Keeps the password out of Jackson's JSON mapping; getPass never reads this field.
	 */
	@JsonIgnore
	private String pass = "";

	/**
	 * The pass field is ignored here. The value is read on each call from a file in CONFIG_FOLDER
	 * named after mail, and an empty string is returned, with the error printed, when that read
	 * throws.
	 */
	public String getPass() {
		String passFilePath = Config.CONFIG_FOLDER.getAbsolutePath() 
				+ File.separator + mail;
		try {
			return Utility.readFile(new File(passFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public static void main(String[] args) {
		StockConfig stockConfig = new StockConfig();

		// Round trip: serialize a default instance, write it to STOCK_CONFIG_FILE, then parse it
		// back and print mail to show the file was read.
		String json = JsonDao.toJson(stockConfig);
		JsonDao.toJsonFile(json, Config.STOCK_CONFIG_FILE.getAbsolutePath());

		stockConfig = StockConfig.readJsonFile(Config.STOCK_CONFIG_FILE);
		System.out.println(stockConfig.mail);
	}

	public static StockConfig readJsonFile(File json) {
		StockConfig config = new StockConfig();

		try {
			// An IOException is only printed, and the defaults are returned. A missing or wrongly
			// typed key makes org.json throw a JSONException, which is not caught and leaves this
			// method. stop, stockCheck and inStockTo are never read from the file.
			String jsonString = FileUtils.readFileToString(json, "utf-8");
			if (jsonString == null) {
				throw new NullPointerException("Cannot find resource file " + json.getAbsolutePath());
			}

			JSONTokener tokener = new JSONTokener(jsonString);
			JSONObject obj = new JSONObject(tokener);
			config.mail = obj.getString("mail");
			config.headlessMode = obj.getBoolean("headlessMode");
			config.minDays = obj.getString("minDays"); 
			config.maxDays = obj.getString("maxDays"); 
			config.fun = obj.getString("fun"); 
			config.withIn = obj.getString("withIn");
			config.extend = obj.getString("extend");
			config.exception_keywords = obj.getString("exception_keywords"); 
			config.exception_ids = obj.getString("exception_ids");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	public String getWithIn() {
		return withIn;
	}

	/**
	 * Parses withIn, so a non-numeric value throws NumberFormatException; the default "20" gives
	 * 20.
	 */
	public int getPublishInt() {
		return Integer.parseInt(withIn);
	}

	public void setWithIn(String withIn) {
		this.withIn = withIn;
	}

	public int getFavoriteInt() {
		return Integer.parseInt(fun);
	}

	public String[] getKeywordsArray() {
		// String.split drops trailing empty pieces but keeps surrounding spaces: "a, b," gives "a"
		// and " b". The empty default gives a one-element array holding an empty string.
		String[] array = exception_keywords.split(",");
		return array;
	}

	public int getExtendInt() {
		return Integer.parseInt(extend);
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getException_keywords() {
		return exception_keywords;
	}

	public void setException_keywords(String exception_keywords) {
		this.exception_keywords = exception_keywords;
	}

	public void setException_ids(String exception_ids) {
		this.exception_ids = exception_ids;
	}

	/**
	 * Splits the same way as getKeywordsArray, so the empty default also yields one empty entry.
	 */
	public String[] getException_idsArray() {
		String[] array = exception_ids.split(",");
		return array;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMinDays() {
		return minDays;
	}

	public void setMinDays(String minDays) {
		this.minDays = minDays;
	}

	public String getMaxDays() {
		return maxDays;
	}

	public void setMaxDays(String maxDays) {
		this.maxDays = maxDays;
	}

	public String getFun() {
		return fun;
	}

	public String getExtend() {
		return extend;
	}

	public String getException_ids() {
		return exception_ids;
	}

	public void setStockCheck(boolean stockCheck) {
		this.stockCheck = stockCheck;
	}

	public String getInStockTo() {
		return inStockTo;
	}

	public void setInStockTo(String inStockTo) {
		this.inStockTo = inStockTo;
	}

	/**
	 * Returns a fixed relative path, independent of any field.
	 */
	public String getConfig() {
		return "./stock";
	}

	public boolean isHeadlessMode() {
		return headlessMode;
	}

	public void setHeadlessMode(boolean headlessMode) {
		this.headlessMode = headlessMode;
	}
}
