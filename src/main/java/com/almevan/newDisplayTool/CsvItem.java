/*
 * Holds one row of the listing CSV: 25 string columns that the OrangeSignal annotations bind by
 * position 0–24, plus fields with no column annotation that are used for display and validation.
 * Validators record problems through addError and addWarm. update then turns the counts into
 * status, lavel and the short error text, and getErrorMessage renders the full numbered report.
 * toStringArray gives the row in display order with the object itself first.
 */
package com.almevan.newDisplayTool;

import com.orangesignal.csv.annotation.CsvColumn;
import com.orangesignal.csv.annotation.CsvEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@CsvEntity
public class CsvItem {
	@CsvColumn(position = 0)
	public String folder = null;
	@CsvColumn(position = 1)
	public String itemName = null;
	@CsvColumn(position = 2)
	public String brand = null;
	@CsvColumn(position = 3)
	public String model = null;
	@CsvColumn(position = 4)
	public String category = null;
	@CsvColumn(position = 5)
	public String comment = null;
	@CsvColumn(position = 6)
	public String sizeComment = null;
	@CsvColumn(position = 7)
	public String dedline = null;
	@CsvColumn(position = 8)
	public String url = null;
	@CsvColumn(position = 9)
	public String area = null;
	@CsvColumn(position = 10)
	public String shopName = null;
	@CsvColumn(position = 11)
	public String dispatchArea = null;
	@CsvColumn(position = 12)
	public String writeBuying = null;
	@CsvColumn(position = 13)
	public String colorLine = null;
	@CsvColumn(position = 14)
	public String sizeLine = null;
	@CsvColumn(position = 15)
	public String season = null;
	@CsvColumn(position = 16)
	public String tag = null;
	@CsvColumn(position = 17)
	public String thema = null;
	@CsvColumn(position = 18)
	public String priceA = null;
	@CsvColumn(position = 19)
	public String referencePrice = null;
	@CsvColumn(position = 20)
	public String shippingMethod = null;
	@CsvColumn(position = 21)
	public String ammount = null;
	@CsvColumn(position = 22)
	public String stylesNo = null;
	@CsvColumn(position = 23)
	public String tariff = null;
	@CsvColumn(position = 24)
	public String memo = null;

	public String priceUsd = "";
	public int status = 0;
	public String lavel = "";
	public String error = "";

	/**
	 * Entry 0 is the item itself, then lavel and error, then all 25 columns in position order, 28
	 * entries in all. toString's subList(1, 28) depends on that count, and priceUsd is not
	 * included.
	 */
	public Object[] toStringArray() {
		return new Object[]{
				this, lavel, error, folder, itemName, brand, model, category, comment, sizeComment, dedline, url
				, area, shopName, dispatchArea, writeBuying, colorLine, sizeLine, season, tag, thema, priceA
				, referencePrice, shippingMethod, ammount, stylesNo, tariff, memo
		};
	}

	/**
	 * The row as toStringArray gives it, without the row itself.
	 */
	@Override
	public String toString() {
		return Arrays.asList(toStringArray()).subList(1, 28).toString();
	}

	/**
	 * Warnings and errors both use DataError with a position and a message; only errors make the
	 * item invalid in update.
	 */
	public List<DataError> dataWarmList = new ArrayList<DataError>();
	public List<DataError> dataErrorList = new ArrayList<DataError>();

	public void addError(int position, String message) {
		dataErrorList.add(new DataError(position, message));
	}

	public void addWarm(int position, String message) {
		dataWarmList.add(new DataError(position, message));
	}

	/**
	 * Renders errors first, then warnings. Each group gets a separator and banner only when it is
	 * non-empty, and entries are numbered from 1 within their own group. With no errors and no
	 * warnings the result is an empty string. Example: two errors and one warning give [1] and [2]
	 * under the error banner, then [1] under the warning banner.
	 */
	public String getErrorMessage() {
		String msg = "";
		if(dataErrorList.size() > 0) {
			msg += "====================================================================================\n";
			msg += String.format("【エラー】出品データに無効なデータが含まれています。この商品は下書き、出品ができません。エラー内容を確認して修正してください。\n");
		}
		int no = 1;
		for(DataError dataError : dataErrorList) {
			msg += "---------------------------------------------------------------------------------------------------------------------------------------------------\n";
			msg += String.format("[%d]. %s" , no++, dataError.message) + "\n";
		}

		if(dataWarmList.size() > 0) {
			msg += "====================================================================================\n";
			msg += String.format("【警告】\n" , dataWarmList.size());
		}
		no = 1;
		for(DataError dataError : dataWarmList) {
			msg += "---------------------------------------------------------------------------------------------------------------------------------------------------\n";
			msg += String.format("[%d]. %s" , no++, dataError.message) + "\n";
		}
		return msg;
	}

	/**
	 * Call after all addError and addWarm calls. It only sets fields and never clears them, so a
	 * later call with empty lists keeps the earlier values. Example: one error and two warnings
	 * set status to SalePage.INVALID and error to "エラー(1), 警告(2)".
	 */
	public void update() {
		if(dataErrorList.size() > 0) {
			this.status = SalePage.INVALID;
			this.lavel = "無効";
		}
		if(dataErrorList.size() > 0 || dataWarmList.size() > 0) {
			this.error = String.format("エラー(%d), 警告(%d)", dataErrorList.size(), dataWarmList.size());
		}
	}
}
