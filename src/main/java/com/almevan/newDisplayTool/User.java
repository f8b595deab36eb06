/*
 * Holds a user's license flags and activity counters on top of old.display.User, read from the
 * database by email. load copies the modeling, display and manager columns from the query rows.
 * hasStockManager runs its own query and falls back to recent feature use. The other counters, the
 * current item and the selling log are plain state set by callers.
 */
package com.almevan.newDisplayTool;

import java.util.ArrayList;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends old.display.User {
	protected Item item = new Item();

	/**
	 * getSellingLog and setSellingLog pass this list by reference, so callers share it with this
	 * object.
	 */
	private ArrayList<Item> sellingLog = new ArrayList<>();

	private int imgTool = 0;

	private int modeling = 0;

	private  int display = 0;

	private int manager = 0;

	private int fun = 0;

	private int want = 0;
	private int access = 0;
	private int sale = 0;
	private int request = 0;
	private int stop = 0;
	private int orders = 0;

	public int getFun() {
		return fun;
	}

	public void setFun(int fun) {
		this.fun = fun;
	}

	public int getWant() {
		return want;
	}

	public void setWant(int want) {
		this.want = want;
	}

	public int getAccess() {
		return access;
	}

	public void setAccess(int access) {
		this.access = access;
	}

	public int getSale() {
		return sale;
	}

	public void setSale(int sale) {
		this.sale = sale;
	}

	public int getRequest() {
		return request;
	}

	public void setRequest(int request) {
		this.request = request;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}



	public ArrayList<Item> getSellingLog() {
		return sellingLog;
	}

	/**
	 * Manual entry point that loads one user by email to exercise load.
	 */
	public static void main(String[] args) {
		User user = new User();
		user.setEmail("user@mail.example");
		user.load();
		user.toString();
	}

	public int getImgTool() {
		return imgTool;
	}

	public int getModeling() {
		return modeling;
	}

	public int getDisplay() {
		return display;
	}

	/**
	 * Reads rows only when the query reports success. Each row overwrites the three values, so
	 * with several rows the last row wins, and a JSON null keeps the current value.
	 */
	public void load() {
		QueryResult queryResult = Dao.selectUserByMail(getEmail());

		if (queryResult.isStatus()) {
			JSONArray array = queryResult.getDataArray();
			for (Object obj : array) {
				JSONObject jsonObject = ((JSONObject) obj);
				if (jsonObject.get("modeling") != JSONObject.NULL)
					modeling = jsonObject.getInt("modeling");
				if (jsonObject.get("display") != JSONObject.NULL)
					display = jsonObject.getInt("display");
				if (jsonObject.get("manager") != JSONObject.NULL)
					setManager(jsonObject.getInt("manager"));

			}
		}
	}

	/**
	 * An empty result returns false before any column is read. The first row grants the feature
	 * when its manager value prints as "1", whether stored as number 1 or string "1". Otherwise
	 * Dao.within90days decides for the email.
	 */
	public boolean hasStockManager() {
		QueryResult queryResult = Dao.selectUserByMail(getEmail());
		JSONArray jsonArray = queryResult.getDataArray();
		System.out.println(jsonArray);
		if (jsonArray.length() == 0) return false;
		// JSONObject.get throws JSONException when the row has no manager key.
		String reuslt = jsonArray.getJSONObject(0).get("manager").toString();
		System.out.println("stock manager license:" + reuslt);
		if (reuslt.equals("1")) return true;

		//90日間利用実績を取得

			if (Dao.within90days(getEmail())) {//機能を使用して90日以内
				return true;
			}
			return false;

	}


	public void setSellingLog(ArrayList<Item> sellingLog) {
		this.sellingLog = sellingLog;
	}

	/**
	 * Appends to whichever list setSellingLog last installed.
	 */
	public void addSellingLog(Item item) {
		this.sellingLog.add(item);
	}

	/**
	 * Keeps the text from index 29 (after "http://www.almevan.com/buyer/") up to ".html". A URL
	 * without ".html" makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	public static String comvertToUserId(String url) {
		String original = url;
		int end = url.indexOf(".html");
		url = url.substring(29, end);
		System.out.println("comvertToUserId():" + original + " -> " + url);
		return url;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}


	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}


	public int getManager() {
		return manager;
	}


	public void setManager(int manager) {
		this.manager = manager;
	}

}
