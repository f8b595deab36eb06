/*
 * Holds every SQL statement the tool sends, each passed with its values as bound parameters to one
 * shared DBProxy, whose answer comes back as a QueryResult. Some methods return that result raw;
 * others read the first row and turn an empty array, which a failed query also leaves, into 0,
 * null, false or "".
 */
package net.melvetec.db;

import org.json.JSONArray;

/**
 * The queries of the tool. The DB proxy's address is the dbproxy.url system property when it is
 * set, else DBProxy's own.
 */
public class Dao {
	/**
	 * Read once when the class loads, so setting dbproxy.url later has no effect.
	 */
	private static final DBProxy proxy = System.getProperty("dbproxy.url") == null ? new DBProxy()
			: new DBProxy(System.getProperty("dbproxy.url"));

	public static QueryResult selectUserByMail(String mail) {
		return proxy.select("SELECT * FROM users WHERE mail = ?", mail);
	}

	public static QueryResult updateUserIdByMail(String userId, String mail) {
		return proxy.update("UPDATE users SET userId = ? WHERE mail = ?", userId, mail);
	}

	/**
	 * 指定日数以内に同じ仕入先URLで出品した商品数
	 */
	public static int countItemInDateRange(String userId, int days, String url) {
		// Counts rows whose created is strictly later than now minus days, so days 0 counts
		// nothing created up to now.
		QueryResult result = proxy.select("SELECT COUNT(*) AS con FROM items WHERE userId = ? AND buyingUrl = ? AND created > NOW() - INTERVAL ? DAY",
				userId, url, days);
		return result.getDataArray().isEmpty() ? 0 : result.getDataArray().getJSONObject(0).getInt("con");
	}

	/**
	 * Returns the raw result; the count is in column con of its first row.
	 */
	public static QueryResult countRecentItems(String userId, int days) {
		return proxy.select("SELECT COUNT(*) AS con FROM items WHERE userId = ? AND created > NOW() - INTERVAL ? DAY", userId, days);
	}

	public static QueryResult insertItem(String itemId, String userId, String buyingUrl) {
		// created comes from the database clock, which the date-range counts compare against.
		return proxy.update("INSERT INTO items (itemId, userId, buyingUrl, created) VALUES (?, ?, ?, NOW())", itemId, userId, buyingUrl);
	}

	public static QueryResult selectItemsByUserId(String userId) {
		// Oldest first by created.
		return proxy.select("SELECT itemId, buyingUrl FROM items WHERE userId = ? ORDER BY created", userId);
	}

	/**
	 * 在庫管理を90日以内に利用したか
	 */
	public static boolean within90days(String mail) {
		// The 90-day window is fixed in the SQL; a mail with no row, or a NULL or older
		// lastStockUse, gives false.
		QueryResult result = proxy.select("SELECT mail FROM users WHERE mail = ? AND lastStockUse > NOW() - INTERVAL 90 DAY", mail);
		return !result.getDataArray().isEmpty();
	}

	public static QueryResult insertItemInfo(String url, String key, String value) {
		// key is backquoted because KEY is a reserved word in MySQL.
		return proxy.update("INSERT INTO item_info (url, `key`, value, created) VALUES (?, ?, ?, NOW())", url, key, value);
	}

	/**
	 * The newest value stored for the url and key within the last hours, or null.
	 */
	public static String selectLastItemInfo(String url, String key, int hour) {
		// Newest first with LIMIT 1, so only the latest value inside the window counts.
		QueryResult result = proxy.select("SELECT value FROM item_info WHERE url = ? AND `key` = ? AND created > NOW() - INTERVAL ? HOUR ORDER BY created DESC LIMIT 1",
				url, key, hour);
		return result.getDataArray().isEmpty() ? null : result.getDataArray().getJSONObject(0).getString("value");
	}

	public static QueryResult selectSiteByDomain(String domain) {
		return proxy.select("SELECT * FROM sites WHERE domain = ?", domain);
	}

	/**
	 * 英語の色名から日本語の色の系統。辞書に無い色は ""。
	 */
	public static String selectJpColorByUsColor(String usColor) {
		// An unknown color gives "", and so does a failed query.
		JSONArray rows = proxy.select("SELECT jpColor FROM color_dictionary WHERE usColor = ?", usColor).getDataArray();
		return rows.isEmpty() ? "" : rows.getJSONObject(0).getString("jpColor");
	}
}
