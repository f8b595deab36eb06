/*
 * Drives a Selenium browser session, through the driver and the until, sleep and getText helpers
 * inherited from Browser, to log a member into the site and read figures from the member pages.
 * hasUser checks the database for the email, and setAlmevanCookie logs in by injecting a session
 * token. saveCookie and readCookie store that token as one file per email in Config.CONFIG_FOLDER,
 * so a saved token can be reused on a later run. The other methods open member, order, sale and
 * item-list pages and turn on-page text into numbers after removing thousands commas.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;
import net.melvetec.selenium.Browser;

import old.display.Utility;

import org.json.JSONArray;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.TimeoutException;

public class Almevan extends Browser {
	private static final long serialVersionUID = 1L;


	// ユーザ存在確認
	public boolean hasUser(String mail) {
		// A failed query counts the same as no match, so the result is true only when the status
		// is set and at least one row comes back.
		QueryResult queryResult = null;
		queryResult = Dao.selectUserByMail(mail);

		if (queryResult.isStatus()) {
			JSONArray jsonArray = queryResult.getDataArray();
			if (jsonArray.length() > 0) {
				return true;
			}
		}

		return false;
	}

	// クッキーセット
	public boolean setAlmevanCookie(String token) {
		// Selenium only accepts a cookie for the domain that is open, so the site root is loaded
		// before the cookie is added, even when the token turns out to be null.
		driver.get("https://www.almevan.com/");
		if (token == null) {
			return false;
		}

		// Waits for the body, then pauses two seconds so the page has settled before the cookie is
		// added.
		until(By.xpath("//body"));
		sleep(2000);

		// Whitespace around the stored token is dropped before it becomes the cookie value.
		token = token.trim();
		System.out.println("token length:" + token.length());
		Cookie cookie = new Cookie("_GEWZxdbe2H2bte4N", token);
		driver.manage().addCookie(cookie);
		sleep(1000);

		driver.get("https://www.almevan.com/my/");

		// Login is judged by the member page loading at exactly this URL; any redirect or changed
		// URL makes the result false.
		if (driver.getCurrentUrl().equals("https://www.almevan.com/my/")) {
			return true;
		} else {
			return false;
		}
	}

	// クッキーファイル作成
	public static void saveCookie(String email, String cookie) {
		// The file name is the email itself, and each save replaces the earlier content because
		// append is false.
		File file = new File(Config.CONFIG_FOLDER.getAbsolutePath() + File.separator + email);
		Utility.writeFile(file, cookie, false);
	}

	public static String readCookie(String email) {
		if (email.length() == 0)
			return "";
		File file = new File(Config.CONFIG_FOLDER.getAbsolutePath() + File.separator + email);
		if (file.exists()) {
			// The size is in whole kilobytes by integer division, so 21000 bytes gives 20 and is
			// kept, while 21504 bytes or more gives over 20. Such a file is deleted and read as no
			// token.
			long fileSize = file.length() / 1024;
			System.out.println("cookie file size: " + fileSize + "KB");
			if (fileSize > 20) {
				file.delete();

				System.out.println("Delete access code file.");

				return "";
			}
			return Utility.readFile(file);
		}
		return "";
	}

	// ポップアップ閉じる
	public void closePopup() {
		// When the page text contains "CLOSE", the announceGlobal cookie is set to 1 and the login
		// page is loaded again, so it is fetched with that cookie.
		if (driver.getPageSource().indexOf("CLOSE") != -1) {
			Cookie ck = new Cookie("announceGlobal", "1");
			driver.manage().addCookie(ck);

			driver.get("https://www.almevan.com/login/");
		}

	}

	// ログインページへ移動
	public void openLoginPage() {
		try {
		    // On a page-load timeout the method calls itself again, so it keeps retrying until a
		    // load finishes within 200 seconds. The popup check only runs after that.
		    driver.manage().timeouts().pageLoadTimeout(200, TimeUnit.SECONDS);
			driver.get("https://www.almevan.com/login/");
		} catch (TimeoutException ex) {
			openLoginPage();
		}
		closePopup();
	}

	// 会員ID取得
	public String readUserId() {
		// Takes the text of the span inside the element whose text contains the member-ID label.
		String userId = driver.findElement(By.xpath("//*[contains(text(),'会員ID')]/span")).getText();
		return userId;
	}

	// 文字列を数字に変換
	public int numConverter(By location) {
		int num = 0;
		// Commas are removed first, so "1,234" becomes 1234. Any other non-digit text throws
		// NumberFormatException.
		num = Integer.parseInt(getText(location).replace(",", ""));
		return num;
	}

	// 文字列を数字に変換し取得
	public int displayInfoFilter(String label) {
		try {
			int num = 0;
			// For example, a header text "出品中：1,234件" with label "出品中" is cut from the label up to
			// the first 件 after it. That gives "：1,234", which cleans to 1234. A missing label
			// gives 0, and so does any failure, such as no 件 or text that is not a number.
			String text = getText(By.xpath("//div[@id='MyCont_Head']/ul"));
			int start = text.indexOf(label);
			if (start > -1) {
				text = text.substring(start);
				text = text.substring(label.length(), text.indexOf("件"));
				text = text.replace(",", "").replace("：", "").replace(" ", "");
				num = Integer.parseInt(text);
			}
			return num;
		} catch (Exception ex) {
			return 0;
		}
	}

	// 注文状況ページへ移動
	protected boolean openOrderPage() {
		// Both page openers always return true, whatever page actually loads.
		driver.get("https://www.almevan.com/my/buyersales/");
		return true;
	}

	// 販売中商品ページへ移動
	protected boolean openSalePage() {
		driver.get("https://www.almevan.com/my/sell/");
		return true;
	}

	// 全商品ページへ移動
	public void openAllItemPage(String userId, Boolean request) {
		// The "?re=1" query is added before formatting, so the user ID fills %s in the path.
		String url = "https://www.almevan.com/r/-B%s/";
		if (request) {
			url += "?re=1";
		}
		url = String.format(url, userId);
		driver.get(url);
	}

	// BUYMA商品数読み取り
	public int readItemCount() {
		// Reads the total shown in the totalitem_num element, with commas removed before parsing.
		String text = driver.findElement(By.xpath("//*[@id='totalitem_num']")).getText().replace(",", "");
		return Integer.parseInt(text);
	}


}
