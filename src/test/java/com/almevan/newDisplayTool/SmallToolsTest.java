/*
 * Tests the standalone helpers one at a time, each from inputs made in the test: the flat-image
 * check, reading templates in their detected encoding, brand-name cleanup, the build version,
 * category numbers and import-country lookup, deadline dates, and the error log. Only the log test
 * needs TestHome.prepare, because it writes to Config's log file. The others use temp files or
 * plain values.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.item.Category;
import com.almevan.item.ImportCountry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import old.display.FileCharDetecter;
import old.display.MonoFile;

import org.junit.jupiter.api.Test;

import regex.com.Regex;

/**
 * The small tools, each from its input.
 */
class SmallToolsTest {
	@Test
	void imageCheckTellsAFlatImage() throws Exception {
		// A new TYPE_INT_RGB image is all black, so it is flat and checkImage returns false. One
		// red pixel makes it pass. A text file with a .png name also returns false.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		File flat = File.createTempFile("flat", ".png");
		ImageIO.write(image, "png", flat);
		assertFalse(ImageCheck.checkImage(flat));
		image.setRGB(3, 3, 0xff0000);
		File twoColours = File.createTempFile("two", ".png");
		ImageIO.write(image, "png", twoColours);
		assertTrue(ImageCheck.checkImage(twoColours));
		File text = File.createTempFile("text", ".png");
		Files.writeString(text.toPath(), "not an image");
		assertFalse(ImageCheck.checkImage(text));
	}

	@Test
	void templatesAreReadInTheirEncoding() throws Exception {
		String text = "数ある商品の中からこちらの商品をご覧いただきありがとうございます。\n二行目です。";
		for (String encoding : new String[] { "UTF-8", "SJIS" }) {
			File file = File.createTempFile("template", ".txt");
			// The trailing newline written here is not in the text readFile returns, so the read
			// text equals the input.
			Files.writeString(file.toPath(), text + "\n", Charset.forName(encoding));
			assertEquals(encoding, FileCharDetecter.encodeIs(file.getPath()));
			assertEquals(text, MonoFile.readFile(file.getPath(), FileCharDetecter.encodeIs(file.getPath())));
		}
		String missing = "/no/such/template.txt";
		// A missing file is read as empty text instead of throwing.
		assertEquals("", MonoFile.readFile(missing, FileCharDetecter.encodeIs(missing)));
	}

	@Test
	void brandNameDropsTheBracketedPart() {
		// Latin names are lowercased and lose the bracketed part, whether the brackets are ASCII
		// or full-width. A katakana name keeps its katakana and loses the Latin part in brackets.
		assertEquals("borsalino", Regex.toBrandName("Borsalino(ボルサリーノ）"));
		assertEquals("bottega veneta", Regex.toBrandName("BOTTEGA VENETA（ボッテガヴェネタ）"));
		assertEquals("シーツーエイチフォー", Regex.toBrandName("シーツーエイチフォー(C2H4)"));
	}

	@Test
	void versionIsTheBuildsVersion() {
		// Any x.y.z version is accepted, with anything after it.
		assertTrue(new VersionChecker().getLocalVersion().matches("\\d+\\.\\d+\\.\\d+.*"));
	}

	@Test
	void categoryNumbersAndImportCountry() {
		Category category = new Category();
		category.setName("メンズファッション トップス Tシャツ・カットソー");
		// The number comes from the full name, space-separated. An unknown small name gives null.
		assertEquals("2201", Category.getCategoryNo(category));
		category.setName("ベビー・キッズ マザーズバッグ");
		assertEquals("3862", Category.getCategoryNo(category));
		category.setName("ビューティー 未知");
		assertNull(Category.getCategoryNo(category));

		ImportCountry country = new ImportCountry();
		country.selectImportCountry("ミラノ");
		assertEquals("ヨーロッパ", country.getArea());
		assertEquals("イタリア", country.getCountry());
		country.selectImportCountry("どこか");
		// An unknown place falls back to アメリカ合衆国.
		assertEquals("アメリカ合衆国", country.getCountry());
	}

	@Test
	void deadlineIsWithinItsWeeks() throws Exception {
		Item item = new Item();
		item.getBrand().setName("ASOS(エイソス)");
		// The deadline parses to midnight and toDays truncates, so one day is added to count
		// today.
		long days = TimeUnit.MILLISECONDS.toDays(new SimpleDateFormat("yyyy/MM/dd").parse(new Date().deadLineOption(item)).getTime()
				- System.currentTimeMillis()) + 1;
		// The ASOS deadline falls two to three weeks out, and other brands fall 11 to 12 weeks
		// out.
		assertTrue(days >= 14 && days <= 21, "ASOS " + days);
		item.getBrand().setName("Other");
		String deadline = new Date().deadLineOption(item);
		days = TimeUnit.MILLISECONDS.toDays(new SimpleDateFormat("yyyy/MM/dd").parse(deadline).getTime()
				- System.currentTimeMillis()) + 1;
		assertTrue(days >= 77 && days <= 84, "other " + days);
		// always a Sunday, whatever the day of the week today
		assertEquals(DayOfWeek.SUNDAY, LocalDate.parse(deadline, DateTimeFormatter.ofPattern("yyyy/MM/dd")).getDayOfWeek());
	}

	@Test
	void logWritesItsFileWithoutSeleniumNoise() throws Exception {
		TestHome.prepare();
		// The exception's first line must reach the log, but its Selenium "Build info" line must
		// not.
		new Log().getLogger().log(java.util.logging.Level.WARNING, "log-test",
				new RuntimeException("timeout\nBuild info: version 4"));
		String log = Files.readString(Config.ERROR_LOG_FILE.toPath());
		// Each record shows the level, the simple class and method name, and the message.
		assertTrue(log.contains("WARNING SmallToolsTest.logWritesItsFileWithoutSeleniumNoise - log-test"));
		assertTrue(log.contains("Exception: java.lang.RuntimeException: timeout\n"));
		assertFalse(log.contains("Build info"));
	}
}
