/*
 * Drives a browser through a multi-panel listing form, with one public method per field group,
 * most of which first scroll to their panel with moveToPanel and then find inputs by XPath built
 * from visible label text. A caller opens the form with openExhibitPage, fills the panels from
 * listing-sheet values, and ends with sale or save, which return the inherited result codes.
 * Dropdown fields are opened by clicking their placeholder or control, and an option is then
 * picked through selectByDropDownMatchLabel, findElementsByName or a label XPath, usually clicked
 * with clickWithIframeRetry. Most failures become a MyException with a numeric code and a message
 * for the user, while some misses are only logged and skipped.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Category;
import com.almevan.item.ColorSize;
import com.almevan.item.Country;
import com.almevan.item.TextFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import net.melvetec.lang.MyException;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchSessionException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebElement;

import regex.com.Regex;

/**
 * Fills in the ALMEVAN new-listing form one panel at a time through Selenium. Most methods scroll to
 * their panel first, and turn failures into MyException with a numeric code and a Japanese message
 * the user can act on.
 */
public class SalePage2018 extends SalePage {

	private static final long serialVersionUID = 1L;

	/**
	 * Both templates take the field label and then the offending value; the second also takes a
	 * reference page as a third argument. selectModel, selectSeason, selectLocation and
	 * selectColorSize fill them with String.format.
	 */
	public static final String baseErrorMessage = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」";
	public static final String baseErrorMessageWithUrl = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」\n参考ページ：%s";

	/**
	 * Attempts per image in uploadImag; when all of them fail, that image is logged and skipped
	 * and the remaining images are still tried.
	 */
	private static final int MAX_UPLOAD_RETRIES = 3;

	/**
	 * Attempts to click an element with automatic retry logic for iframe click interception errors.
	 * First tries normal click, and if intercepted by iframe, deletes iframes and retries with JavaScript click.
	 * @param el WebElement to click
	 */
	void clickWithIframeRetry(WebElement el) {
		try {
			// Scrolling first brings the element into view for the native click. Only
			// ElementClickInterceptedException triggers the fallback, and any other exception
			// reaches the caller unchanged.
			moveToElement(el);
			el.click();
		} catch (ElementClickInterceptedException e) {
			// Iframe intercepted the click - delete iframes and retry with JavaScript click
			getLog().getLogger().info("Click intercepted by iframe, retrying with JavaScript click");
			deleteAllIFrame();  // Clear blocking iframes
			sleep(300);
			clickElementByJavascript(el);  // JavaScript click bypasses iframe interception
		}
	}

	/**
	 * Opens the exhibit page (商品作成画面) in the same browser window.
	 *
	 * @return the final URL after waiting (or null on failure)
	 */
	public String openExhibitPage() {
		String salePage = "http://www.almevan.com/my/sell/new/";
		driver.navigate().to(salePage);
		closeAlert();
		// The interval is 600000 ms, ten minutes, so with six reloads the wait can last about an
		// hour before the dialog appears.
		return waitThisPage("ご利用の端末からアクセス", 60 * 10 * 1000);
	}

	/**
	 * Waits until the exhibit page is displayed, reloading while the given message is shown.
	 *
	 * @param message text that indicates the exhibit page is not yet available
	 * @param interval wait time before each reload in milliseconds
	 * @return the current URL (or null on timeout)
	 */
	public String waitThisPage(String message, int interval) {
		// The message is checked before the first sleep, so a page that is already available
		// returns at once. When the message still shows after 6 reloads a dialog is shown and null
		// is returned.
		for (int i = 0; i < 6; i++) {
			if (driver.getPageSource().indexOf(message) == -1) {
				return driver.getCurrentUrl();
			}
			sleep(interval);
			driver.navigate().refresh();
		}
		// This seventh check looks at the page after the sixth reload, which the loop itself never
		// inspects.
		if (driver.getPageSource().indexOf(message) == -1) {
			return driver.getCurrentUrl();
		}
		JOptionPane.showMessageDialog(null, "リロードしましたが出品ページを開くことが出来ませんでした。");
		return null;
	}

	@Override
	public void uploadImag(File itemFolder) {
		moveToPanel("商品画像");
		getLog().getLogger().info("itemFolder is " + itemFolder);
		// A missing folder returns with nothing uploaded and no error.
		if (!itemFolder.exists()) {
			return;
		}
		List<File> imgs = null;
		try {
			// Conversion or path errors are wrapped in IllegalStateException rather than
			// MyException.
			imgs = selectImgs(itemFolder);
		} catch (Exception e) {
			getLog().getLogger().log(Level.SEVERE, "画像変換または画像パスの解決に失敗しました。フォルダ:" + itemFolder, e);
			throw new IllegalStateException("画像変換または画像パスの解決に失敗しました。フォルダ:" + itemFolder, e);
		}
		// Caps the upload at 20 files: with 25 images only the first 20 in selectImgs order are
		// tried, and with 7 images all 7 are tried.
		int max = 20;
		if (imgs.size() < max) {
			max = imgs.size();
		}
		for (int i = 0; i < max; i++) {
			File img = imgs.get(i);
			// File existence check: skip missing files before upload
			if (!img.exists()) {
				getLog().getLogger().warning("画像ファイルが存在しません。スキップします。パス:" + img.getPath());
				continue;
			}
			int status = 0;
			boolean uploaded = false;
			for (int retry = 0; retry < MAX_UPLOAD_RETRIES; retry++) {
				try {
					String imageFormXPath = "//input[@accept='image/jpeg,image/gif,image/png']";
					// The file input is hidden by inline style, so its style is stripped before
					// each attempt to let the upload reach it.
					removeDisplayNone(imageFormXPath);
					sleep(2000);
					// status holds the thumbnail count before this upload and is only logged.
					status = readUploadImgCount();
					getLog().getLogger().info("uploaded count:" + status);
					uploadImg(By.xpath(imageFormXPath), img.getPath());
					// waitUploadImg returns either when the loader is gone or when its polls run
					// out, so uploaded becomes true even if the loader never cleared.
					waitUploadImg();
					uploaded = true;
					break;
				} catch (NoSuchWindowException | NoSuchSessionException e) {
					getLog().getLogger().log(Level.SEVERE, "ブラウザが閉じられました。処理を中断します。", e);
					throw e;
				} catch (Exception e) {
					getLog().getLogger().warning(img.getPath() + " (リトライ " + (retry + 1) + "/" + MAX_UPLOAD_RETRIES + ")");
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					// Any other error waits one interval and retries the same image from the
					// style-removal step.
					interval();
				}
			}
			if (!uploaded) {
				getLog().getLogger().warning("画像アップロードを" + MAX_UPLOAD_RETRIES + "回失敗しました。スキップします。パス:" + img.getPath());
			}
		}
	}

	/**
	 * Removes the whole style attribute of the first matching input, not only a display rule.
	 */
	void removeDisplayNone(String imageFormXPath) {
		WebElement el = driver.findElement(By.xpath(imageFormXPath));
		getJavascriptExecutor().executeScript("arguments[0].removeAttribute('style')", el);
	}

	/**
	 * Counts thumbnail divs whose class attribute equals this value exactly; a div carrying extra
	 * classes is not counted.
	 */
	int readUploadImgCount() {
		return driver.findElements(By.xpath("//div[@class='bmm-c-img-upload__item']")).size();
	}

	public void waitUploadImg() {
		// Polls up to 60 times with an interval before each check, and returns without error
		// whether the loader disappeared or the polls ran out.
		for (int i = 0; i < 60; i++) {
			interval();
			int	loaderCount = driver.findElements(By.xpath("//div[@class='bmm-c-img-upload__loader']")).size();
			getLog().getLogger().info(i + " Waiting... ");
			if (loaderCount == 0) {
				return;
			}
		}
	}

	public void writeTitle(String itemName) {
		try {
			moveToPanel("商品名");// 商品名
			int s = getSize(itemName);
			// The limit is 60 as measured by getSize; a longer title throws code 1 before anything
			// is typed.
			if (s > 60) {
				String message = "タイトルは半角60文字以内で入力してください。";
				getLog().getLogger().warning(message);
				throw new MyException(1, message);
			}
			// Targets the input inside the second element whose class is exactly bmm-c-panel;
			// writeComment uses the same position for its textarea.
			String titleXpath = "//div[@class='bmm-c-panel'][2]//input";
			inputText(By.xpath(titleXpath), itemName);
			getLog().getLogger().info("set Title:" + itemName);
		} catch (MyException e) {
			// The length error is rethrown unchanged, so its specific message is not replaced by
			// the generic one below.
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(1, "タイトルの入力中にエラーが発生しました。");
		}
	}

	public void writeComment(String comment) {
		try {
			moveToPanel("商品コメント");// 商品コメント
			interval();
			comment = TextFilter.removeErrorText(comment);
			// Only this exact phrase gains a space; the rest of the filtered comment is typed as
			// it is.
			comment = comment.replace("ダウンチェスト", "ダウン チェスト");
			inputText(By.xpath("//div[@class='bmm-c-panel'][2]//textarea"), comment);
			getLog().getLogger().info("wrote Comment");
		} catch (Exception e) {
			// Any exception, including one from TextFilter, maps to code 5.
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(5, "コメントの入力中にエラーが発生しました。");
		}
	}

	protected void selectCategory(Category category) {
		// The logging runs outside the try, so a null category fails here with
		// NullPointerException rather than MyException.
		getLog().getLogger().info("[BigCategory]" + category.getBig());
		getLog().getLogger().info("[MiddleCategory]" + category.getMiddle());
		getLog().getLogger().info("[SmallCategory]" + category.getSmall());
		moveToPanel("カテゴリ");// 商品カテゴリ
		try {
			selectCategoryByText(category.getBig());
			selectCategoryByText(category.getMiddle());
			// The small level is optional: an empty small name ends after two selections. getSmall
			// must not be null, since length() is called on it.
			if (category.getSmall().length() > 0) {
				selectCategoryByText(category.getSmall());
			}
			getLog().getLogger().info("selected Category");
		} catch (MyException e) {
			// Errors from selectCategoryByText already carry code 4 and the exact level text, so
			// they pass through unchanged.
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			String categoryMessage = "%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n「%s」";
			// Other failures report the whole category through its toString, followed by advice to
			// pick the value again from the sheet's dropdown.
			String message = String.format(categoryMessage, "カテゴリ", category.toString() + "\n誤りがある場合は出品シートのドロップダウンメニューから再度選択し直してください。");
			throw new MyException(4, message);
		}
	}

	/**
	 * Selects a dropdown option by text containment.
	 * Does NOT click the placeholder first - assumes dropdown is already open.
	 * Useful for partial matches where exact match would fail.
	 *
	 * @param text the text to find within the option's aria-label
	 * @return true if option was found and clicked, false otherwise
	 */
	protected boolean selectByContainDropDownLabel(String text) {
		// The text is normalised before matching: 系 is dropped and half-width parentheses become
		// full-width, so "Bags(Men)" is searched as "Bags（Men）".
		text = text.replace("系", "");
		text = text.replace("(", "（");
		text = text.replace(")", "）");
		// contains() takes the first option whose label includes the text anywhere. The text must
		// not hold a single quote, because it is placed inside single quotes in the XPath.
		String selectLabelXpath = String.format("//div[@role='option' and contains(@aria-label,'%s')]", text);
		List<WebElement> selectLabelElements = null;

		// Ten polls 100 ms apart, about one second in all, before the method gives up and returns
		// false.
		for (int i = 0; i < 10; i++) {
			sleep(100);
			selectLabelElements = driver.findElements(By.xpath(selectLabelXpath));
			if (selectLabelElements.size() > 0) {
				clickWithIframeRetry(selectLabelElements.get(0));
				return true;
			}
		}
		getLog().getLogger().warning(selectLabelXpath);
		return false;
	}

	/**
	 * Selects a dropdown option by exact text match, trying multiple variants.
	 * Assumes dropdown is already open. Tries:
	 * 1. Original text with exact match
	 * 2. Wave dash to fullwidth tilde (〜→～) conversion
	 *
	 * @param text the exact text to find in the option's aria-label
	 * @return true if option was found and clicked, false otherwise
	 */
	protected boolean selectByDropDownMatchLabel(String text) {
		// The match is exact aria-label equality, so a partial label finds nothing here and falls
		// through to the tilde retry.
		String selectLabelXpath = String.format("//div[@role='option' and @aria-label='%s']", text);
		List<WebElement> selectLabelElements = null;

		for (int i = 0; i < 10; i++) {
			interval();
			selectLabelElements = driver.findElements(By.xpath(selectLabelXpath));
			if (selectLabelElements.size() > 0) {
				sleep(300);
				clickWithIframeRetry(selectLabelElements.get(0));
				return true;
			}
		}

		// Only the wave dash is rewritten, so "1〜3" is searched as "1～3"; text without one is
		// looked up again unchanged for three more intervals.
		String normalizedText = text.replace("〜", "～");
		String normalizedXpath = String.format("//div[@role='option' and @aria-label='%s']", normalizedText);
		List<WebElement> normalizedSelectLabelElements = null;
		getLog().getLogger().info("Retry normalizedText:" + normalizedText);
		for (int i = 0; i < 3; i++) {
			interval();
			normalizedSelectLabelElements = driver.findElements(By.xpath(normalizedXpath));
			if (normalizedSelectLabelElements.size() > 0) {
				clickWithIframeRetry(normalizedSelectLabelElements.get(0));
				return true;
			}
		}

		getLog().getLogger().warning(normalizedXpath);
		return false;
	}

	/**
	 * Each level scrolls back to the panel and clicks the first Select-placeholder under the カテゴリ
	 * label, then picks the option by exact label.
	 */
	private void selectCategoryByText(String text) {
		try {
			moveToPanel("カテゴリ");
			String xpath = "//p[text()='カテゴリ']/../../..//div[@class='Select-placeholder']";
			WebElement dropdownElement = driver.findElement(By.xpath(xpath));
			clickWithIframeRetry(dropdownElement);

			if (!selectByDropDownMatchLabel(text)) {
				// A missing option becomes code 4 naming the exact level text; the catch below
				// rethrows it unchanged.
				throw new MyException(4, String.format("カテゴリの選択中にエラーが発生しました。「%s」がBUYMAのカテゴリと一致しているかご確認ください。", text));
			}
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			String message = "カテゴリの入力中にエラーが発生しました。「%s」がBUYMAのカテゴリと一致しているかご確認ください。BUYMAのカテゴリが変わっている場合はBUYER ASSISTまでお知らせください。";
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(4, String.format(message, text));
		}

	}

	/**
	 * Null, empty and 指定なし all count as no brand; any other text, even only spaces, counts as a
	 * brand.
	 */
	private boolean isNobrand(String brand) {
		if (brand == null) {
			return true;
		}
		if (brand.equals("") || brand.equals("指定なし")) {
			return true;
		}
		return false;
	}

	/**
	 * no_brand is unboxed at the end, so it must not be null when no suggestion matches.
	 */
	public void selectBrand(String brand, Boolean no_brand) {
		try {
			if (isNobrand(brand)) {
				notSelectBrand();
				return;
			}
			moveToPanel("ブランド");// ブランド
			String brandhName = Regex.toBrandName(brand);
			getLog().getLogger().info("brandhName:" + brandhName);
			String brandBoxXpath = "//input[@placeholder='ブランド名を入力すると候補が表示されます']";
			// Remove '!' before typing the brand name into the search box
			String inputName = brandhName.replace("!", "") + "(";
			inputText(By.xpath(brandBoxXpath), inputName);
			scroll(100);
			driver.findElement(By.xpath(brandBoxXpath)).sendKeys(Keys.BACK_SPACE);
			// Brands marked with '!' are not picked from the suggestions
			if (brandhName.indexOf("!") != -1) {
				return;
			}
			scroll(100);
			List<WebElement> brandElements = null;
			// Polls up to 20 times 500 ms apart, about ten seconds, until at least one suggestion
			// is rendered.
			for (int i = 0; i < 20; i++) {
				sleep(500);
				// Brand suggestions are rendered as <p class="bmm-c-suggest__main">
				brandElements = driver.findElements(By.xpath("//p[@class='bmm-c-suggest__main']"));
				if (brandElements.size() > 0) {
					break;
				}
			}
			if (brandElements.size() == 0) {
				// An empty list is only logged; the loop below then finds nothing, and no_brand
				// decides the outcome.
				getLog().getLogger().warning(String.format("Almevan does not have 「%s」", brand));
			}
			for (WebElement brandElement : brandElements) {
				if (brandElement.getText() == null) {
					continue;
				}
				// Convert fullwidth parentheses to halfwidth for comparison
				String dropDownBrandName = brandElement.getText().toLowerCase().replace("（", "(");
				// Suggestions are lowercased first, so a name with capital letters never matches.
				// A suggestion matches only when it starts with the name followed directly by "(":
				// "gucci" matches "gucci(グッチ)" but not "gucci kids(…)".
				if (!dropDownBrandName.startsWith(brandhName + "(")) {
					continue;
				}
				getLog().getLogger().info("Dropdown brand:" + dropDownBrandName);
				brandElement.click();
				interval();
				getLog().getLogger().info("Selected " + brandhName);
				return;
			}
			// Brand not found in dropdown: skip brand selection when no_brand is set
			if (no_brand) {
				return;
			}
			// This bare Exception is caught just below, like every other failure in the method,
			// and becomes code 2 quoting the user's original brand text.
			throw new Exception();
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(2, "ブランドの選択中にエラーが発生しました。\n入力内容に誤りがないかご確認ください。"
					+ "「" + brand + "」\nBUYMAに登録されていないブランドは「指定なし」と入力してください。");
		}
	}

	private void notSelectBrand() {
		click(By.xpath("//span[contains(text(),'ブランド指定なし')]"));
		sleep(500);
	}

	public void selectModel(String model) {

		moveToPanel("モデル");
		// model must not be null, since length() is called; an empty or 指定なし model only scrolls to
		// the panel.
		if (model.length() == 0 || model.equals("指定なし")) {
			return;
		}

		List<WebElement> hasModel = driver.findElements(By.xpath("//p[text()='モデル']"));
		// When the page has no モデル label, the method returns without selecting anything.
		if (hasModel.size() == 0) {
			return;
		}

		// Wait for the dropdown control to be present
		String openModelXpath = "../../../..//*[@class='Select-value-label']";
		// Up to five checks for the select's value label four levels above the label; if it is
		// still absent, findElement below throws an exception that is not converted to
		// MyException.
		for (int i = 0; i < 5; i++) {
			if (hasModel.get(0).findElements(By.xpath(openModelXpath)).size() > 0) {
				break;
			}
			interval();
		}

		clickWithIframeRetry(hasModel.get(0).findElement(By.xpath(openModelXpath)));
		interval();
		// Only the text before the first "(" is kept, then lowercased and trimmed: "Speedy 30
		// (スピーディ)" becomes "speedy 30".
		String modelName = model.split("\\(")[0];
		modelName = modelName.toLowerCase().trim();
		// Use contains for case-insensitive partial matching
		// A name with an apostrophe is quoted with double quotes.
		String quote = modelName.contains("'") ? "\"" : "'";
		String xpath = "//p[text()='モデル']/../../../..//*[contains(translate(text(),'ABCDEFGHIJKLMNOPQRSTUVWXYZ','abcdefghijklmnopqrstuvwxyz'),"
				+ quote + modelName + quote + ")]";
		List<WebElement> modelElements = driver.findElements(By.xpath(xpath));
		if (modelElements.size() == 0) {
			getLog().getLogger().warning("Error select model");
			// This uses the message-only constructor, so no numeric code is given.
			throw new MyException(String.format(baseErrorMessage, "モデル", modelName) + "\nブランド名は英語で入力してください。" + "\nスペルミスなどにご注意ください。");
		}
		clickWithIframeRetry(modelElements.get(0));
		interval();
		getLog().getLogger().info("Selected model " + model);
	}

	public void selectSeason(String season) {
		// Null, 指定なし, or a value shorter than four characters is skipped without error; a
		// three-character value, for example, is never selected.
		if (season == null || season.length() < 4 || season.equals("指定なし")) {
			getLog().getLogger().info("skip season: 「" + season + "」 is too short");
			return;
		}

		moveToPanel("シーズン");// シーズン
		// Use placeholder div to open dropdown (matches selectCategoryByText pattern)
		String seasonPlaceholderXpath = "//p[text()='シーズン']/../../..//div[@class='Select-placeholder']";
		WebElement seasonDropdown = driver.findElement(By.xpath(seasonPlaceholderXpath));
		clickWithIframeRetry(seasonDropdown);

		// Wait for dropdown options to appear and find by text
		for (int i = 0; i < 10; i++) {
			// Up to ten intervals; each findElementsByName search covers the whole page, not only
			// the open dropdown.
			interval();
			List<WebElement> elms = findElementsByName(season);
			if (elms.size() > 0) {
				clickWithIframeRetry(elms.get(0));
				interval();
				getLog().getLogger().info("Selected season " + season);
				return;
			}
		}

		// Season not found - throw error
		getLog().getLogger().warning(season + " couldn't select.");
		throw new MyException(
				16,
				String.format(baseErrorMessage, "シーズン", season));
	}

	protected void selectTheme(String name) {
		String message = "テーマ「%s」の選択でエラーが発生しました。「%s」がBUYMAで選択できるカテゴリーか確認して入力してください。";
		getLog().getLogger().info("Theme:" + name);
		// Themes need at least three characters, while seasons need four.
		if (name == null || name.length() < 3 || name.equals("指定なし")) {
			return;
		}
		moveToPanel("テーマ");// テーマ
		try {
			// Use placeholder div to open dropdown (matches selectCategoryByText pattern)
			String themePlaceholderXpath = "//p[text()='テーマ']/../../..//div[@class='Select-placeholder']";
			WebElement themeDropdown = driver.findElement(By.xpath(themePlaceholderXpath));
			clickWithIframeRetry(themeDropdown);
			interval();

			// Find exact match by text
			List<WebElement> elms = findElementsByName(name);
			// An unmatched theme is not an error: Escape closes the open dropdown and only a
			// warning is logged.
			if (elms.size() == 0) {
				driver.findElement(By.xpath("//body")).sendKeys(Keys.ESCAPE);
				interval();
				getLog().getLogger().log(Level.WARNING, String.format(message, name, name));
				return;
			}
			clickWithIframeRetry(elms.get(0));

			interval();
		} catch (Exception e) {
			// Close dropdown on error
			try {
				driver.findElement(By.xpath("//body")).sendKeys(Keys.ESCAPE);
				interval();
			} catch (Exception ignore) {
			}
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(17, String.format(message, name, name));
		}
	}

	private List<WebElement> findElementsByName(String name) {
		return driver.findElements(By.xpath(
				String.format("//*[translate(text(),'　 ','') = '%s' ]", name.replaceAll("\\s", ""))));
	}

	public void selectTag(String tags) {
		// tags must not be null; an empty string skips the panel entirely.
		if (tags.length() ==0) return;
		moveToPanel("タグ");
		String selectableTag;
		try {
			// If the opener text is absent, get(0) throws and the catch maps it to code 18.
			WebElement openTagWindowElement = findElementsByName("一覧からタグを選択").get(0);
			clickElementByJavascript(openTagWindowElement);
			selectableTag = "//*[text()='選択したタグを設定']";
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(18, "タグの選択画面を表示できませんでした。カテゴリの選択で問題がないか確認してください。");
		}

		// 選択できるようになるまで待機 (10秒まで)
		for (int i = 0; driver.findElements(By.xpath(selectableTag)).size() == 0; i++) {
			// The counter is checked only while the confirm button is still missing, so the 101st
			// failed check, after about ten seconds, throws code 18.
			if (i == 100) {
				throw new MyException(18, "タグの選択画面を表示できませんでした。カテゴリの選択で問題がないか確認してください。");
			}
			getLog().getLogger().info("waiting tag window...");
			sleep(100);
		}

		// The Japanese comma counts as a separator: "A、B, C" gives A, B and C after trimming.
		String[] taglist = tags.replace("、", ",").split(",");

		for (String tag: taglist) {
			tag = tag.trim();
			try {
				if (tag.length() == 0) {
					continue;
				}
                String xpath = String.format("//div[@class='sell-tag-group__body']//span[@class='bmm-c-checkbox__body' and text()='%s']", tag);
				List<WebElement> elms = driver.findElements(By.xpath(xpath));
				if (elms.size() == 0) {
					getLog().getLogger().log(Level.WARNING, String.format("タグ「%s」に一致するタグが見つかりませんでした。表記に誤りがないかご確認ください。", tag));
					continue;
				}
				// The checkbox label must equal the tag exactly; the click goes to its parent
				// element.
				clickElementByJavascript(elms.get(0).findElement(By.xpath("..")));
			} catch (Exception e) {
				// A failure on one tag is only logged, so the remaining tags are still tried.
				getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			}
            sleep(200);
			scroll(15);
		}

		// If the confirm button is gone here, the exception is not mapped to MyException.
		WebElement doneTagElement = findElementsByName("選択したタグを設定").get(0);
		clickElementByJavascript(doneTagElement);
		interval();
	}

	public void writeColorSize(String colorComment) {
		// カラー・サイズコメント
		interval();
		colorComment = TextFilter.removeErrorText(colorComment);
		// No moveToPanel here; the textarea in the fourth bmm-c-panel is cleared first so the text
		// replaces any earlier content.
		String sizeColorTextAreaXpath = "//div[@class='bmm-c-panel'][4]//textarea";
		driver.findElement(By.xpath(sizeColorTextAreaXpath)).clear();
		inputText(By.xpath(sizeColorTextAreaXpath), colorComment);
		getLog().getLogger().info("wrote color and size comment");
	}

	public void writeStock(List<String> amounts) {
		// 在庫数
		int count;
		interval();
		String tergetColor = null;
		String tergetSize = null;
		// Each entry is split on commas: one field sets the single quantity box, "color,size"
		// marks that row out of stock, and "color,size,count" marks it in stock with the count.
		// Entries with four or more fields are ignored. For example, "red,m,3" sets the red/m row
		// to 3.
		for (String amount : amounts) {
			String[] values = amount.split(",");
			if (values.length == 1) {
				try {
					inputText(By.xpath("//div[@class='sell-amount-input']/input"), values[0]);
					getLog().getLogger().info("wrote Stock");
				} catch (Exception e) {
					getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
					throw new MyException(21,
							String.format("数量の入力中にエラーが発生しました。数量の入力方法に誤りがないかご確認ください。\n「%s」", values[0]));
				}
				continue;
			}
			try {
				if (values.length == 2) {
					tergetColor = values[0].trim().toLowerCase();
					tergetSize = values[1].trim().toLowerCase();
					getLog().getLogger().info("color=" + tergetColor + " size=" + tergetSize);
					selectRemoveStock(tergetColor, tergetSize);
					continue;
				}
				if (values.length == 3) {
					tergetColor = values[0].trim().toLowerCase();
					tergetSize = values[1].trim().toLowerCase();
					// Item.toIntPric turns the third field into a number before it is typed; if it
					// throws, the catch maps it to code 21 quoting the entry.
					count = Item.toIntPric(values[2]);
					selectStockAmount(tergetColor, tergetSize, String.valueOf(count));
					getLog().getLogger().info("InStock:" + amount);
				}
			} catch (Exception e) {
				getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
				throw new MyException(21, "在庫の設定中にエラーが発生しました。\n在庫設定の入力方法に誤りがないかご確認ください。「" + amount + "」\nhttps://docs.example/stock");
			}
		}
	}

	private void selectRemoveStock(String tergetColor, String tergetSize) {
		List<WebElement> tableRow = driver.findElements(By.xpath("//p[text()='販売可否/在庫']/../../..//tr"));
		String color = null;
		// Row 0 is skipped as the header. A row with an empty colour cell reuses the last
		// non-empty colour above it, so sizes listed under one colour are matched to that colour.
		for (int j = 1; j < tableRow.size(); j++) {
			List<WebElement> elms = tableRow.get(j).findElements(By.xpath("./td"));
			// 色列
			String rowColor = elms.get(0).getText();
			if(rowColor != null && rowColor.length() > 0) {
				color = rowColor.trim().toLowerCase();
			}

			// サイズ列
			String rowSize = Item.toSmallNumber(elms.get(1).getText().trim().toLowerCase());
			if (tergetColor.equals(color) && tergetSize.equals(rowSize)) {
				// 在庫列の選択ボックスをクリック
				moveToElement(elms.get(0));
				// The third cell opens the stock dropdown; only the first matching row is changed,
				// then the loop stops.
				elms.get(2).click();
				sleep(300);
				// click stock label 
				selectByDropDownMatchLabel("在庫なし");
				break;
			}
		}
	}

	private void selectStockAmount(String tergetColor, String tergetSize, String amount) {
		List<WebElement> tableRow = driver.findElements(By.xpath("//p[text()='販売可否/在庫']/../../..//tr"));
		String color = null;
		for (int j = 1; j < tableRow.size(); j++) {
			List<WebElement> elms = tableRow.get(j).findElements(By.xpath("./td"));
			String rowColor = elms.get(0).getText();
			if(rowColor != null && rowColor.length() > 0) {
				color = rowColor.trim().toLowerCase();
			}
			String rowSize = Item.toSmallNumber(elms.get(1).getText().trim().toLowerCase());
			if (tergetColor.equals(color) && tergetSize.equals(rowSize)) {
				try {
					elms.get(2).click();
					interval();
					// 在庫あり
					selectByDropDownMatchLabel("手元に在庫あり");
					interval();
					// The count goes into the fourth cell of the table row at XPath position j;
					// sendKeys adds to whatever the input already holds.
					WebElement elm = driver.findElement(By.xpath("//p[text()='販売可否/在庫']/../../..//tr[" + j + "]/td[4]/input"));
					elm.sendKeys(amount);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					// The cause is printed and rethrown, and writeStock turns it into code 21.
					throw e;
				}
			}
		}
	}

	public void colorSizeIsMust(boolean want) {
		// 各項目が必須かどうか
		WebElement element = driver.findElement(By.xpath("//*[text()='連絡事項']/../../../..//input[@class='bmm-c-checkbox__input']"));
		// The first checkbox under the 連絡事項 panel is clicked only when its state differs from
		// want, so repeated calls with the same value leave it unchanged.
		if (element.isSelected()) {
			if (want == false) {
				// 選択済みで不要な場合はクリックして解除
				clickElementByJavascript(element);
			}
		} else {
			if (want) {
				// 必須を選択するためにクリック
				clickElementByJavascript(element);
			}
		}
		interval();
	}

	public void selectMethod(ArrayList<String> shippingNames) {
		moveToPanel("配送方法");
		// Stripping both widths of parentheses and all whitespace lets "EMS (速達)" and "EMS（速達）"
		// compare equal.
		String regex = "[（）()　\\s\\n]"; // 全角かっこと半角かっこ、全角半角スペース
		String message = "BUYMAで配送方法を追加してください。\n→ https://www.almevan.com/my/shipping_methods/";

		for (String shippingName : shippingNames) {
			// On a failed match this list holds every row's normalised name, which is used to
			// build the error message.
			List<String> methodNames = new ArrayList<String>();
			boolean result = false;
			shippingName = shippingName.replaceAll(regex, "");
			if (shippingName.length() == 0) {
				continue;
			}

			List<WebElement> elms = driver.findElements(By.xpath("//p[text()='配送方法']/../../..//tr/td[2]"));
			for (WebElement elm : elms) {
				String elmText = elm.getText().replaceAll(regex, "");
				methodNames.add(elmText);
				if (elmText.equals(shippingName)) {
					// Clicks the row containing the matching name cell, and only the first
					// matching row.
					clickElementByJavascript(elm.findElement(By.xpath("..")));
					getLog().getLogger().info("Selected:" + elmText);
					result = true;
					break;
				}
			}

			if (!result) {
				// An empty table throws code 20 right away. When Config.isDisplay() is false, an
				// unmatched name ends the whole method, so later names are not processed.
				if(elms.size() == 0) throw new MyException(20, message);
				if(!Config.isDisplay()) return;
				message = "「" + shippingName + "」は選択可能な配送方法と一致しませんでした。\n次の中から配送方法名を出品シートに入力してください。\n";
				for(String methodName: methodNames) {
					message+= "「" + methodName + "」\n";
				}
				message+= "\n同じ名前の配送方法名は初めに表示されている配送方法名が選択されます。\n配送方法名を区別するために「補足説明」を追加して他の配送方法名と違う名前にしてください。\n配送方法の追加と編集はBUYMAの配送方法管理から行えます。\n→ https://www.almevan.com/my/shipping_methods/\n\n配送方法の入力方法はこちらをご確認ください\n→ https://docs.example/shipping";
				throw new MyException(20, message);
			}
		}

	}

	public boolean moveToPanel(String text) {
		// The title must equal the text exactly. Only the first match is scrolled to, followed by
		// one interval; with no match it returns false without scrolling, and no call in this
		// class uses the result.
		String TheardPanelXpath = "//p[@class='bmm-c-summary__ttl' and text()='" + text + "']";
		List<WebElement> elms = driver.findElements(By.xpath(TheardPanelXpath));
		for(WebElement elm: elms) {
			moveToElement(elm);
			interval();
			return true;
		}
		return false;
	}

	public void writeDeadLine(String date) {
		// 購入期限
		DeadlineHandler deadlineHandler = null;
		moveToPanel("買付先ショップ名");// 購入期限の位置までマウスでスクロールする。
		try {
			// Any error, including one from the DeadlineHandler constructor, becomes code 7 with
			// the date quoted.
			deadlineHandler = new DeadlineHandler(driver);
			deadlineHandler.selectDeadline(date);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(7, "購入期限の入力中にエラーが発生しました。購入期限は本日から最大89日です。入力に誤りがないかご確認ください。" + date);
		}
	}

	public void selectLocation(String targetName, Country country) {
		/*
		 * アイテムの国名をリストボックスから選ぶ
		 */
		// 海外or国内
		String value = "domestic";
		// Country.isOverSee picks the overseas radio value, and domestic otherwise.
		if (country.isOverSee()) {
			value = "overseas";
		}
		String radioButtonXpath = "//p[text()='" + targetName + "']/../../..//input[@value='" + value + "']";
		WebElement radioButton = driver.findElement(By.xpath(radioButtonXpath));
		clickElementByJavascript(radioButton);

		// 地域リストボックスを開く
		String selectBoxXpath = "//p[text()='" + targetName + "']/../../..//div[@class='Select-control']";

		String selectTextXpath = "//p[text()='%s']/../../..//*[text()='%s']";

		try {
			driver.findElements(By.xpath(selectBoxXpath)).get(0).click();
			interval();
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getArea()))).get(0).click();
			interval();
		} catch (Exception e) {
			// A missing area select or option is code 9 naming the area.
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getArea()));
		}

		// A null country ends the method after the area; so does a panel with fewer than two
		// selects.
		if (country.getCountry() == null) {
			return;
		}
		List<WebElement> selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
		if (selectBoxElements.size() < 2) {
			return;
		}
		try {
			// 国リストボックスを開く
			driver.findElements(By.xpath(selectBoxXpath)).get(1).click();
			// 選択肢が表示されるまで待機 (20回まで。無ければ下の get(0) で失敗する)
			for (int i = 0; i < 20 && driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getCountry()))).size() == 0; i++) {
				interval();
			}
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getCountry()))).get(0).click();

			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getCountry()));
		}

		// 都道府県
		try {
			// A null or 選択なし local, or fewer than three selects, ends the method with only the
			// area and country set.
			if (country.getLocal() == null) {
				return;
			}
			if (country.getLocal().equals("選択なし")) {
				return;
			}
			selectBoxElements = driver.findElements(By.xpath(selectBoxXpath));
			if (selectBoxElements.size() < 3) {
				return;
			}
			// 地方リストボックスを開く
			selectBoxElements.get(2).click();
			interval();
			driver.findElements(By.xpath(String.format(selectTextXpath, targetName, country.getLocal()))).get(0).click();
			interval();
		} catch (Exception e) {
			throw new MyException(9, String.format(baseErrorMessage, targetName, country.getLocal()));
		}
	}

	public void selectImportFrom(Country country) {
		try {
			// Unlike selectShipFrom, this does not scroll to the panel first. MyException from
			// selectLocation keeps its specific message.
			selectLocation("買付地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(9, "買付け地の入力中にエラーが発生しました。入力に誤りがあります。\n出品シートのドロップダウンメニューから再度選択してください。");
		}
	}

	public void writeShopName(String store) {
		// 買付先ショップ名--------------------------------------------------
		try {
			// A null or empty shop name leaves the field untouched.
			if (store == null || store.isEmpty()) {
				return;
			}
			interval();
			inputText(By.xpath("//p[text()='買付先ショップ名']/../../..//input"), store);
			getLog().getLogger().info("Set shop name " + store);
			interval();
			scroll(100);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(10, "買付先ショップ名の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。");
		}
	}

	public void selectShipFrom(Country country) {
		moveToPanel("発送地") ;// 発送地の位置までマウスでスクロールする。
		try {
			selectLocation("発送地", country);
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(11, "発送地の入力中にエラーが発生しました。入力に誤りがあります。\n出品シートのドロップダウンメニューから再度選択してください。");
		}
	}

	public void writePrice(int price) {
		// 商品価格
		try {
			moveToPanel("関税"); // 商品価格の位置までマウスでスクロールする。
			inputText(By.xpath("//p[text()='商品価格']/../../..//input"), String.valueOf(price));
			interval();
			getLog().getLogger().info("Write price:" + price);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// Code 18 is shared with the tag errors.
			throw new MyException(18, "価格の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + price + "」");
		}
	}

	public void setReferencePrice(int price, int refPrice) {
		moveToPanel("参考価格/通常出品価格");
		// A refPrice of 0 means there is none; the panel is scrolled to in any case.
		if (refPrice == 0) {
			getLog().getLogger().info("No ReferencePrice.");
			return;
		}
		// A reference price below price minus Config.getNotShipDiscountA() is skipped: with price
		// 10000 and a discount of 1000, 8500 is skipped while 9000 is entered.
		if (refPrice < price - Config.getNotShipDiscountA()) {
			getLog().getLogger().warning("Set reference price " + refPrice + " is lower than price " + price);
			return;
		}
		try {
			String radioButtonXpath = "//span[text()='参考価格']/..";
			click(By.xpath(radioButtonXpath));
			interval();
			inputText(By.xpath("//p[text()='参考価格/通常出品価格']/../../..//input[@class='bmm-c-text-field bmm-c-text-field--half-size-char']"), String.valueOf(refPrice));
			interval();
			getLog().getLogger().info("ReferencePrice is " + refPrice);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(19, "参考価格の入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + refPrice + "」");
		}
	}

	protected void writeBuyingInfo(Boolean writeBuying, String buyingUrls) {
		// writeBuying is unboxed, so it must not be null.
		if (!writeBuying) {
			return;
		}
		moveToPanel("買付先メモ");
		String[] BLACK_LIST = {
				"bonanza", "jollychic", "rakuten", "amazon", "shopping.yahoo.", "dena-ec", "netsea",
				"moshimo", "speed-trade", "ebay", "auction",
				"marketplace.asos", "sammydress", "wholesale7", "rosegal",
				"dear-lover", "onecases", "fusionswag", "lovelywholesale",
				"sheinside", "shein.com", "aliexpress", "kenex", "netsea",
				"facebook", "bidders", "modaqueen", "miraitonya",
				"taobao","lovedesignerbags", "yourfashionmojo",
				"q0010","fashion58", "romwe","alibaba","jomashop","g6range","zaful", "dhgate","joli.sg","fabrixquare","ticwatches","designerposhwatches"
		};
		// A keyword found anywhere in the whole comma-joined string skips every URL, not only the
		// matching one.
		for(String keyword: BLACK_LIST) {
			if(buyingUrls.indexOf(keyword) != -1) {
				getLog().getLogger().info("black list keyword:" + keyword);
				return;
			}
		}
		
		String[] urls = buyingUrls.split(",");
		getLog().getLogger().info("buying url count:" + urls.length);
		int con = 0;
		int line = 0;
		
		for (String url: urls) {
			scroll(200);
			// Each memo row owns three text inputs, so row n uses index 3n for the domain and 3n+1
			// for the URL; the second URL goes to indexes 3 and 4.
			con = line * 3;
			String[] words = url.split("/");
			// ドメインが取れるURLのみ、ドメインとURLを入力する
			if(words.length > 2) {
				String domain = words[2].replace("www.", "");
				List<WebElement> elms = driver.findElements(By.xpath("//p[text()='買付先メモ']/../../..//input[@class='bmm-c-text-field']"));
				moveToElement(elms.get(con));
				elms.get(con).sendKeys(domain);
				elms.get(con + 1).sendKeys(url);
			}
			// 次の行を確認
			line++;
			// 次のURLがあれば行を追加するボタンをクリック
			if (urls.length > line ) {
				driver.findElement(By.xpath("//*[text()='買付先メモを追加']")).click();
				sleep(100);
			}
		}
	}
	
	private boolean hasStyleForm() {
		// Checks for the 型番/識別メモ label, which decides which error message writeStylelNo reports.
		if(driver.findElements(By.xpath("//p[text()='型番/識別メモ']")).size() == 0) {
			return false;
		}
		return true;
	}

	public void writeStylelNo(String brandName, List<String> stylesNo) {
		moveToPanel("品番/識別メモ");
		String NobrandCanNotSelectStyleNo = "BUYMAに登録されていないブランドで型番メモの入力はできません。他の項目をご利用ください。";
		// No style number is written without a brand
		if (isNobrand(brandName)) {
			return;
		}
		try {
			if (stylesNo == null) {
				return;
			}
			// Brands marked with '!' (or fullwidth '！') go to the error path
			if (brandName.replace("！", "!").indexOf("!") != -1) {
				throw new Exception();
			}

			for (int i = 0; i < stylesNo.size(); i++) {

				// 2つ以上の場合は追加ボタン押す
				if (i > 0) {
					
					scroll(250);
					findElementsByName("品番を追加").get(0).click();
					interval();
				}
				String line = stylesNo.get(i).trim();
				if (line.length() > 0) {
					line = TextFilter.removeErrorText(line);
				}
				// A line without a comma fills both columns: "AB123" becomes "AB123,AB123".
				// "A,B,C" uses only A and B. An empty line becomes ",", which split turns into an
				// empty array, so it is skipped. "X," yields one field, so the second column
				// lookup throws and ends in code 22.
				if (line.indexOf(",") == -1) {
					line = line + "," +  line;
				}
				String[] styleMemo = line.split(",");
				int lineNum = i+1;
				if(styleMemo.length == 0) {
					continue;
				}
				inputText(By.xpath("//div[contains(@class, 'sell-model-number-table')]//tbody/tr[" + lineNum + "]/td[1]/input"), String.valueOf(styleMemo[0]));
				interval();
				inputText(By.xpath("//div[contains(@class, 'sell-model-number-table')]//tbody/tr[" + lineNum + "]/td[2]/input"), String.valueOf(styleMemo[1]));
				interval();
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			// Without the style form the error points to brand selection; with the form present it
			// points to the input format.
			if (!hasStyleForm()) {
				if (brandName.replace("！", "!").indexOf("!") != -1) {
					throw new MyException(22, NobrandCanNotSelectStyleNo);
				}
				throw new MyException(22, "型番、識別メモの入力中にエラーが発生しました。" + "\nブランドの選択ができていない可能性があります。出品シートからブランド名を選択し直してください。" + "\nまた、出品中にBUYMAの画面でブランドを選択できているかご確認ください。" + "\nBUYMAに登録されていないブランドやノーブランドで型番の設定は行えません。");
			} else {
				throw new MyException(22, "型番、識別メモの入力中にエラーが発生しました。入力方法に誤りがないかご確認ください。https://docs.example/style-no");
			}
		}
		scroll(300);
	}

	public void selectTariff(String tariff) {
		moveToPanel("関税");

		try {
			getLog().getLogger().info("[Tariff]" + tariff);

			// お客様負担
			if (tariff.equals("お客様負担")) {
				return;
			}

			findElementsByName("関税込み (購入者の関税負担なし)").get(0).click();
			interval();

			if (tariff.equals("購入者申請時、全額負担")) {
				findElementsByName(tariff).get(0).click();
			}
			interval();
		} catch (Exception e) {
			getLog().getLogger().warning("SalePage.selectTariff() has error");
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(23, "関税の設定中にエラーが発生しました。入力内容に誤りがないかご確認ください。「" + tariff + "」");
		}
	}

	public void writeMemo(String memo) {
		interval();
		moveToPanel("品番/識別メモ");
		try {
			// String.valueOf turns a null memo into the text "null", which is then typed.
			inputText(By.xpath("//p[text()='出品メモ']/../../..//textarea"), String.valueOf(memo));
			interval();
			getLog().getLogger().info("Write memo " + memo);
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(24, "メモの入力中にエラーが発生しました。特殊文字などBUYMAで利用できない文字を使っていないかご確認ください。");
		}
	}

	public String readErrorMessages() {
		// Each alert box's text is added after a newline. With no alerts the result is empty, and
		// on an error the text collected so far is returned.
		String message = "";
		try {
			List<WebElement> elements = driver.findElements(By.xpath("//div[@class=\"bmm-c-box--alert\"]"));
			for(int i=0; i < elements.size(); i++) {
				message += "\n" + elements.get(i).getText();
			}
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return message;
	}
	
	private boolean isComplete(String keyword) {
		// Succeeds only when exactly one element contains the keyword, polling for up to 30
		// intervals.
		for (int j = 0; j < 30; j++) {
			interval();
			if (findElementsByConteinText(keyword).size() == 1) {
				return true;
			}
		}
		return false;
	}
	
	public int sale(String itemId) {
		// 入力内容を確認するボタンを押す
		interval();
		// If the confirm button is missing, get(0) throws and the exception reaches the caller.
		findElementsByConteinText("入力内容を確認する").get(0).click();

		for (int i = 0; i < 15; i++) {
			interval();
			List<WebElement> elements = findElementsByConteinText("公開する");
			if (elements.size() > 0) {
				elements.get(0).click();
				// Once publish is clicked the result depends only on the completion text; the
				// screenshot below is taken only when the publish button never appeared.
				if(isComplete("出品が完了しました")) return SALE_SUCCESS;
				return SALE_ERROR;
			}
		}
		
		// 公開するボタンが見つかりませんでした
		File screenShot = new File(Config.ERROR_IMG_FOLDER + File.separator + itemId + "-sale-error.png");
		takeScreenShot(screenShot);

		return SALE_ERROR;
	}
	
	public int save() {
		try {
			for (int i = 0; i < 15; i++) {
				interval();
				List<WebElement> elms = findElementsByConteinText("下書き保存する");
				// The draft button is clicked only when exactly one exists. If it never does, the
				// completion check still runs and normally ends in DRAFT_ERROR.
				if (elms.size() == 1) {
					disableAlart();
					elms.get(0).click();
					break;
				}
			}
			if(isComplete("下書きの保存が完了しました")) return DRAFT_SUCCESS;
		} catch (Exception e) {
			getLog().getLogger().warning("save as draft error");
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return DRAFT_ERROR;
	}

	private boolean isSized() {
		// True when any element's text contains the auto-size notice.
		List<WebElement> elms = driver.findElements(By.xpath("//*[contains(text(), 'サイズ情報を自動で反映')]"));
		for(WebElement elm: elms) {
			return true;
		}
		return false;
	}

	public void selectColorSize(ColorSize colorSize) {
		// A fresh SizeColor is made on every call and shares this page's driver.
		SizeColor sizeColor = new SizeColor();
		sizeColor.setDriver(driver);

		// SELECT COLOR
		moveToPanel("色・サイズ");
		scroll(200);
		try {
			sizeColor.selectColors(colorSize.getColorList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(String.format(baseErrorMessageWithUrl, "色",colorSize.getColorList().toString(),"https://docs.example/color"));
		}

		// SELECT SIZE
		moveToPanel("色・サイズ");
		scroll(200);
		// When the page shows the auto-size notice, size selection is skipped and only the colours
		// are set.
		if (isSized()) {
			return;
		}
		try {
			sizeColor.selectSizes(colorSize.getSizeList());
		} catch (MyException e) {
			throw e;
		} catch (Exception e) {
			getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new MyException(String.format("%sの入力中にエラーが発生しました。入力内容に誤りがないかご確認ください。\n%s\n参考ページ：%s", "サイズ", colorSize.getSizeList().toString(), "https://docs.example/size"));
		}
	}
}
