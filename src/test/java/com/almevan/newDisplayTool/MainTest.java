/*
 * Runs the whole program once, as a user would. display.txt names the mail and the sheet, the
 * saved access code logs in, and Main.start opens its window and lists the sheet. Of three rows,
 * the first two are listed and must appear both in the items table and in the stub site's
 * listings. The third row has its brand cell changed and must end up in the 再出品- resale sheet.
 * finallySetting and dispose close the browser session and the window after the run.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.Test;

/**
 * The listing program's start, from display.txt and the saved access code, against the
 * stand-ins (under Xvfb, for its window).
 */
class MainTest {
	@Test
	void listsTheValidRowsAndWritesTheRestToTheResaleSheet() throws Exception {
		TestHome.prepare();
		String stamp = String.valueOf(System.currentTimeMillis());
		String mail = "main-" + stamp + "@mail.example";
		TestHome.sql("INSERT INTO users (mail) VALUES (?)", mail);
		Almevan.saveCookie(mail, "AC-7f3a9c21e5d84b06");
		String[] folders = { "main-a-" + stamp, "main-b-" + stamp, "main-bad-" + stamp };
		StringBuilder rows = new StringBuilder(CsvSheetTest.HEADER);
		for (String folder : folders) {
			CsvSheetTest.validRow(folder);
			// Each row's shipping cell is rewritten to the full method name EMS(国際スピード郵便).
			rows.append(CsvSheetTest.row(folder).replace("\"EMS\"", "\"EMS(国際スピード郵便)\""));
		}
		File sheet = new File(Config.ALMEVAN_FOLDER, "sheet-" + stamp + ".csv");
		// Only the bad row's brand cell is swapped for a bare エイソス. The row is found by its folder
		// and title cells, so the other rows stay valid.
		Files.writeString(sheet.toPath(), rows.toString().replace("\"main-bad-" + stamp + "\",\"テスト ニット\",\"ASOS(エイソス)\"",
				"\"main-bad-" + stamp + "\",\"テスト ニット\",\"エイソス\""), StandardCharsets.UTF_8);
		Files.writeString(Config.CONFIG_FILE.toPath(), mail + "\n" + sheet.getPath() + "\n非常時モード true\n", StandardCharsets.UTF_8);

		NewDisplay newDisplay = new NewDisplay();
		JFrame frame = Main.start(newDisplay);
		newDisplay.finallySetting();
		frame.dispose();

		JSONArray listings;
		try (InputStream in = URI.create(TestHome.siteUrl() + "/stub/almevan/listings.json?member=4701234").toURL().openStream()) {
			listings = new JSONObject(new JSONTokener(in)).getJSONArray("listings");
		}
		for (int i = 0; i < 2; i++) {
			String url = "https://shop.example/item/" + folders[i];
			// Each valid row must leave exactly one items row for member 4701234, the account that
			// the saved code logs into.
			assertEquals(1, TestHome.select("SELECT itemId FROM items WHERE userId = '4701234' AND buyingUrl = ?", url).getDataArray().length());
			assertTrue(listings.toString().contains("memo-" + folders[i]), folders[i]);
		}
		List<CsvItem> resale = CsvLoader.load(new File(Config.ALMEVAN_FOLDER, "再出品-" + sheet.getName()));
		assertEquals(1, resale.size());
		assertEquals(folders[2], resale.get(0).folder);
	}
}
