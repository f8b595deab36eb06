/*
 * Extends Browser with what a stock scan needs: a time-stamped output path in the stock folder, a
 * CSV writer for the collected rows, a URL shape check and an element check by xpath. csvItems is
 * the shared row list, protected for subclasses.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Config;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.manager.CsvEntityManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.melvetec.selenium.Browser;

import org.openqa.selenium.By;

/**
 * A browser that reads pages into the rows of a stock CSV.
 */
public class Scaner extends Browser {
	private static final long serialVersionUID = 1L;

	protected List<ItemStockCsv> csvItems = new ArrayList<>();

	/**
	 * A new CSV in the stock folder, named by the time it was started.
	 */
	public String getCsvPath() {
		// The folder is made first, so the returned path can be opened without a missing-folder
		// error.
		Config.STOCK_FOLDER.mkdirs();
		// The name carries the start time to the second, so two calls within one second give the
		// same path.
		String name = "stock_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".csv";
		return Config.STOCK_FOLDER + File.separator + name;
	}

	/**
	 * Same settings as CsvLoader.save.
	 */
	public void writeCsv(List<ItemStockCsv> list, String path) {
		// Comma separator, double-quote quoting, and a quote inside a cell escaped by doubling it,
		// with quoting and escaping turned on.
		CsvConfig cfg = new CsvConfig(',', '"', '"');
		cfg.setQuoteDisabled(false);
		cfg.setEscapeDisabled(false);
		cfg.setIgnoreEmptyLines(true);
		try {
			// Written as UTF-8; an open or write error is only printed, so the caller gets no sign
			// of failure.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			new CsvEntityManager().config(cfg).save(list, ItemStockCsv.class).to(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isUrl(String url) {
		return url.trim().matches("https?://[^/\\s]+(/\\S*)?");
	}

	/**
	 * An empty xpath means the site has no such element.
	 */
	public boolean hasElement(String xpath) {
		// Checked before the driver, so an empty value never reaches By.xpath; findElements gives
		// an empty list, not an error, when nothing matches.
		if (xpath.isEmpty()) {
			return false;
		}
		return driver.findElements(By.xpath(xpath)).size() > 0;
	}
}
