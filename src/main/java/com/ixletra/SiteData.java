/*
 * Fetches the settings row for a URL's domain once, in the constructor, and keeps it as a
 * JSONObject that every getter reads by its own key.
 */
package com.ixletra;

import net.melvetec.db.Dao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How to read the stock on one supplier site, stored in the database by domain. Every getter gives
 * "" for a value that is not set.
 */
public class SiteData {
	/**
	 * Starts empty, so with no matching row hasData is false and each getter falls back to "".
	 */
	private JSONObject data = new JSONObject();

	public SiteData(String url) {
		// Only the first row is kept; no row, which a failed query also gives, leaves data empty.
		JSONArray rows = Dao.selectSiteByDomain(toDomain(url)).getDataArray();
		if (!rows.isEmpty()) {
			data = rows.getJSONObject(0);
		}
	}

	/**
	 * "https://shop.example/item/1?c=2" gives "shop.example".
	 */
	public static String toDomain(String url) {
		// The scheme is removed, then the text is cut at the first /, ?, # or :, which also drops
		// a port: "host:8080/x" gives "host", and a blank url gives "".
		return url.trim().replaceFirst("^[a-zA-Z]+://", "").split("[/?#:]")[0];
	}

	public boolean hasData() {
		return data.length() > 0;
	}

	public String getAcceptCookieXpath() {
		return data.optString("acceptCookieXpath", "");
	}

	public String getClosePopupXpath() {
		return data.optString("closePopupXpath", "");
	}

	public String getClosePopupXpath2() {
		return data.optString("closePopupXpath2", "");
	}

	public String getOutOfStockXpath() {
		return data.optString("outOfStockXpath", "");
	}

	public String getSizeButtonXpath() {
		return data.optString("sizeButtonXpath", "");
	}

	public String getStockXpath() {
		return data.optString("stockXpath", "");
	}

	public String getSubStockXpath() {
		return data.optString("subStockXpath", "");
	}

	public String getCartXpath() {
		return data.optString("cartXpath", "");
	}

	public String getStockAttribute() {
		return data.optString("stockAttribute", "");
	}

	public String getStockKeyword() {
		return data.optString("stockKeyword", "");
	}
}
