/*
 * Drives the full listing flow through one Chrome session, against the stub site and the database,
 * in a fixed order. The steps are: a published listing with converted images, a draft, a duplicate
 * refusal, a shipping-method error with its screenshot, reading the listing back from its item
 * page, the account's counts, and an account at its limit. The tests share static state: the
 * logged-in newDisplay and user, the sheet, and listedId from the first test. @Order is therefore
 * required, and changing the order breaks later tests. What the browser submitted is checked by
 * reading the stub's listings.json.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.almevan.item.Category;

/**
 * Listing a sheet row, reading the item page and the account counts in one Chrome session,
 * against the site stand-in (stubs/almevan.py) and the database.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NewDisplayListingTest {
	/**
	 * Logging in with this access code must give the id MEMBER.
	 */
	static final String CODE = "AC-7f3a9c21e5d84b06"; // stubs/accounts.json
	static final String MEMBER = "4701234";
	/**
	 * Folder names, URLs and the mail get this stamp, so the duplicate check only ever sees this
	 * run's items.
	 */
	static final String STAMP = String.valueOf(System.currentTimeMillis());
	/**
	 * The deadline cell is 30 days ahead, in the yyyy/MM/dd form that the listing reports back.
	 */
	static final String DEADLINE = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
	static final String AREA = "海外:ヨーロッパ:イタリア:ミラノ";
	/**
	 * Areas are colon paths. 選択なし leaves the local part empty, and the listing then reports it as
	 * null.
	 */
	static final String SHIP_AREA = "海外:ヨーロッパ:イタリア:選択なし";

	/**
	 * These are shared by every test and closed only in quit, so all the tests use the same
	 * browser login.
	 */
	static NewDisplay newDisplay = new NewDisplay();
	static User user = new User();
	static File sheet;
	/**
	 * The first test sets this, and the item-page test reads it.
	 */
	static String listedId;

	@BeforeAll
	static void login() throws Exception {
		TestHome.prepare();
		user.setEmail("listing-" + STAMP + "@mail.example");
		TestHome.sql("INSERT INTO users (mail) VALUES (?)", user.getEmail());
		// A published row (two images), a draft row and a row whose shipping method the account lacks
		sheet = new File(Config.ALMEVAN_FOLDER, "sheet-" + STAMP + ".csv");
		// The header is 25 placeholder cells, A to Y, one for each of the 25 columns that every
		// row fills. The file ends with a newline.
		Files.writeString(sheet.toPath(), String.join("\n",
				row("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y"),
				row("moncler-" + STAMP, "MONCLER Maya ダウンジャケット ネイビー", "MONCLER(モンクレール)", "Maya",
						"メンズファッション アウター・ジャケット ダウンジャケット", "ミラノの直営店で買い付けた今季の新作です。\n丁寧に梱包してお届けします。",
						"肩幅はフードを除いた実寸です。", DEADLINE, "https://shop.example/moncler/maya-" + STAMP, AREA, "MONCLER Milano",
						SHIP_AREA, "ON", "ブラック系,Black\nネイビー系,Navy", "指定なし\n1,S,70,55\n2,M,72,57", "2025-26秋冬", "カジュアル、旅行",
						"先取り！日本未入荷", "198,000", "230000", "EMS(国際スピード郵便)", "3\nNavy,2\nBlack,1,1", "1A00012,MAYA-NAVY",
						"関税元払い", "M-" + STAMP),
				row("gucci-" + STAMP, "GUCCI GGマーモント ショルダーバッグ", "GUCCI(グッチ)", "", "レディースファッション バッグ・カバン ショルダーバッグ・ポシェット",
						"イタリアで買い付けました。", "", DEADLINE, "https://shop.example/gucci/marmont-" + STAMP, AREA, "", SHIP_AREA, "OFF",
						"ブラック系,Black", "ONE SIZE", "", "", "", "158000", "", "EMS(国際スピード郵便)", "1", "", "", ""),
				row("prada-" + STAMP, "PRADA ガレリア ハンドバッグ", "PRADA(プラダ)", "", "レディースファッション バッグ・カバン ハンドバッグ",
						"新作です。", "", DEADLINE, "https://shop.example/prada/galleria-" + STAMP, AREA, "", SHIP_AREA, "OFF",
						"ブラック系,Black", "ONE SIZE", "", "", "", "298000", "", "ヤマト運輸(国際宅急便)", "1", "", "", "")) + "\n",
				StandardCharsets.UTF_8);
		// The images go in the DISPLAY_FOLDER subfolder named by the row's first cell.
		File folder = new File(Config.DISPLAY_FOLDER, "moncler-" + STAMP);
		folder.mkdirs();
		// an .avif and a .webp, which the listing uploads as 1.jpg and 2.png
		File source = File.createTempFile("avif-source", ".png");
		image(source, "png", Color.DARK_GRAY);
		assertEquals(0, new ProcessBuilder("avifenc", source.getPath(), new File(folder, "1.avif").getPath()).start().waitFor());
		Files.copy(NewDisplayListingTest.class.getResourceAsStream("/sample.webp"), new File(folder, "2.webp").toPath());

		Config.setHeadlssMode(true);
		// login returns the member id that the code belongs to. It is kept on user for the later
		// listing calls.
		user.setUserId(newDisplay.login(user.getEmail(), CODE));
		assertEquals(MEMBER, user.getUserId());
	}

	@AfterAll
	static void quit() {
		newDisplay.finallySetting();
	}

	@Test
	@Order(1)
	void listsAValidRowWithItsImages() throws Exception {
		CsvItem csvItem = load(0);
		// The row's error message is the failure text, so a refusal shows its reason.
		assertEquals(SalePage.SALE_SUCCESS, newDisplay.newDisplay(csvItem, user, 30), csvItem.getErrorMessage());

		JSONObject listing = newest();
		// The item-page test uses this id, and the items table row must carry it.
		listedId = listing.getString("id");
		assertEquals("published", listing.getString("status"));
		assertEquals("MONCLER Maya ダウンジャケット ネイビー", listing.getString("title"));
		assertTrue(listing.getString("comment").contains("ミラノの直営店で買い付けた今季の新作です。\n丁寧に梱包してお届けします。"));
		assertTrue(listing.getString("color_size_note").contains("肩幅はフードを除いた実寸です。"));
		// assertJson parses unquoted JSON. Key order inside objects does not matter, but order
		// inside arrays does.
		assertJson("{id:C002003001,big:メンズファッション,middle:アウター・ジャケット,small:ダウンジャケット}", listing.get("category"));
		assertEquals("MONCLER(モンクレール) Maya 2025-26秋冬 先取り！日本未入荷", listing.getString("brand") + " " + listing.getString("model")
				+ " " + listing.getString("season") + " " + listing.getString("theme"));
		assertJson("[カジュアル,旅行]", listing.get("tags"));
		assertJson("[[1A00012,MAYA-NAVY]]", listing.get("style_numbers"));
		// The sheet's families ブラック系 and ネイビー系 come out as the site's names ブラック（黒）系 and ネイビー（紺）系.
		assertJson("[{family:ブラック（黒）系,name:Black},{family:ネイビー（紺）系,name:Navy}]", listing.get("colors"));
		assertJson("[{name:'1',ref:S,measurements:{着丈:'70',身幅:'55',肩幅:'',袖丈:''}},"
				+ "{name:'2',ref:M,measurements:{着丈:'72',身幅:'57',肩幅:'',袖丈:''}}]", listing.get("sizes"));
		assertEquals(3, listing.getInt("amount"));
		// The amount cell is 3\nNavy,2\nBlack,1,1. 3 is the amount, Black size 1 is on hand with
		// count 1, Navy size 2 is out of stock, and every combination not listed is buyable.
		assertJson("[{color:Black,size:'1',status:手元に在庫あり,count:'1'},{color:Black,size:'2',status:買付可,count:''},"
				+ "{color:Navy,size:'1',status:買付可,count:''},{color:Navy,size:'2',status:在庫なし,count:''}]", listing.get("stock"));
		// 198,000 written with a comma is read as 198000, and the 230000 cell becomes the
		// reference price.
		assertEquals(198000, listing.getInt("price"));
		assertJson("{type:参考価格,price:230000}", listing.get("reference_price"));
		// The sheet's EMS(国際スピード郵便) is matched to the site's name, which has a space before the
		// bracket.
		assertJson("[EMS (国際スピード郵便)]", listing.get("shipping_methods"));
		assertEquals(DEADLINE, listing.getString("deadline"));
		assertJson("{type:overseas,area:ヨーロッパ,country:イタリア,local:ミラノ}", listing.get("buying_area"));
		assertJson("{type:overseas,area:ヨーロッパ,country:イタリア,local:null}", listing.get("shipping_area"));
		assertJson("{type:'関税込み (購入者の関税負担なし)',option:関税元払い}", listing.get("tariff"));
		// The buying URL's host becomes the memo's shop.
		assertJson("[{shop:shop.example,url:'https://shop.example/moncler/maya-" + STAMP + "',note:''}]", listing.get("buying_memos"));
		assertEquals("M-" + STAMP, listing.getString("memo"));
		File folder = new File(Config.DISPLAY_FOLDER, csvItem.folder);
		JSONArray images = listing.getJSONArray("images");
		assertEquals(2, images.length());
		for (int i = 0; i < 2; i++) {
			// The uploaded names and byte sizes must match the converted files left in the folder.
			File file = new File(folder, images.getJSONObject(i).getString("name"));
			assertEquals(i == 0 ? "1.jpg" : "2.png", file.getName());
			assertEquals(file.length(), images.getJSONObject(i).getLong("size"));
		}

		JSONArray rows = TestHome.select("SELECT buyingUrl FROM items WHERE itemId = ? AND userId = ?", listedId, MEMBER).getDataArray();
		assertEquals(csvItem.url, rows.getJSONObject(0).getString("buyingUrl"));
		// The listing is recorded in ERROR_DISPLAY_FILE as a line of itemId, folder and item name.
		assertTrue(old.display.Utility.readFile(Config.ERROR_DISPLAY_FILE).contains(listedId + "," + csvItem.folder + "," + csvItem.itemName + "\n"));

		// The listed folder goes to finish/
		Item item = new Item();
		// moveToFinish finds the folder through the item id, so the folder name is set there.
		item.setItemId(csvItem.folder);
		newDisplay.moveToFinish(item);
		assertTrue(new File(Config.FINISH_FOLDER, csvItem.folder + "/2.png").isFile());
	}

	@Test
	@Order(2)
	void savesADraftInDraftMode() throws Exception {
		// Draft mode is switched back in finally, because Config is static and the later tests
		// expect publishing.
		Config.setDisplay(false);
		try {
			assertEquals(SalePage.DRAFT_SUCCESS, newDisplay.newDisplay(load(1), user, 30));
		} finally {
			Config.setDisplay(true);
		}
		JSONObject listing = newest();
		assertEquals("draft GUCCI GGマーモント ショルダーバッグ", listing.getString("status") + " " + listing.getString("title"));
		// A draft also gets its own items row.
		assertEquals(1, TestHome.select("SELECT itemId FROM items WHERE itemId = ? AND userId = ?", listing.getString("id"), MEMBER)
				.getDataArray().length());
	}

	@Test
	@Order(3)
	void refusesARowListedAgainWithinTheRange() throws Exception {
		CsvItem csvItem = load(0);
		// The first test listed row 0 within the 30 days, so its URL counts as a duplicate, and
		// the row is marked INVALID.
		assertEquals(SalePage.DUPLICATION_ERROR, newDisplay.newDisplay(csvItem, user, 30));
		assertTrue(csvItem.getErrorMessage().contains("30日以内に出品した商品と「仕入先URL」が同じです。"));
		assertEquals(SalePage.INVALID, csvItem.status);
	}

	@Test
	@Order(4)
	void aShippingMethodTheAccountLacksEndsWithItsErrorAndAScreenshot() throws Exception {
		// The count is taken first, to show that a failed row submits nothing.
		int before = listings().length();
		CsvItem csvItem = load(2);
		assertEquals(SalePage.ERROR, newDisplay.newDisplay(csvItem, user, 30));
		// The message lists the methods the account offers, with the brackets removed from each
		// name.
		assertTrue(csvItem.getErrorMessage().contains("「ヤマト運輸国際宅急便」は選択可能な配送方法と一致しませんでした。\n"
				+ "次の中から配送方法名を出品シートに入力してください。\n「EMS国際スピード郵便」\n「OCSANA国際宅配便」\n「国際小包航空便」"), csvItem.getErrorMessage());
		assertEquals("無効", csvItem.lavel);
		// A screenshot named after the folder is saved in ERROR_IMG_FOLDER.
		assertTrue(ImageIO.read(new File(Config.ERROR_IMG_FOLDER, csvItem.folder + ".png")).getWidth() > 0);
		assertEquals(before, listings().length());
	}

	@Test
	@Order(5)
	void theItemPageReadsBackTheListing() throws Exception {
		ItemPage page = new ItemPage();
		// The page reuses the logged-in driver, so no second login is needed.
		page.setDriver(newDisplay.getSalePage().getDriver());
		page.openItem(listedId);
		assertEquals(listedId, page.getItemId());
		assertEquals("MONCLER Maya ダウンジャケット ネイビー", page.getItemTitle());
		Category category = page.getCategory();
		assertEquals("メンズファッション アウター・ジャケット ダウンジャケット", category.getBig() + " " + category.getMiddle() + " " + category.getSmall());
		assertEquals("ブラック系,Black\nネイビー系,Navy", page.readColor());
		// Sizes read back keep only their name and ref, without the measurements.
		assertEquals("指定なし\n1,S\n2,M", page.readSize());
		assertEquals(198000, page.getPrice());
		assertEquals("MONCLER(モンクレール)", page.getBrand());

		File shot = new File(Config.ERROR_IMG_FOLDER, "item-" + listedId + ".png");
		newDisplay.screen(shot, Item.comvertToUrl(listedId));
		assertTrue(ImageIO.read(shot).getWidth() > 0);
	}

	@Test
	@Order(6)
	void theAccountPagesGiveTheSellersCount() throws Exception {
		// The number of the member's published listings in the stub is what the my page and the
		// seller's item list must report.
		int published = 0;
		JSONArray all = listings();
		for (int i = 0; i < all.length(); i++) {
			published += all.getJSONObject(i).getString("status").equals("published") ? 1 : 0;
		}
		assertTrue(published > 0);
		Almevan almevan = newDisplay.getSalePage();
		// displayInfoFilter reads its counts from the my page, so that page is opened first.
		almevan.getDriver().get("https://www.almevan.com/my/");
		assertEquals(published, almevan.displayInfoFilter("出品中"));
		assertEquals(all.length() - published, almevan.displayInfoFilter("下書き"));
		almevan.openAllItemPage(MEMBER, false);
		assertEquals(published, almevan.readItemCount());
	}

	@Test
	@Order(7)
	void anAccountAtItsLimitGetsTheLimitError() throws Exception {
		assertTrue(newDisplay.getSalePage().setAlmevanCookie("AC-9d1c5e7a3b20f648")); // limit 0
		User full = new User();
		full.setUserId("4709999");
		assertEquals(SalePage.LIMIT_ERROR, newDisplay.newDisplay(load(2), full, 30));
	}

	/** A sheet row as the program checks it before listing. */
	static CsvItem load(int index) throws Exception {
		List<CsvItem> items = CsvLoader.load(sheet);
		// The validator runs first, then update sets lavel. Any value other than 出品待ち fails here,
		// with the row's error message shown.
		CsvItem csvItem = new CsvItemValidation().apply(items.get(index));
		csvItem.update();
		assertEquals("出品待ち", csvItem.lavel, csvItem.getErrorMessage());
		return csvItem;
	}

	static String row(String... cells) {
		StringBuilder line = new StringBuilder();
		for (String cell : cells) {
			// Every cell is quoted and its inner quotes are doubled, so commas and newlines stay
			// inside the cell; ab"c becomes "ab""c".
			line.append(line.length() == 0 ? "" : ",").append('"').append(cell.replace("\"", "\"\"")).append('"');
		}
		return line.toString();
	}

	static void image(File file, String type, Color color) throws Exception {
		// A coloured square on the default black, so the image is not one flat colour.
		BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(40, 40, 240, 240);
		ImageIO.write(image, type, file);
	}

	/** The member's listings that the stand-in stores, oldest first. */
	static JSONArray listings() throws Exception {
		try (InputStream in = URI.create(TestHome.siteUrl() + "/stub/almevan/listings.json?member=" + MEMBER).toURL().openStream()) {
			return new JSONObject(new JSONTokener(in)).getJSONArray("listings");
		}
	}

	static JSONObject newest() throws Exception {
		JSONArray all = listings();
		// Listings come oldest first, so the last one is the listing just made.
		return all.getJSONObject(all.length() - 1);
	}

	static void assertJson(String expected, Object actual) {
		// JSONTokener accepts unquoted keys and values. A quoted '1' stays a string instead of
		// becoming a number, and similar compares object keys in any order.
		Object value = new JSONTokener(expected).nextValue();
		assertTrue(value instanceof JSONObject ? ((JSONObject) value).similar(actual) : ((JSONArray) value).similar(actual),
				"expected " + value + " but was " + actual);
	}
}
