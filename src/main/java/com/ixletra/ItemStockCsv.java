/*
 * Maps one stock CSV row to three string columns for the CSV library's entity annotations.
 */
package com.ixletra;

import com.orangesignal.csv.annotation.CsvColumn;
import com.orangesignal.csv.annotation.CsvEntity;

import net.melvetec.db.Dao;

/**
 * One row of the stock CSV.
 */
@CsvEntity
public class ItemStockCsv {
	/**
	 * position fixes the column order in the file: itemId, then url, then stock.
	 */
	@CsvColumn(position = 0, name = "itemId")
	public String itemId = null;
	@CsvColumn(position = 1, name = "url")
	public String url = null;
	@CsvColumn(position = 2, name = "stock")
	public String stock = null;

	public ItemStockCsv(String itemId, String url) {
		this.itemId = itemId;
		this.url = url;
	}

	/**
	 * The value stored in the database for the url and key within the last hours, or null.
	 */
	public String loadLastItemInfo(String url, String key, int hour) {
		// Uses only its arguments, not this row's fields.
		return Dao.selectLastItemInfo(url, key, hour);
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
