/*
 * Tests how a checked sheet row becomes an Item, and the parsing rules under it. The comment and
 * colour text are built from templates around the row's own text, and brand, category, price,
 * shipping and colour are filled in. Text over its length limit raises MyException, whose pos
 * names the column. Amount and price parsing, size units and the display.txt settings are checked
 * too. checkedRow takes CsvSheetTest's valid row, so the input matches what the validator passes.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import com.almevan.item.ColorSize;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.melvetec.lang.MyException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A checked sheet row turned into an item, and the rules it rests on.
 */
class ItemConverterTest {
	@BeforeAll
	static void home() {
		TestHome.prepare();
	}

	static CsvItem checkedRow() throws Exception {
		return CsvSheetTest.check(CsvSheetTest.validRow("convert"));
	}

	@Test
	void commentAndColourTextComeFromTheTemplates() throws Exception {
		Item item = new ItemConverter().convertToItem(checkedRow());
		// The row's own text sits between an opening template line and a closing template line.
		assertEquals("数ある商品の中からこちらの商品をご覧いただきありがとうございます。\nやわらかいニットです。\nモニター環境によりイメージと色合いが異なる場合がございます。",
				item.getComment().getText());
		assertEquals("仕入先の在庫の状況を確認いたしますので、ご注文前にお問い合わせください。\n肩幅 40cm\n当商品は海外製品のため日本製品と基準が異なります。\n必ず注意事項をご確認ください。",
				item.getColor().getColorDesc());
		assertEquals("ASOS", item.getBrand().getEnName());
		assertEquals("ニット・セーター", item.getCategory().getSmall());
		assertEquals(5400, item.getPrice().getPriceA());
		assertEquals(6000, item.getPrice().getReferencePriceA());
		assertEquals(List.of("EMS"), item.getShipping().getShippingNames());
		assertEquals(List.of("ブラック系,ブラック"), item.getColor().getColorList());
	}

	@Test
	void commentAndColourTextHaveTheirLimits() throws Exception {
		CsvItem csvItem = checkedRow();
		// 1500 characters go over the comment limit, and pos 5 names the comment column. An
		// overlong size comment gives pos 6 instead.
		csvItem.comment = "あ".repeat(1500);
		assertEquals(5, assertThrows(MyException.class, () -> new ItemConverter().convertToItem(csvItem)).pos);
		CsvItem colour = checkedRow();
		colour.sizeComment = "あ".repeat(1000);
		assertEquals(6, assertThrows(MyException.class, () -> new ItemConverter().convertToItem(colour)).pos);
	}

	@Test
	void amountAndPrice() {
		Item item = new Item();
		// Full-width digits are read as ASCII digits.
		item.setAmount("３");
		assertEquals(List.of("3"), item.getAmount());
		item = new Item();
		// A block with no leading count gets one from its line count (2), and the Japanese comma 、
		// becomes a plain comma.
		item.setAmount("black,S\nwhite、M,1");
		assertEquals(List.of("2", "black,S", "white,M,1"), item.getAmount());
		item = new Item();
		item.setAmount("3\nblack,S");
		// A second call adds a new block after the first instead of replacing it.
		item.setAmount("white,M");
		assertEquals(List.of("3", "black,S", "2", "white,M"), item.getAmount());
		// Full-width digits and commas are accepted and the decimals are dropped, so １,２００.50円
		// gives 1200. Ten digits give 0, a string with no digits gives 0, and trailing symbols are
		// ignored.
		assertEquals(1200, Item.toIntPric("１,２００.50円"));
		assertEquals(0, Item.toIntPric("1234567890"));
		assertEquals(0, Item.toIntPric("..."));
		assertEquals(6000, Item.toIntPric("6000^%"));
	}

	@Test
	void sizeNeedsAKnownUnitFirst() {
		ColorSize colorSize = new ColorSize();
		colorSize.setSize("cm\nS,S,40");
		assertEquals(List.of("cm", "S,S,40"), colorSize.getSizeList());
		// Only the last accepted value is kept, which is the Italian list here. A value whose
		// first line is no known unit, such as XL, fails with pos 14.
		colorSize.setSize("日本");
		colorSize.setSize("イタリア\n38\n40");
		assertEquals(List.of("イタリア", "38", "40"), colorSize.getSizeList());
		colorSize.setSize("ONE SIZE");
		assertEquals(14, assertThrows(MyException.class, () -> colorSize.setSize("XL\nS,S")).pos);
	}

	@Test
	void displayTxtGivesTheUserSettings() throws Exception {
		// The display.txt lines are: the user's mail, the sheet path, 下書き for draft mode, the
		// duplicate range in full-width digits (１４ is read as 14), and 非常時モード true for headless
		// mode.
		Files.writeString(Config.CONFIG_FILE.toPath(), "user@mail.example\n/tmp/sheet.csv\n下書き\n重複：１４日\n非常時モード true\n",
				StandardCharsets.UTF_8);
		try {
			assertEquals("user@mail.example", Config.readUserInfo());
			assertEquals("/tmp/sheet.csv", Config.getNewItemCsv());
			assertFalse(Config.isDisplay());
			assertEquals(14, Config.getDuplicateDateRange());
			assertTrue(Config.isHeadlssMode());
		} finally {
			// Config keeps these values as static state, so they are reset here for the other
			// tests, and the file is removed.
			Config.setDisplay(true);
			Config.setHeadlssMode(false);
			Config.setDuplicateDateRange("30");
			Config.CONFIG_FILE.delete();
		}
	}
}
