/*
 * Tests reading product pages served by stubs/asos.py into CsvItem rows and image folders. One
 * page object is shared by every test: start() prepares the test home and starts its browser once,
 * and quit() closes that browser after all tests. read() builds a row that holds only the product
 * id in folder; readItem either fills it from the page or returns null when the item is not to be
 * listed.
 */
package team.asos;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.CsvItem;
import com.almevan.newDisplayTool.TestHome;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import old.display.DeleteDirectory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reading ASOS product pages of stubs/asos.py into sheet rows and image folders.
 */
class AsosItemPageTest {
	static AsosItemPage page = new AsosItemPage();

	@BeforeAll
	static void start() {
		TestHome.prepare();
		page.startChrome(true);
	}

	@AfterAll
	static void quit() {
		page.getDriver().quit();
	}

	static CsvItem read(String id) {
		CsvItem row = new CsvItem();
		row.folder = id;
		return page.readItem(row);
	}

	@Test
	void readsTheRowAndSavesTheImages() throws Exception {
		File folder = new File(Config.DISPLAY_FOLDER, "13150474");
		// The image folder is cleared first so the listing below holds only files saved by this
		// read.
		DeleteDirectory.delete(folder);
		CsvItem row = read("13150474");
		assertEquals("wool mix overcoat with funnel neck and belted waist in black", row.itemName);
		assertEquals("£45", row.memo);
		assertEquals("10500", row.priceA);
		assertEquals("ブラック系,Black", row.colorLine);
		// The amount text starts with a count line, followed by colour,size lines.
		assertEquals("2\nBlack,UK8\nBlack,UK14", row.ammount);
		assertEquals("Coats & Jackets by ASOS DESIGN\nFunnel neck\nTie belt\nRegular fit", row.comment);
		assertEquals("【在庫あり】\nUK 6\nUK 10\nUK 12\n\nSIZE & FIT\nModel wears: UK 8\nABOUT ME\nMain: 60% Wool, 40% Polyester.\n", row.sizeComment);
		assertNull(row.sizeLine);
		assertEquals("https://www.asos.com/prd/13150474", row.url);
		// four thumbnails, the last repeating the first; the stand-in's three images get lighter
		String[] names = folder.list();
		// folder.list() has no fixed order, so the names are sorted before the comparison.
		Arrays.sort(names);
		assertArrayEquals(new String[] {"01.jpg", "02.jpg", "03.jpg"}, names);
		int[] red = new int[3];
		for (int i = 0; i < 3; i++) {
			// getRGB returns packed ARGB; shifting by 16 and masking with 0xff gives the red
			// channel of the top-left pixel.
			red[i] = ImageIO.read(new File(folder, names[i])).getRGB(0, 0) >> 16 & 0xff;
		}
		// Strictly rising red values show that each file holds a different image, saved in
		// thumbnail order; the message prints the values if this fails.
		assertTrue(red[0] < red[1] && red[1] < red[2], Arrays.toString(red));
	}

	@Test
	void oneSizeItemInAColourOutsideTheDictionary() {
		CsvItem row = read("16730219");
		assertEquals("ONE SIZE,M", row.sizeLine);
		assertEquals(",Stone", row.colorLine);
		assertEquals("2", row.ammount);
	}

	@Test
	void outOfStockLeatherBlacklistedAndUnknownGiveNull() {
		// One id for each case in the method name, in the same order: out of stock, leather,
		// blacklisted and unknown.
		for (String id : new String[] {"20841632", "14285071", "11958230", "99999999"}) {
			assertNull(read(id), id);
		}
	}
}
