/*
 * Tests the database jobs against MariaDB through the DB proxy: loading a user by mail, counting
 * items with the same buying URL inside a day window, the daily listing cap, cached item info by
 * its age, the colour dictionary, and how a failing query is reported. Every test writes its own
 * rows under ids that end in RUN, so runs can share the tables without matching each other's rows.
 * TestHome.prepare runs first so that Config's folders exist.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import com.ixletra.ItemStockCsv;

import net.melvetec.db.Dao;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database jobs through the DB proxy stand-in and MariaDB.
 */
class DatabaseTest {
	/**
	 * This millisecond stamp goes on every mail and userId, so rows left by earlier runs never
	 * match these queries.
	 */
	static final String RUN = String.valueOf(System.currentTimeMillis());

	@BeforeAll
	static void home() {
		TestHome.prepare();
	}

	@Test
	void userIsLoadedByMailWithoutTheStockLicence() {
		String mail = "db-" + RUN + "@mail.example";
		TestHome.sql("INSERT INTO users (mail, modeling, display) VALUES (?, 1, 1)", mail);
		User user = new User();
		user.setEmail(mail);
		user.load();
		assertEquals(1, user.getModeling());
		assertEquals(1, user.getDisplay());
		assertEquals(0, user.getManager());
		assertFalse(user.hasStockManager());
		assertTrue(new Almevan().hasUser(mail));
		assertFalse(new Almevan().hasUser("nobody-" + RUN + "@mail.example"));
	}

	@Test
	void duplicateCountIsWithinTheRange() {
		String userId = "dup" + RUN;
		// Item 100 gets the current time from insertItem, and item 101 is dated 40 days back. A
		// 30-day window therefore finds only the new URL, and a 50-day window also reaches the old
		// one.
		Dao.insertItem("100", userId, "https://shop.example/new");
		TestHome.sql("INSERT INTO items (itemId, userId, buyingUrl, created) VALUES ('101', ?, ?, NOW() - INTERVAL 40 DAY)", userId,
				"https://shop.example/old");
		assertEquals(1, Dao.countItemInDateRange(userId, 30, "https://shop.example/new"));
		assertEquals(0, Dao.countItemInDateRange(userId, 30, "https://shop.example/old"));
		assertEquals(1, Dao.countItemInDateRange(userId, 50, "https://shop.example/old"));
	}

	@Test
	void tooManyListingsInADay() {
		String userId = "many" + RUN;
		// seq_1_to_500 comes from MariaDB's sequence engine and gives 500 rows dated now. The cap
		// is crossed only when item 501 brings the count to 501.
		TestHome.sql("INSERT INTO items (itemId, userId, buyingUrl, created) SELECT seq, ?, '', NOW() FROM seq_1_to_500", userId);
		NewDisplay newDisplay = new NewDisplay();
		assertFalse(newDisplay.isTooMatchDisplay(userId));
		Dao.insertItem("501", userId, "");
		assertTrue(newDisplay.isTooMatchDisplay(userId));
	}

	@Test
	void storedItemInfoIsReadWithinTheHours() {
		String url = "https://shop.example/info/" + RUN;
		// The stored value is two hours old. A one-hour look-back returns null and a three-hour
		// one returns it; after a fresh insert, one hour is enough.
		TestHome.sql("INSERT INTO item_info (url, `key`, value, created) VALUES (?, 'vari', 'old', NOW() - INTERVAL 2 HOUR)", url);
		ItemStockCsv row = new ItemStockCsv("1", url);
		assertNull(row.loadLastItemInfo(url, "vari", 1));
		assertEquals("old", row.loadLastItemInfo(url, "vari", 3));
		Dao.insertItemInfo(url, "vari", "S:在庫あり");
		assertEquals("S:在庫あり", row.loadLastItemInfo(url, "vari", 1));
	}

	@Test
	void colourDictionary() {
		assertEquals("ブラック系", Dao.selectJpColorByUsColor("Black"));
		assertEquals("", Dao.selectJpColorByUsColor("Stone"));
	}

	@Test
	void failingQueryGivesAFalseStatusAndNoCount() {
		assertFalse(TestHome.select("SELECT * FROM no_such_table").isStatus());
		String userId = "fail" + RUN;
		Dao.insertItem("1", userId, "");
		// Renaming the table makes the count query fail. finally puts the table back even when an
		// assertion fails, because the last check and the other tests need it.
		TestHome.sql("RENAME TABLE items TO items_away");
		try {
			assertFalse(Dao.countRecentItems(userId, 1).isStatus());
			assertEquals(0, new NewDisplay().countUserItems(userId, 1));
		} finally {
			TestHome.sql("RENAME TABLE items_away TO items");
		}
		assertEquals(1, new NewDisplay().countUserItems(userId, 1));
	}
}
