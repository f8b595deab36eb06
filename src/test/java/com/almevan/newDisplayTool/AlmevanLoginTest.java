/*
 * Tests NewDisplay.login in a headless browser. A right code returns the member id, saves the code
 * for the mail and stores the id in the users row; a wrong code returns null, stays on the login
 * page and saves nothing. Each test inserts its own users row and runs finallySetting in finally,
 * so it runs even when an assertion fails.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * NewDisplay.login against the site stand-in (stubs/almevan.py, accounts in stubs/accounts.json).
 */
class AlmevanLoginTest {
	/**
	 * One value per run, so the test mails differ from rows left by earlier runs in the same
	 * database.
	 */
	static final String STAMP = String.valueOf(System.currentTimeMillis());

	@BeforeAll
	static void prepare() {
		TestHome.prepare();
		// Headless mode is set once, before any test creates a NewDisplay.
		Config.setHeadlssMode(true);
	}

	@Test
	void aGoodCodeSavesTheCodeAndStoresTheMemberId() {
		String mail = "login-" + STAMP + "@mail.example";
		TestHome.sql("INSERT INTO users (mail) VALUES (?)", mail);
		NewDisplay newDisplay = new NewDisplay();
		try {
			assertEquals("4705678", newDisplay.login(mail, " AC-2b8e6d40f1c97a35\n"));
		} finally {
			newDisplay.finallySetting();
		}
		// The code is read back exactly as given, leading space and trailing newline included, so
		// login stores it unchanged.
		assertEquals(" AC-2b8e6d40f1c97a35\n", Almevan.readCookie(mail));
		assertEquals("4705678", TestHome.select("SELECT userId FROM users WHERE mail = ?", mail).getDataArray()
				.getJSONObject(0).getString("userId"));
	}

	@Test
	void aWrongCodeGivesNullAndSavesNothing() {
		String mail = "wrong-" + STAMP + "@mail.example";
		TestHome.sql("INSERT INTO users (mail) VALUES (?)", mail);
		NewDisplay newDisplay = new NewDisplay();
		try {
			assertNull(newDisplay.login(mail, "AC-0000000000000000"));
			assertEquals("https://www.almevan.com/login/", newDisplay.getSalePage().getDriver().getCurrentUrl());
		} finally {
			newDisplay.finallySetting();
		}
		// No file named by the mail is left in CONFIG_FOLDER.
		assertFalse(new File(Config.CONFIG_FOLDER, mail).exists());
		// userId stays SQL NULL in the inserted row.
		assertTrue(TestHome.select("SELECT userId FROM users WHERE mail = ?", mail).getDataArray().getJSONObject(0).isNull("userId"));
	}
}
