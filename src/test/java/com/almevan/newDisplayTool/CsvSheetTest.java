/*
 * Tests sheet checking the way Main.start does it: rows are written to a temporary UTF-8 file,
 * loaded with CsvLoader.load, then run through CsvItemValidation.apply and update. The cases cover
 * a valid row, one bad field at a time, a missing folder that is made with a warning, and the
 * resale save dropping nameless rows.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sheet check, as the program loads and checks a sheet.
 */
class CsvSheetTest {
	/**
	 * The 25 sheet columns in order; column numbers in the cases below count from 0 in this order,
	 * so 9 is 買付地 and 22 is 型番.
	 */
	static final String HEADER = "フォルダ名,商品名,ブランド,モデル,カテゴリ,商品コメント,色サイズ補足,購入期限,仕入先URL,買付地,買付先ショップ名,発送地,買付先メモ,色,サイズ,シーズン,タグ,テーマ,価格,参考価格,配送方法,在庫,型番,関税,メモ\n";

	/**
	 * One valid sheet row; the cells are quoted, so a cell may hold newlines.
	 */
	static String row(String folder) {
		// 30L keeps the product in long: 30 × 24 × 3600 × 1000 = 2,592,000,000, which overflows
		// int. The date is 30 days ahead so the deadline stays in the future.
		String deadline = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		String[] cells = { folder, "テスト ニット", "ASOS(エイソス)", "指定なし", "レディースファッション トップス ニット・セーター",
				"やわらかいニットです。", "肩幅 40cm", deadline, "https://shop.example/item/" + folder, "海外:ヨーロッパ:イギリス:ロンドン", "ASOS",
				"海外:ヨーロッパ:イギリス:選択なし", "ON", "ブラック系,ブラック", "指定なし\nS,S\nM,M", "", "", "", "5400", "6000", "EMS", "2",
				"AB1234", "お客様負担", "memo-" + folder };
		// Every cell is wrapped in quotes and the cells are joined by commas, so a newline inside
		// a cell stays in that cell.
		return "\"" + String.join("\",\"", cells) + "\"\n";
	}

	static List<CsvItem> load(String text) throws Exception {
		// A new temp file per call, so loads never share a sheet.
		File sheet = File.createTempFile("sheet", ".csv");
		Files.writeString(sheet.toPath(), text, StandardCharsets.UTF_8);
		return CsvLoader.load(sheet);
	}

	static CsvItem check(CsvItem csvItem) {
		new CsvItemValidation().apply(csvItem);
		// apply before update, the same order as Main.start.
		csvItem.update();
		return csvItem;
	}

	/**
	 * A valid row in a folder that holds an image.
	 */
	static CsvItem validRow(String folder) throws Exception {
		File dir = new File(Config.DISPLAY_FOLDER, folder);
		dir.mkdirs();
		// A one-byte file is enough for the folder to hold an image.
		Files.write(new File(dir, "01.jpg").toPath(), new byte[] { 1 });
		return load(HEADER + row(folder)).get(0);
	}

	@BeforeAll
	static void home() {
		TestHome.prepare();
	}

	@Test
	void validRowWaitsAndMakesItsTemplates() throws Exception {
		CsvItem csvItem = check(validRow("sheet-valid"));
		assertEquals(SalePage.WAIT, csvItem.status);
		assertEquals("出品待ち", csvItem.lavel);
		assertEquals("", csvItem.getErrorMessage());
		assertEquals("指定なし\nS,S\nM,M", csvItem.sizeLine);
		File brandDir = new File(Config.TEMPLATE_FOLDER, "ASOS");
		assertTrue(new File(brandDir, "ASOS.txt").exists());
		// The check makes a brand template and a template under the first category word.
		assertTrue(new File(brandDir, "レディースファッション" + File.separator + "ASOSトップス.txt").exists());
	}

	@Test
	void eachErrorMakesTheRowInvalidOnItsColumn() throws Exception {
		String longText = "あ".repeat(501);
		// Each case is column, CsvItem field name and bad value: for example 31 characters of item
		// name, a past or malformed deadline, an area of three levels instead of four, or a 型番 of
		// two characters.
		Object[][] cases = { { 0, "folder", " " }, { 1, "itemName", "あ".repeat(31) }, { 2, "brand", "エイソス" },
				{ 4, "category", "レディースファッション トップス ニット・セーター 余分" }, { 7, "dedline", "2020/01/01" }, { 7, "dedline", "abcd/ef/gh" },
				{ 9, "area", "海外:ヨーロッパ:イギリス" }, { 11, "dispatchArea", "海外:ヨーロッパ:イギリス:パリ" },
				{ 13, "colorLine", "ブラック系,ブラック\nホワイト系,ブラック" }, { 14, "sizeLine", "XL\nS,S" }, { 22, "stylesNo", "AB" },
				{ 24, "memo", longText }, { 8, "url", "https://shop.example/" + "a".repeat(2000) } };
		for (Object[] c : cases) {
			// A fresh valid row per case, so each check sees exactly one bad field.
			CsvItem csvItem = validRow("sheet-error");
			// Sets the public field by its name through reflection.
			CsvItem.class.getField((String) c[1]).set(csvItem, c[2]);
			check(csvItem);
			assertEquals(SalePage.INVALID, csvItem.status, (String) c[1]);
			assertEquals("無効", csvItem.lavel);
			assertTrue(csvItem.dataErrorList.stream().anyMatch(e -> e.position == (int) c[0]), (String) c[1]);
			assertTrue(csvItem.getErrorMessage().contains("【エラー】"));
		}
	}

	@Test
	void missingFolderIsMadeWithAWarning() throws Exception {
		// A timestamped folder name that does not exist yet.
		String folder = "sheet-new-" + System.currentTimeMillis();
		CsvItem csvItem = check(load(HEADER + row(folder)).get(0));
		assertTrue(new File(Config.DISPLAY_FOLDER, folder).isDirectory());
		assertEquals("出品待ち", csvItem.lavel);
		// The warning points at column 0, the folder column.
		assertEquals(0, csvItem.dataWarmList.get(0).position);
		assertEquals("エラー(0), 警告(1)", csvItem.error);
		assertTrue(csvItem.getErrorMessage().startsWith("====") && csvItem.getErrorMessage().contains("【警告】"));
	}

	@Test
	void saveDropsRowsWithoutAName() throws Exception {
		List<CsvItem> rows = load(HEADER + row("a") + row("b"));
		// The second row loses its item name before the save.
		rows.get(1).itemName = "";
		File out = File.createTempFile("resale", ".csv");
		CsvLoader.save(out, rows);
		List<CsvItem> saved = CsvLoader.load(out);
		assertEquals(1, saved.size());
		assertEquals("a", saved.get(0).folder);
		// The multi-line size cell survives the save and load round trip.
		assertEquals("指定なし\nS,S\nM,M", saved.get(0).sizeLine);
	}
}
