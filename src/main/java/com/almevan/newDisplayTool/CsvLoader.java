/*
 * Reads and writes CsvItem rows as UTF-8 CSV through OrangeSignal's CsvEntityManager, using a
 * comma separator, double-quote quoting and escaping, and skipping empty lines. load returns the
 * parsed rows. save writes only rows with a non-empty itemName and deletes the file when none
 * remain. main is a console check that loads sample.csv and prints the row count and two fields
 * per row.
 */
package com.almevan.newDisplayTool;

import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.manager.CsvEntityManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CsvLoader {

	public static void main(String[] args) {
		try {
			File f = new File("sample.csv");
			List<CsvItem> items = load(f);
			System.out.println(items.size());
			for(CsvItem csvItem : items) {
				System.out.println("folder:" + csvItem.folder);
				System.out.println("itemName:" + csvItem.itemName);
			}
		}catch(Exception e) {
			System.out.println(e);
		}

	}

	public static List<CsvItem> load(File f) throws IOException {
		// The escape character equals the quote character, so a doubled quote inside a quoted
		// field reads back as one quote.
		CsvConfig cfg = new CsvConfig(',', '"', '"');
		cfg.setQuoteDisabled(false);
		cfg.setEscapeDisabled(false);
		cfg.setIgnoreEmptyLines(true);

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));

		List<CsvItem> list = null;
		CsvEntityManager man = new CsvEntityManager();
		// Each CSV record becomes one CsvItem with its columns matched by position; read errors
		// propagate as IOException to the caller.
		list = man.config(cfg).load(CsvItem.class).from(reader);
		reader.close();
		return list;
	}

	/**
	 * Rows with a null or empty itemName are dropped before writing. If none are left, the file is
	 * deleted instead of being written empty. Exceptions while writing are caught and printed, not
	 * thrown.
	 */
	public static void save(File f, List<CsvItem> csvList) {
		List<CsvItem> newCsvList = new ArrayList<>();
		for(CsvItem csvItem : csvList) {
			if((csvItem.itemName != null && !csvItem.itemName.equals(""))) {
				newCsvList.add(csvItem);
			}
		}
		if(newCsvList.size() == 0) {
			f.delete();
			return;
		}

		CsvConfig cfg = new CsvConfig(',', '"', '"');
		cfg.setQuoteDisabled(false);
		cfg.setEscapeDisabled(false);
		cfg.setIgnoreEmptyLines(true);

		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));

			CsvEntityManager man = new CsvEntityManager();
			man.config(cfg).save(newCsvList, CsvItem.class).to(writer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
