/*
 * An end-to-end listing test: a new user logs in, a one-row sheet is loaded, the row is filled
 * from the product page, validated and listed, and the stub's listing feed is then read to check
 * the stored fields. The product page reuses the sale page's driver, so only one browser runs for
 * the whole flow. finallySetting runs in finally so the browser and session are closed even when
 * an assertion fails.
 */
package team.asos;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.CsvItem;
import com.almevan.newDisplayTool.CsvItemValidation;
import com.almevan.newDisplayTool.CsvLoader;
import com.almevan.newDisplayTool.NewDisplay;
import com.almevan.newDisplayTool.SalePage;
import com.almevan.newDisplayTool.TestHome;
import com.almevan.newDisplayTool.User;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.Test;

/**
 * Listing a sheet row filled from the ASOS page, listed through AsosSalePage.
 */
class AsosListingTest {
	@Test
	void aRowReadFromAsosIsListedThroughItsOwnForm() throws Exception {
		TestHome.prepare();
		// Headless mode is set before login, which is where the sale page's browser first gets
		// used.
		Config.setHeadlssMode(true);
		User user = new User();
		user.setEmail("asos-" + System.currentTimeMillis() + "@mail.example");
		// The users row has to exist before login; the timestamped mail keeps it distinct across
		// runs.
		TestHome.sql("INSERT INTO users (mail) VALUES (?)", user.getEmail());
		NewDisplay newDisplay = new NewDisplay();
		newDisplay.setSalePage(new AsosSalePage());
		try {
			user.setUserId(newDisplay.login(user.getEmail(), "AC-7f3a9c21e5d84b06"));
			// the seller's sheet names the folder and what the page doesn't give
			File sheet = File.createTempFile("asos", ".csv");
			// The first column names the folder, 13150474, and the date column is 20 days after
			// the run date, so the row's date always lies ahead of the test whenever it runs.
			Files.writeString(sheet.toPath(), "header\n\"13150474\",,,\"指定なし\",\"レディースファッション トップス ニット・セーター\",,,\""
					+ LocalDate.now().plusDays(20).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
					+ "\",,\"海外:ヨーロッパ:イギリス:ロンドン\",\"ASOS\",\"海外:ヨーロッパ:イギリス:選択なし\",\"OFF\",,\"イギリス\",,,,,,\"EMS(国際スピード郵便)\",,,\"お客様負担\",\"\"\n",
					StandardCharsets.UTF_8);
			AsosItemPage page = new AsosItemPage();
			// Sharing the sale page's driver avoids starting a second browser.
			page.setDriver(newDisplay.getSalePage().getDriver());
			CsvItem csvItem = page.readItem(CsvLoader.load(sheet).get(0));
			// Validation is applied to the filled row before update().
			new CsvItemValidation().apply(csvItem);
			csvItem.update();

			// range 0: the product's URL is the same in every run
			assertEquals(SalePage.SALE_SUCCESS, newDisplay.newDisplay(csvItem, user, 0), csvItem.getErrorMessage());
			JSONObject listing;
			// The feed lists every listing for the member; the last entry is taken as the one this
			// test just created.
			try (InputStream in = URI.create(TestHome.siteUrl() + "/stub/almevan/listings.json?member=4701234").toURL().openStream()) {
				JSONArray all = new JSONObject(new JSONTokener(in)).getJSONArray("listings");
				listing = all.getJSONObject(all.length() - 1);
			}
			assertEquals("wool mix overcoat with funnel neck and belted waist in black", listing.getString("title"));
			assertTrue(listing.getString("comment").contains("Coats & Jackets by ASOS DESIGN\nFunnel neck"));
			assertTrue(listing.getString("color_size_note").contains("【在庫あり】\nUK 6\nUK 10\nUK 12"));
			assertEquals(10500, listing.getInt("price"));
			assertEquals("Black", listing.getJSONArray("colors").getJSONObject(0).getString("name"));
			// Each size is a map, and only its name is compared; UK8 is listed here although the
			// stock array below marks it differently from the other three sizes.
			assertEquals("[UK6, UK8, UK10, UK12]", listing.getJSONArray("sizes").toList().stream()
					.map(size -> ((java.util.Map<?, ?>) size).get("name")).toList().toString());
			// similar() compares the arrays as JSON values, and the message prints the actual
			// array when they differ.
			assertTrue(listing.getJSONArray("stock").similar(new JSONArray("[{color:Black,size:UK6,status:買付可,count:''},"
					+ "{color:Black,size:UK8,status:在庫なし,count:''},{color:Black,size:UK10,status:買付可,count:''},"
					+ "{color:Black,size:UK12,status:買付可,count:''}]")), listing.getJSONArray("stock").toString());
			// Three images, matching the three files that reading this product saves in
			// AsosItemPageTest.
			assertEquals(3, listing.getJSONArray("images").length());
		} finally {
			newDisplay.finallySetting();
		}
	}
}
