/*
 * Tests the stock scan in three ways: the stock config file is written and read back, a user whose
 * last stock use is too old is refused, and recorded item URLs are scanned into a CSV. All tests
 * share the test home that home() prepares once. RUN is added to every inserted user, item and
 * URL, so repeated runs against the same database and shop server don't collide. scan() clears the
 * stock folder, runs one scan and returns the sorted CSV rows. hits() reads the server's per-path
 * counters for this run, which lets the last test show that a second scan fetches no page again.
 */
package com.ixletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.Item;
import com.almevan.newDisplayTool.TestHome;
import com.orangesignal.csv.Csv;
import com.orangesignal.csv.CsvConfig;
import com.orangesignal.csv.handlers.StringArrayListHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melvetec.db.Dao;

import old.display.Utility;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stock scan against the supplier shop stand-in (stubs/shop.py). The scan itself begins behind
 * the licence check: StockScan is created directly.
 */
class StockScanTest {
	/**
	 * A millisecond timestamp taken once per JVM, used as a suffix so rows and URLs from earlier
	 * runs never match this run's, and as the filter in hits().
	 */
	private static final String RUN = String.valueOf(System.currentTimeMillis());

	@BeforeAll
	static void home() {
		TestHome.prepare();
	}

	@Test
	void configMainWritesAFileThatReadsBack() {
		// Deleting first means whatever is read back can only have come from what main wrote in
		// this test.
		Config.STOCK_CONFIG_FILE.delete();
		StockConfig.main(null);
		String json = Utility.readFile(Config.STOCK_CONFIG_FILE);
		assertFalse(json.contains("\"pass\""));
		// Swapping the default mail for another one and reading it back shows that readJsonFile
		// reflects edits made to the file itself.
		Utility.writeFile(Config.STOCK_CONFIG_FILE, json.replace("example@gmail.com", "stock@mail.example"), false);
		assertEquals("stock@mail.example", StockConfig.readJsonFile(Config.STOCK_CONFIG_FILE).getMail());
	}

	@Test
	void startRefusesAUserWithoutTheLicence() {
		// The mail is unique per run, so the INSERT cannot collide with a users row left by an
		// earlier run.
		String mail = "nolicence" + RUN + "@mail.example";
		// 利用実績が90日より前
		TestHome.sql("INSERT INTO users (mail, userId, manager, lastStockUse) VALUES (?, ?, 0, NOW() - INTERVAL 91 DAY)", mail, "nl" + RUN);
		StockConfig stockConfig = new StockConfig();
		stockConfig.setMail(mail);
		// main reads this file to find the user, so it must name the mail just inserted.
		JsonDao.toJsonFile(JsonDao.toJson(stockConfig), Config.STOCK_CONFIG_FILE.getAbsolutePath());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The refusal shows only as printed text, so stdout is captured with autoflush on and
		// decoded as UTF-8 below.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			StockScan.main(null);
		} finally {
			// Restored in finally so an exception from main doesn't leave System.out redirected
			// for the tests that follow.
			System.setOut(stdout);
		}
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("在庫管理機能のライセンスがありません:" + mail));
	}

	@Test
	void readItemsWritesTheStockAndReusesItWithinTheHour() throws Exception {
		// Deleting before inserting keeps exactly one sites row for the domain, whatever earlier
		// runs left behind.
		TestHome.sql("DELETE FROM sites WHERE domain = ?", "shop.example");
		TestHome.sql("INSERT INTO sites (domain, acceptCookieXpath, outOfStockXpath, sizeButtonXpath, stockXpath, stockAttribute, stockKeyword) VALUES (?, ?, ?, ?, ?, ?, ?)",
				"shop.example", "//button[@id='accept-cookies']", "//p[@class='sold-out']", "//select[@id='size']",
				"//select[@id='size']/option[@value!='']", "class", "soldout");
		String userId = "scan" + RUN;
		String coat = "https://shop.example/products/1?run=" + RUN;
		String tote = "http://shop.example/products/2?run=" + RUN;
		String other = "https://nosite.example/item/1?run=" + RUN;
		// Item 701 holds two comma-separated URLs (https and http), 702 a domain with no sites
		// row, and 703 text that is not a URL; each URL becomes its own CSV row.
		Dao.insertItem("701", userId, coat + "," + tote);
		Dao.insertItem("702", userId, other);
		Dao.insertItem("703", userId, "仕入先メモ");

		List<String> rows = scan(userId);
		// Rows are sorted, so the tote comes before the coat: "http:" sorts before "https" because
		// ':' is below 's'; the coat's stock keeps its newline inside one CSV field.
		assertEquals(List.of("701|" + tote + "|在庫切れ", "701|" + coat + "|S 残り3点\nL 残り1点",
				"702|" + other + "|このサイトは対応していません", "703|仕入先メモ|無効なURLです 仕入先メモ"), rows);
		// The scan also stores its result in item_info keyed by URL; the unsupported-site message
		// is stored too, while the invalid-URL text gets no row.
		assertEquals("S 残り3点\nL 残り1点", Dao.selectLastItemInfo(coat, "vari", 1));
		assertEquals("このサイトは対応していません", Dao.selectLastItemInfo(other, "vari", 1));
		assertEquals(0, TestHome.select("SELECT url FROM item_info WHERE url = ?", "仕入先メモ").getDataArray().length());

		Map<String, Object> hits = hits();
		// Only the two shop pages were fetched; the unsupported domain and the non-URL never reach
		// the server.
		assertEquals(Set.of("/products/1?run=" + RUN, "/products/2?run=" + RUN), hits.keySet());
		// A second scan gives the same rows and leaves the hit counts unchanged, so its results
		// came from what was stored rather than from new page loads.
		assertEquals(rows, scan(userId));
		assertEquals(hits, hits());
	}

	/**
	 * One run of the scan on the user's recorded items; the rows of its CSV as itemId|url|stock.
	 */
	private List<String> scan(String userId) throws Exception {
		// listFiles returns null when the folder is missing; clearing leftovers makes the
		// exactly-one-file check below meaningful.
		for (File f : Config.STOCK_FOLDER.listFiles() == null ? new File[0] : Config.STOCK_FOLDER.listFiles()) {
			f.delete();
		}
		StockScan stockScan = new StockScan();
		stockScan.startChrome(true);
		stockScan.readItems(Item.toItems(Dao.selectItemsByUserId(userId)), 1);

		File[] csv = Config.STOCK_FOLDER.listFiles();
		assertEquals(1, csv.length);
		// Comma separator with both quote and escape set to '"', so quoted fields keep embedded
		// newlines and doubled quotes decode.
		CsvConfig cfg = new CsvConfig(',', '"', '"');
		cfg.setQuoteDisabled(false);
		cfg.setEscapeDisabled(false);
		cfg.setIgnoreEmptyLines(true);
		List<String[]> lines = Csv.load(csv[0], "UTF-8", cfg, new StringArrayListHandler());
		// The header row is checked here, then skipped by subList(1, ...).
		assertEquals("itemId|url|stock", String.join("|", lines.get(0)));
		List<String> rows = new ArrayList<>();
		lines.subList(1, lines.size()).forEach(l -> rows.add(String.join("|", l)));
		// sort(null) uses natural String order, so the comparison doesn't depend on the order the
		// scan wrote its rows.
		rows.sort(null);
		return rows;
	}

	/**
	 * This run's page hits, counted by the shop stand-in (the same server as siteUrl).
	 */
	private Map<String, Object> hits() throws Exception {
		// The endpoint returns one JSON object mapping each requested path to its count.
		Map<String, Object> hits = new JSONObject(new String(new URL(TestHome.siteUrl() + "/shop/hits").openStream().readAllBytes(), StandardCharsets.UTF_8)).toMap();
		// Keys from other runs are dropped, leaving only the paths this run requested.
		hits.keySet().removeIf(k -> !k.endsWith(RUN));
		return hits;
	}
}
