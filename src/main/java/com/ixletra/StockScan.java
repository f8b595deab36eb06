/*
 * Reads the stock state of each purchase URL of a user's listed items through a browser and
 * collects one CSV row per URL. main checks the mail's stock license, starts Chrome and hands the
 * user's items to readItems. readItems calls readItem for each URL and rewrites the CSV through
 * the inherited writeCsv. readItem reuses info stored in the database under the "vari" key when
 * loadLastItemInfo returns it; otherwise it opens the page, scrapes it with per-domain SiteData
 * xpaths via readStockInfo and stores the result.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.Item;
import com.almevan.newDisplayTool.Log;
import com.almevan.newDisplayTool.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.melvetec.db.Dao;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;

public class StockScan extends Scaner {

	protected Config config = new Config();
	protected String server = "http://203.0.113.10/";
	protected String url = server + "page";
	/**
	 * One SiteData per domain, built on first use by getSiteData and reused for later URLs of that
	 * domain within this instance.
	 */
	private Map<String, SiteData> siteDataList = new HashMap<>();
	private Log log = new Log();

	/**
	 * stockConfig.json のユーザーで、記録された出品商品の在庫を読む。ライセンスが無ければ止める。
	 */
	public static void main(String[] args) {
		StockConfig stockConfig = StockConfig.readJsonFile(Config.STOCK_CONFIG_FILE);
		User user = new User();
		user.setEmail(stockConfig.getMail());
		if (!user.hasStockManager()) {
			System.out.println("在庫管理機能のライセンスがありません:" + stockConfig.getMail());
			return;
		}

		StockScan stockScan = new StockScan();
		stockScan.startChrome(stockConfig.isHeadlessMode());
		// Takes userId from the first row returned for the mail; optString gives an empty string
		// when that row lacks the key.
		String userId = Dao.selectUserByMail(stockConfig.getMail()).getDataArray().getJSONObject(0).optString("userId");
		// 1時間以内に読んだ在庫は読み直さない
		stockScan.readItems(Item.toItems(Dao.selectItemsByUserId(userId)), 1);
	}

	/**
	 * buying holds comma-separated URLs, and each one becomes its own row. The CSV is rewritten
	 * after every row so earlier rows are kept if a later page fails. The driver is quit at the
	 * end, also after an error, so the instance cannot scan again.
	 */
	public void readItems(ArrayList<Item> items, int hour) {
		String outputPath = getCsvPath();
		System.out.println("csv path:" + outputPath);
		System.out.println("items size:" + items.size());
		try {
			for (Item item : items) {
				String itemId = item.getItemId();
				String[] urls = item.getBuying().split(",");

				for (String url : urls) {
					ItemStockCsv itemStockCsv = readItem(itemId, url, hour);
					if (itemStockCsv != null) {
						csvItems.add(itemStockCsv);
						writeCsv(csvItems, outputPath);
					}
				}
			}
		} finally {
			driver.quit();
		}
	}

	public ItemStockCsv readItem(String itemId, String url, int hour) {
		ItemStockCsv itemStockCsv = new ItemStockCsv(itemId, url);

		// An invalid URL yields a row carrying the message without touching the database, so it is
		// checked again on every run.
		if (!isUrl(url)) {
			String message = "無効なURLです " + url;
			System.out.println(message);
			itemStockCsv.setStock(message);
			return itemStockCsv;
		}

		// A non-null result is reused as is; only a null sends the URL to the browser.
		String stockInfo = itemStockCsv.loadLastItemInfo(url, "vari", hour);
		if (stockInfo != null) {
			// (1)Check Dao info.
			System.out.println("Use last info:" + url);
		} else {
			// DBに最新の情報がない場合
			SiteData data = getSiteData(url);
			// (2)Download page.
			if (data.hasData()) {
				System.out.println("Open item page.:\n" + url);
				// The result of openTimeOut is not checked here; waitForDisplay inside
				// readStockInfo decides whether the page can be read.
				openTimeOut(url, 5);
				stockInfo = readStockInfo(data, url);
			} else {
				// The unsupported-site message is stored like a real result, so it can be reused
				// by later lookups instead of reopening the URL.
				stockInfo = "このサイトは対応していません";
			}

			// データベースに記録する
			Dao.insertItemInfo(url, "vari", stockInfo);
		}
		itemStockCsv.setStock(stockInfo);
		return itemStockCsv;
	}

	private SiteData getSiteData(String url) {
		String domain = SiteData.toDomain(url);

		SiteData data = siteDataList.get(domain);
		if (data == null) {
			data = new SiteData(url);
			siteDataList.put(domain, data);
		}
		return data;
	}

	private String readStockInfo(SiteData data, String url) {
		String stockInfo = "取得失敗";
		if (!data.hasData()) {
			return "このサイトは対応していません";
		}

		// Nothing is read unless one of the site's known elements appears; otherwise the initial
		// "取得失敗" is returned.
		boolean isPage = waitForDisplay(data, url);
		if (!isPage) {
			return stockInfo;
		}

		// クッキー許可ウィンドウを閉じる
		closeCookieAccept(data.getAcceptCookieXpath());

		// ポップアップウィンドウを閉じる
		closePopup(data.getClosePopupXpath());
		// Both popup xpaths are tried in turn, and an unset one is skipped by hasXpath.
		closePopup(data.getClosePopupXpath2());

		// 再度在庫が表示されるまで待つ
		waitForDisplay(data, url);

		// Checks run in order: a displayed out-of-stock marker wins, then options from the opened
		// size list, then the sub-stock text, then the cart. Any exception is logged, and the
		// value reached so far is returned, e.g. "取得失敗" if reading the options threw.
		try {
			// "在庫切れ"が表示されているか
			if (isOutOfStock(data.getOutOfStockXpath())) {
				return "在庫切れ";
			}

			// サイズドロップダウン選択時
			// ドロップダウンをクリック
			clickDropDown(data.getSizeButtonXpath());

			// ドロップダウン時の選択肢を読み取る
			stockInfo = readStockList(data);
			stockInfo = stockInfo.trim();

			// 選択肢がない場合は補助表示を読み取る
			if (stockInfo.length() == 0) {
				stockInfo = readSubStock(data.getSubStockXpath());
			}
			// The cart check applies only when both readings are empty and a cart xpath longer
			// than five characters is set. A present cart means one size and an absent one means
			// sold out; with no cart xpath the result is "取得失敗".
			if (stockInfo.length() == 0 && data.getCartXpath().length() > 5) {
				if (hasCart(data.getCartXpath())) {
					return "ワンサイズ";
				} else {
					return "在庫切れ";
				}
			} else if (stockInfo.length() == 0) {
				// 選択肢に取得した結果がない場合
				return "取得失敗";
			}
			System.out.println("stock info: " + stockInfo);
		} catch (Exception e) {
			e.printStackTrace();
			log.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return stockInfo.trim();
	}

	private boolean waitForDisplay(SiteData data, String url) {
		int ms = 500;
		int maxLoop = 10;

		// Polls up to 10 times at 500 ms, so about 5 s of waiting when nothing appears. The first
		// poll where any of the six xpaths matches returns true. An exception reloads the page and
		// waits 3 s, and that poll still counts toward the 10.
		for (int i = 0; i < maxLoop; i++) {
			System.out.println(i + " wait for display.");

			// wait for display.
			sleep(ms);

			try {
				boolean hasOutOfStock = hasElement(data.getOutOfStockXpath());
				boolean hasAcceptCookie = hasElement(data.getAcceptCookieXpath());
				boolean hasSizeButton = hasElement(data.getSizeButtonXpath());
				boolean hasStock = hasElement(data.getStockXpath());
				boolean hasSubStock = hasElement(data.getSubStockXpath());
				boolean hasCart = hasElement(data.getCartXpath());
				
				if (hasOutOfStock || hasAcceptCookie || hasSizeButton
						|| hasStock || hasSubStock || hasCart) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				openTimeOut(url, 5);
				System.out.println("Reload page.");
				sleep(3000);
			}

		}
		// ページの読み込みに失敗
		return false;
	}

	private void closeCookieAccept(String xpath) {
		if (!hasXpath(xpath)) {
			return;
		}
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		for (WebElement elm : elms) {
			if (!elm.isDisplayed()) {
				continue;
			}
			// Each displayed match is clicked and the page refreshed, followed by a 1 s wait; the
			// reload is why readStockInfo waits for display again afterwards.
			elm.click();
			sleep(200);

			// reload page.
			driver.navigate().refresh();
			System.out.println("Reload page.");
			sleep(1000);
		}
	}

	private void closePopup(String xpath) {
		if (!hasXpath(xpath)) {
			return;
		}
		System.out.println("closePopupXpath: " + xpath);
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		for (WebElement elm : elms) {
			if (!elm.isDisplayed()) {
				continue;
			}
			elm.click();
			System.out.println("close popup");
		}
	}

	private void clickDropDown(String xpath) {
		if (!hasXpath(xpath)) {
			return;
		}
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		// Every match is clicked, displayed or not.
		elms.forEach(elm -> elm.click());
	}

	private String readStockList(SiteData data) {
		String stockInfo = "";
		List<WebElement> elms = driver.findElements(By.xpath(data.getStockXpath()));
		for (WebElement elm : elms) {
			// When both attribute and keyword are set, an option whose attribute contains the
			// keyword is left out; e.g. attribute "class" with keyword "x" drops an option of
			// class "a x". Kept options add their textContent without newlines, one per line.
			if (data.getStockAttribute().length() > 0 
					&& data.getStockKeyword().length() > 0) {
				String text = elm.getAttribute(data.getStockAttribute());
				if (text.indexOf(data.getStockKeyword()) != -1) {
					continue;
				}
			}
			stockInfo += elm.getAttribute("textContent")
					.replace("\n", "").trim() + "\n";
		}
		return stockInfo;
	}

	private String readSubStock(String xpath) {
		String stockInfo = "";
		if (!hasXpath(xpath)) {
			return stockInfo;
		}
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		Iterator<WebElement> iterator = elms.iterator();
		// Only the first match's visible text is used.
		if (iterator.hasNext()) {
			WebElement elm = iterator.next();
			stockInfo = elm.getText();
			System.out.println("sub stock: " + stockInfo);
		}
		return stockInfo.trim();
	}

	private Boolean isOutOfStock(String xpath) {
		if (!hasXpath(xpath)) {
			return false;
		}
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		for (WebElement elm : elms) {
			// A hidden match does not count; only a displayed one marks the item out of stock.
			if (elm.isDisplayed()) {
				System.out.println("out of stock text: " + elm.getText());
				return true;
			}
		}
		return false;
	}

	private boolean hasCart(String xpaht) {
		// Presence alone counts here, displayed or not.
		List<WebElement> elms = driver.findElements(By.xpath(xpaht));
		if (elms.size() == 0) {
			return false;
		}
		return true;
	}

	protected boolean openTimeOut(String url, int sec) {
		try {
			// The page-load limit is set on the driver, so it also governs later navigations until
			// it is changed.
			driver.manage().timeouts().pageLoadTimeout(sec, TimeUnit.SECONDS);
			driver.navigate().to(url);
		} catch (TimeoutException e) {
			System.err.println(String.format("Timeout Exception occurred. item_url:%s", url));
			// On timeout, URLs with this one prefix get 3 s more and are treated as loaded; any
			// other URL reports false.
			if (url.startsWith("https://www.yoox.com/")) {
				sleep(3000);
				return true;
			}
			return false;
		}
		return true;
	}

	private Boolean hasXpath(String xpath) {
		// An xpath that is null or shorter than five characters counts as unset, e.g. "" or "//a".
		if (xpath == null || xpath.length() < 5) {
			return false;
		}
		return true;
	}
}
