/*
 * Drives the color and size section of a listing form through Selenium, filling one table row per
 * input line. selectColors and selectSizes each open their tab, add rows with the add-row links,
 * and fill each row's text box and select menu, which are located by index. Because of that, a row
 * index must match the number of rows already added. Fixed sleeps separate the steps so that new
 * rows and menus exist before they are looked up. Sizes are written after selectSizeHeader chooses
 * a unit: it copies a country size guide, picks a unit from a menu, or switches to the
 * no-variation layout handled by writeFreeSizeTable. Input errors the user can correct are raised
 * as MyException with a code and a message.
 */
package com.almevan.newDisplayTool;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;

public class SizeColor extends SalePage2018 {
	/**
	 * Each entry is "name" or "name,code", and entry i fills color row i. The tab is clicked
	 * before the empty check, so an empty list still opens the color tab.
	 */
	public void selectColors(List<String> colorList) {
		String colorTabXpath = "//li[text()='色']";
		driver.findElements(By.xpath(colorTabXpath)).get(0).click();

		//カラーが何も指定されていない場合
		int colorsSize = colorList.size();
		if (colorsSize == 0) {
			return;
		}


		for (int i = 0; i < colorList.size(); i++) {
			String item = colorList.get(i);
			// A row is added for every entry after the first, before any skip, so row numbers stay
			// equal to list indexes. For ["赤,R", "", "青"], row 1 is added and left blank, and row
			// 2 gets 青 with code 青.
			if (i > 0) {
				addNewColorLine();
			}
			//カラーが指定されていない場合
			if (item == null) {
				continue;
			}
			if (item.length() == 0) {
				continue;
			}
			if (item.equals("色指定なし")) {
				continue;
			}
			String[] color = item.split(",");
			writeColorTable(color, i);
		}
	}


	/*
	 * Select unit of Size
	 */
	public void setSizeUnit(String sizeunit) {
		// Waits before the lookup. A null unit leaves the select untouched, and a unit missing
		// from its options makes selectByVisibleText throw.
		sleep(1000);
		if (sizeunit != null) {
		List<WebElement> sizeTextArray1 = driver.findElements(By
				.xpath("//th[@class='csp-table-size']/select"));

			Select select = new Select(sizeTextArray1.get(0));
			select.selectByVisibleText(sizeunit);
		}


	}

	/*
	 * サイズ選択
	 */

	public void selectSizes(List<String> sizesList) {
		//サイズタブの選択
		String sizeTabXpath = "//li[text()='サイズ']";
		driver.findElements(By.xpath(sizeTabXpath)).get(0).click();

		// Entry 0 chooses the unit or country, and entry i from 1 on is written to row i - 1. So
		// "S,S,40,60" at index 1 types S into row 0, picks S in its menu, and sends 40 and 60 to
		// the first two measurement fields.
		for (int i = 0; i < sizesList.size(); i++) {
			if (i == 0) {
				//サイズ単位選択
				selectSizeHeader(sizesList);
			} else {
				//サイズが指定されていない場合
				if (sizesList.get(0).toLowerCase().indexOf("size") > -1) {
					// When entry 0 contains "size" in any case, the no-variation layout takes all
					// remaining entries at once and the loop ends at i = 1.
					writeFreeSizeTable(sizesList);
					return;
				}
				if (i > 1) {//２つ目のサイズは存在するので新しく行は作らない。
					addNewSizeLine();
				}
				String[] sizes = sizesList.get(i).trim().split(",");

				int lineCount = i - 1;
				writeSizeTable(sizes, lineCount);

				//商品サイズ
				if (sizes.length >= 3) {
					// Parts from index 2 on are measurements, so the edit dialog is opened only
					// when the line has at least three parts.
					writeSizeDescription(sizes, lineCount);
				}
			}

		}
		sleep(500);
	}

	/**
	 * Clicks the add-size link through JavaScript, calls scroll(80), then pauses before another
	 * row can be added.
	 */
	private void addNewSizeLine() {
		String addNewSizeLineXpath = "//*[text()='新しいサイズを追加']";
		WebElement element = driver.findElements(By.xpath(addNewSizeLineXpath)).get(0);
		clickElementByJavascript(element);
		//スクロール
		scroll(80);

		// 行を追加する間隔がないと、２つ目以降の追加ができない。
		sleep(500);
	}

	/**
	 * Same click, scroll and pause sequence as addNewSizeLine, applied to the color table.
	 */
	private void addNewColorLine() {
		WebElement element = findElementsByConteinText("新しい色を追加").get(0);
		clickElementByJavascript(element);
		//スクロール
		scroll(80);
		// 行を追加する間隔がないと、２つ目以降の追加ができない。
		sleep(500);
	}

	/**
	 * Opens the edit dialog of row lineCount and sends sizes[2], sizes[3] and so on to its inputs
	 * in page order. More values than inputs makes get throw IndexOutOfBoundsException.
	 */
	private void writeSizeDescription(String[] sizes, int lineCount) {
		openEditWindow(lineCount); // 編集ボタンをクリック
		List<WebElement> sizeTextBoxElements = findSizeBoxElements();
		int elementCount = 0;

		for (int j = 2; j < sizes.length; j++) {
			if (sizes[j] != null)
				sizes[j] = sizes[j].trim();
			sizeTextBoxElements.get(elementCount).sendKeys(sizes[j]);
			elementCount++;

		}
		closeEditWindow();

	}

	/**
	 * Needs at least two parts. sizes[0] is typed into the row's text box and sizes[1] is chosen
	 * from that row's menu, and both are picked by lineCount among all rows of the table.
	 */
	private void writeSizeTable(String[] sizes, int lineCount) {
		//サイズ値を設定
		String textBoxXpath = "//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//input[@class='bmm-c-text-field']";
		driver.findElements(By.xpath(textBoxXpath)).get(lineCount).sendKeys(sizes[0]);

		//サイズリストから選択
		String openSizeListXpath = "//div[contains(@class,'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table')]//tr//div[@class='Select-control']";
		driver.findElements(By.xpath(openSizeListXpath)).get(lineCount).click();
		sleep(100);
		selectSizeFromMenu(sizes[1]);
		sleep(100);
	}

	/*
	 * サイズ単位メニューからサイズ選択
	 */
	protected void selectSizeFromMenu(String size) {

		// selectTextFromMenu throws when no option carries the label. That triggers a second try
		// with the 指定なし option before giving up with code 14.
		try {
			//xxcmや推奨サイズの場合、大文字の CM を小文字に変換
			size = size.replace("CM", "cm");
			selectTextFromMenu(size);
		} catch (Exception e) {
			try {
				selectTextFromMenu("指定なし");
			} catch (Exception e2) {
				getLog().getLogger().log(Level.WARNING, e2.getMessage(), e2);
				//出品ページでこのカテゴリで選択できない参考日本サイズの場合、
				String message = "サイズ選択でエラーが発生しました。このカテゴリで参考日本サイズ「%s」は見つかりませんでした。\n"
						+ "BUYMAの出品ページでこのカテゴリで選択できる参考日本サイズをご確認ください。https://www.almevan.com/my/sell/new/";
				throw new MyException(14, String.format(message, size));
			}

		}
	}

	/**
	 * カラー表の２列目にカラーコードを書き込む
	 *
	 */
	private void writeColorTable(String[] color, int lineCount) {
		// カラーを選択

		String colorXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";

		driver.findElements(By.xpath(colorXpath)).get(lineCount).click();

		sleep(1000);

		// selectByContainDropDownLabel reports whether an option for the trimmed name was chosen,
		// and false stops the run with code 13.
		if (!selectByContainDropDownLabel(color[0].trim())) {
			throw new MyException(13, "BUYMAの選択肢に無いカラー名か、色の入力方法に誤りがあります。「" + color[0].trim() + "」\n出品ページで選択できるカラー系統名と色の入力方法を確認してください。https://help.example/color-input");
		}
		//カラーコードを入れる
		// 色コードが指定されていない場合、カラー系統名と同じ名前をセットする。
		if (color.length == 1) {
			// For example, "青" becomes {"青", "青"}, so the code field receives 青.
			color = new String[]{
					color[0].trim(),
					color[0].trim()
			};
		}
		String labelXpath = "//p[text()='色・サイズ']/../../..//input";
		WebElement elm = driver.findElements(By.xpath(labelXpath)).get(lineCount);
		elm.sendKeys(color[1].trim());
		// 値はスクリプトに埋め込まず引数として渡す
		String script = "arguments[0].value=arguments[1];";
		// Assigning value replaces whatever the field holds, so it ends up with exactly the
		// trimmed code even if sendKeys appended to earlier text.
		getJavascriptExecutor().executeScript(script, elm, color[1].trim());
	}


	/**
	 * サイズの単位を選択
	 */
	private void selectSizeHeader(List<String> sizeList) {
		List<String> localSizeList = new ArrayList<>(sizeList);
		String dropDowntXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";
		// When the first menu is absent, get(0) throws and the run stops with a message asking for
		// colors to be selected before the size tab.
		try {
			driver.findElements(By.xpath(dropDowntXpath)).get(0).click();
			sleep(1000);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, "Please select color befor click size tab", e);
			throw new RuntimeException("Please select color befor click size tab");
		}

		//サイズの指定の有無
		String size = localSizeList.get(0).trim().toLowerCase();

		String variation = "バリエーションあり";
		// Entry 0 containing "size" in any case selects the no-variation option, and anything else
		// selects the variation option.
		if (size.indexOf("size") > -1) {
			variation = "バリエーションなし";
		}
		findElementsByConteinText(variation).get(0).click();

		sleep(1000);

		//サイズ単位：お国選択
		if (size.equals("日本") || size.equals("アメリカ") || size.equals("イタリア")
				|| size.equals("フランス") || size.equals("イギリス")
				|| size.equals("その他ヨーロッパ") || size.equals("ヨーロッパ")) {
			//お国を選択

			selectByCountryName(size);
			// A country unit copies the size guide, and the unit menu below is skipped.
			return;
		}
		//プルダウンから選択

		try {
			// Other units are picked from the second menu by the text before the first comma.
			// translate lowercases A to Z in each option, so "us,..." matches an option containing
			// "US".
			driver.findElements(By.xpath(dropDowntXpath)).get(1).click();
			sleep(1000);
			String sizeTypeXpath = "//div[@role = 'option' and contains(translate(text(),'ABCDEFGHIJKLMNOPQRSTUVWXYZ','abcdefghijklmnopqrstuvwxyz'),'" + size.split(",")[0].toLowerCase() + "')]";
			driver.findElement(By.xpath(sizeTypeXpath)).click();
		} catch (Exception e) {
			throw new MyException(String.format("%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s", "サイズ", size.split(",")[0], "https://help.example/size-input"));
		}
	}

	protected void writeFreeSizeTable(List<String> sizeList) {

		String size = sizeList.get(0).trim().toLowerCase();
		String dropDowntXpath = "//p[text()='色・サイズ']/../../..//div[@class='Select-control']";
		driver.findElements(By.xpath(dropDowntXpath)).get(2).click();

		// A list holding only the marker line gets a default entry M, and this adds to the
		// caller's list.
		if (sizeList.size() < 2) {
			sizeList.add("M");
		}

		// サイズ表記は、２行目から入力
		size = sizeList.get(1).trim();
		String[] sizes = size.split(",");
		// Only the first part is a size, and it is uppercased before lookup. So "90cm,40" looks up
		// 90CM, which selectSizeFromMenu turns back into 90cm, and 40 becomes a measurement.
		selectSizeFromMenu(sizes[0].toUpperCase());
		if (sizes.length == 1) {
			return;
		}
		// サイズ詳細を入力
		//編集ボタンを押す。
		//サイズ値を設定
		try {
			// Any failure in the measurement dialog is printed and ignored, so the size chosen
			// above stays set.
			openEditWindow(0);
			List<WebElement> sizeTextBoxElements = findSizeBoxElements();
			int elementCount = 0;
			// Measurements start at part 1 here, while writeSizeDescription starts at 2, because
			// in this layout part 0 is the menu size and there is no text-box value.
			for (int j = 1; j < sizes.length; j++) {
				if (sizes[j] != null)
					sizes[j] = sizes[j].trim();
				sizeTextBoxElements.get(elementCount).sendKeys(sizes[j]);
				elementCount++;

			}
			closeEditWindow();
		} catch (Exception e) {
			System.err.println("This category does not have measurements.");
		}

	}

	protected void selectByCountryName(String countryName) {
		findElementsByConteinText("サイズガイドからコピー").get(0).click();
		interval();
		// Matches items whose text contains the name, so ヨーロッパ matches any item containing it, and
		// the first in page order is clicked.
		String xpath = "//li[@class='bmm-c-dropdown__item' and contains(text()," + "'" + countryName + "')]";
		WebElement element = driver.findElements(By.xpath(xpath)).get(0);
		clickElementByJavascript(element);
		interval();
	}

	/**
	 * num is the row index passed by callers, and the num-th 編集 element in page order is clicked.
	 */
	private void openEditWindow(int num) {
		String openEditXpath = "//p[text()='色・サイズ']/../../..//*[text()='編集']";

		driver.findElements(By.xpath(openEditXpath)).get(num).click();
	}

	private List<WebElement> findSizeBoxElements() {
		// Waits for the dialog opened by openEditWindow, then collects its inputs in page order.
		sleep(1000);
		String sizeTextBoxXpath = "//div[@class='sell-size-detail-form']//input";
		return driver.findElements(By.xpath(sizeTextBoxXpath));
	}

	private void closeEditWindow() {
		// Must follow openEditWindow: it waits, then confirms the dialog with 設定完了.
		sleep(1000);
		findElementsByConteinText("設定完了").get(0).click();

	}

	private void selectTextFromMenu(String text) {
		sleep(1000);
		// The option must have an aria-label equal to text. If none is found, get(0) throws, and
		// selectSizeFromMenu relies on that for its fallback.
		String xpath = "//div[@aria-label='" + text + "']";
		WebElement elm = driver.findElements(By.xpath(xpath)).get(0);

		//elementがブラウザ内に表示されている状態にする
		moveToElement(elm);
		elm.click();
	}

	/**
	 * サイズが存在しない場合の引数実行この場合には、サイズ単位の選択のみ
	 *
	 * @param size
	 */
	public void setNoSize(String size) {
		// Marks the no-size radio button, waits, then picks size by visible text in the unit
		// select found by an absolute path.
		click(By.id("rdoSelectSize2"));

		interval();

		// サイズ単位選択

		WebElement sizeTextArray = driver.findElement(By
				.xpath("//*[@id='components']/div/div[1]/div[4]/table/tbody/tr[2]/td[2]/select"));

		Select select = new Select(sizeTextArray);
		select.selectByVisibleText(size);

	}

	public void copySizeGuide(String lang) {

		interval();
		// MouseOver
		Actions actions = new Actions(driver);
		WebElement mouseTarget = null;
		try {

			// The header link is the hover target for the language spans. If it is absent, code 14
			// is thrown saying the category cannot use a country size guide.
			mouseTarget = driver.findElement(By.xpath("//a[contains(@class,'js-size-guide-header')]"));
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(14, "このカテゴリはサイズ展開を国名で指定できません。「指定なし\nS,S\nM,M\nL:L\n」などの入力方法をご利用ください");
		}

		//  クリックした後に表示される要素が複数有るリストを取得。

		List<WebElement> list = driver.findElements(By
				.xpath("//span[contains(@class,'cursor_pointer js-color-size-set-from-temlpate')]"));

		// Makes up to ten passes over the spans found once above, hovering the header before each
		// check and clicking the first span whose text equals lang. If there is still no match
		// after ten passes, code 14 is thrown.
		int con = 0;
		while (con < 10) {
			for (WebElement webElement : list) {

				actions.moveToElement(mouseTarget).build().perform();
				System.out.println(webElement.getAttribute("data-lang"));

				if (webElement.getText().equals(lang)) {
					webElement.click();
					return;
				}
			}
			con++;
		}

		throw new MyException(14, lang + "はこのカテゴリでは選択できない国名のサイズ展開です。\nBUYMAでカテゴリを選択後、サイズ展開から選択できる国名を確認してください。");
	}

}
