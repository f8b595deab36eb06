/*
 * Scrapes an item detail page through the Selenium driver field. openItem navigates to an item
 * URL, and the read and get methods then pull color, size, style number, prices, shipping options,
 * category, tags, theme and other fields from whatever page is loaded. Each method runs its own
 * XPath queries, so navigation must come first. Several turn page text into one "name,value" line
 * per entry. Missing optional elements mostly give empty strings, zero or defaults rather than
 * errors.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Category;
import com.almevan.item.CategoryMapping;
import com.almevan.item.Shipping2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import old.display.Utility;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ItemPage extends Almevan {
	private static final long serialVersionUID = 1L;
	/**
	 * Matches a run of digits; compiled once here and used by getUserId.
	 */
	private Pattern patternNo;

	public ItemPage() {
		patternNo = Pattern.compile("[0-9]+");
	}

	/**
	 * Builds one line per color header cell. The cell 色指定なし is kept as is. Other cells become
	 * "family,name": the family comes from the second class token of the first span, mapped by
	 * enColorNameToJp, and the name from the second span.
	 */
	public String readColor() {
		String colorLline = "";
		List<WebElement> colorElements = driver.findElements(By.xpath("//th[@class='cse-set__color']"));
		for (int i = 0; i < colorElements.size(); i++) {
			String color = colorElements.get(i).getText().trim();
			if (color.equals("色指定なし")) {
				colorLline += String.format("%s\n", color);
			} else {
				color = colorElements.get(i).findElement(By.xpath("./a/span[1]")).getAttribute("class").split(" ")[1];
				color = enColorNameToJp(color);
				String name = colorElements.get(i).findElement(By.xpath("./a/span[2]")).getText();
				colorLline += String.format("%s,%s\n", color, name);
			}
		}
		return colorLline.trim();
	}

	/**
	 * Each span beside the ブランド型番 label gives a line with its text on both sides of the comma,
	 * e.g. ABC123 becomes ABC123,ABC123.
	 */
	public String readStyleNo() {
		String style = "";
		List<WebElement> eles = driver.findElements(By.xpath("//*[text()='ブランド型番']/..//span"));
		for (int i = 0; i < eles.size(); i++) {
			String text = eles.get(i).getText();
			style += String.format("%s,%s\n", text, text);
		}
		return style.trim();
	}

	/**
	 * Maps the color class name used on the item page to its Japanese color
	 * family; unknown names become マルチカラー.
	 * 
	 * @param enColorName
	 * @return
	 */
	private String enColorNameToJp(String enColorName) {
		switch (enColorName) {
		case "black":
			return "ブラック系";
		case "yellow":
			return "イエロー系";
		case "orange":
			return "オレンジ系";

		case "khaki":
			return "カーキー系";
		case "clear":
			return "クリア系";
		case "green":
			return "グリーン系";
		case "gray":
			return "グレー系";
		case "gold":
			return "ゴールド系";
		case "silver":
			return "シルバー系";
		case "navy":
			return "ネイビー系";
		case "purple":
			return "パープル系";
		case "pink":
			return "ピンク系";
		case "brown":
			return "ブラウン系";
		case "blue":
			return "ブルー系";
		case "beige":
			return "ベージュ系";
		case "white":
			return "ホワイト系";
		case "red":
			return "レッド系";
		default:
			return "マルチカラー";
		}
	}

	/**
	 * Starts with a 指定なし line and adds one "name,search size" line per first table cell. "M (JP
	 * M)" splits at the last '(' into M and JP M, dropping the final character. Cells without '('
	 * get 指定なし. A cell reading ONE SIZE or FREE returns at once, discarding earlier lines, and no
	 * cells at all gives FREE SIZE.
	 */
	public String readSize() {
		// <table class="cse-set__table">
		String sizeLine = "指定なし\n";
		List<WebElement> sizeElements = driver.findElements(By.xpath("//table[@class='cse-set__table']//tr/td[1]"));
		for (int i = 0; i < sizeElements.size(); i++) {
			String size = sizeElements.get(i).getText();
			int end = size.lastIndexOf("(");
			if (end == -1) {
				if (size.equals("ONE SIZE")) {
					return size;
				}
				if (size.equals("FREE")) {
					return "FREE SIZE";
				}
				sizeLine += String.format("%s,指定なし\n", size);
			} else {
				String sizeName = size.substring(0, end).trim();
				String searchSize = size.substring(end + 1, size.length() - 1).trim();
				sizeLine += String.format("%s,%s\n", sizeName, searchSize);
			}
		}
		if (sizeElements.size() == 0) {
			return "FREE SIZE";
		}
		return sizeLine.trim();
	}

	public void openItem(String id) {
		driver.navigate().to("http://www.almevan.com/item/" + id);
	}

	public boolean hasItem() {
		String page = getDriver().getPageSource();
		// indexOf gives -1 for each absent message, so the sum is -2 when neither appears. One
		// message found at position 500 gives 499, and the item counts as gone.
		int check = page.indexOf("申し訳ございません。お探しの商品は既に出品がとりやめられました。");
		check += page.indexOf("お客様がお探しのページは見つかりませんでした。");
		if (check > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Joins the size table text, minus its header line, and the first free_txt paragraph with a
	 * blank line between. getComment reads the second paragraph, so the page needs that many
	 * paragraphs or get throws.
	 */
	public String getColorDesc() {
		String text = driver.findElements(By.xpath("//p[@class='free_txt']")).get(0).getText();
		text = getTextByXpath("//*[@class='cse-set__table-wrap']").replace("サイズの名称 (参考日本サイズ)\n", "") + "\n\n"
				+ text + '\n';
		return text;

	}

	/**
	 * true when the info box does not mention 着払 (cash on delivery)
	 * 
	 * @return
	 */
	public boolean getPayedA() {
		boolean result = true;
		String payed = getTextByXpath("//div[@class='info_box_wrap']");
		int con = payed.indexOf("着払");
		if (con == -1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public String getComment() {
		String comment = driver.findElements(By.xpath("//p[@class='free_txt']")).get(1).getText();
		return comment;
	}

	public String readModel() {
		String model = "";
		try {
			model = getTextByXpath("//span[@itemprop='model']");
			System.out.println("Model:" + model);
		} catch (Exception e) {
			System.out.println("No model");
		}
		return model;
	}

	/**
	 * True unless the page source contains the 国内発送 (送料着払) phrase anywhere.
	 */
	public boolean getIncludeShip() {
		String text = driver.getPageSource();
		boolean shipr = false;
		int ship = text.indexOf("国内発送 (送料着払)");
		if (ship != -1) {
			shipr = false;
		} else {
			shipr = true;
		}
		return shipr;
	}

	public String getUserName() {
		String userName = null;
		userName = getTextByXpath("//p[@id='buyer_name']/a");
		return userName;
	}

	/**
	 * Takes the first digit run in the buyer link's URL, so a link containing /123/ gives 123; a
	 * URL without digits throws RuntimeException.
	 */
	public String getUserId() {
		String url = getLinkByXpath("//p[@id='buyer_name']/a");
		Matcher m = patternNo.matcher(url);
		if (m.find()) {
			url = m.group();
			System.out.println("UserId:" + url);
			return url;
		} else {
			throw new RuntimeException(String.format("Not found user id from %s", url));
		}
	}

	public int getPrice() {
		String priceString = null;
		priceString = getTextByXpath("//span[@class='price_txt']");
		int price = Item.toIntPric(priceString);
		return price;
	}

	/**
	 * Returns 0 when no percent_refer span exists or reading it throws; otherwise parses the first
	 * span's text.
	 */
	public int getReferencePrice() {
		try {
			List<WebElement> webElements = driver.findElements(By.xpath("//span[@class='percent_refer']"));
			if (webElements.size() <= 0) {
				return 0;
			}
			int rf = Item.toIntPric(webElements.get(0).getText());
			return rf;
		} catch (Exception e) {
			Utility.print("No ReferencePrice");
		}
		return 0;
	}

	public List<Shipping2> getShippingList() {
		List<Shipping2> list = new ArrayList<Shipping2>();

		// The price column is 1 unless the first header cell reads 価格種類, then 2; the title is
		// always the column just before the price.
		int priceIndex = 1;
		String headerXpath = "//table[@class='fab-table fab-table-bordered']/thead/tr/th[1]";
		List<WebElement> webElements = driver.findElements(By.xpath(headerXpath));

		if (webElements.size() > 0 && webElements.get(0).getText().equals("価格種類")) {
			priceIndex = 2;
		}

		String rowXpath = "//table[@class='fab-table fab-table-bordered']/tbody/tr";
		webElements = driver.findElements(By.xpath(rowXpath));
		for (WebElement webElement : webElements) {
			List<WebElement> tds = webElement.findElements(By.xpath("td"));
			System.out.println(tds.size());
			Shipping2 shipping = new Shipping2();
			String price = tds.get(priceIndex).getText();
			// Rows priced 着払い are skipped; other prices lose '+' signs before parsing.
			if (price.equals("着払い")) {
				continue;
			}
			price = price.replaceAll("\\+", "");
			int p = Item.toIntPric(price);
			shipping.setTitle(tds.get(priceIndex - 1).getText());
			shipping.setPrice(p);
			list.add(shipping);
		}
		return list;
	}

	public String getSeason() {
		String season = null;
		try {
			season = getTextByXpath("//dt[text() = 'シーズン']/../dd");
			System.out.println("[season]" + season);
		} catch (Exception e) {
			System.out.println("No season");
			return "";
		}
		System.out.println("[season]" + season);
		return season;
	}

	public String getItemId() {
		String link = driver.getCurrentUrl();
		String itemId = Item.toId(link);
		Utility.print(itemId);
		return itemId;
	}

	public String getItemTitle() {
		String title = getTextByXpath("//h1/span");
		title = title.replace("･", " ");
		return title;
	}

	public Category getCategory() {
		// Looks up the digits after /r/-C in the last breadcrumb link, prefixed with C, in the
		// shared CategoryMapping, then lets the visible link text set the small level. If the ID
		// is unmapped, up to three link texts fill big, middle and small instead. No links, no ID
		// or any exception leave an empty Category.
		sleep(500);
		Category categ = new Category();

		try {
			String xPath = "//dl[@id='s_cate']/dd/ul[contains(@class, 'detail_txt_list')]/li/a";
			List<WebElement> cateElements = driver.findElements(By.xpath(xPath));

			if (cateElements.size() > 0) {
				// Get the last category link (smallest level)
				WebElement lastCategoryLink = cateElements.get(cateElements.size() - 1);
				String href = lastCategoryLink.getAttribute("href");

				// Extract category ID from href like /r/-C001001008/
				Pattern pattern = Pattern.compile("/r/-C(\\d+)/");
				Matcher matcher = pattern.matcher(href);

				if (matcher.find()) {
					String categoryId = "C" + matcher.group(1);
					System.out.println("Extracted category ID: " + categoryId);
					// Get category from shared mapping instance
					CategoryMapping mapping = CategoryMapping.getInstance();
					Category mappedCategory = mapping.getCategoryFromId(categoryId);

					if (mappedCategory != null) {
						categ = mappedCategory;
						applyVisibleSmallCategory(categ, lastCategoryLink.getText());
						System.out.println("Category mapped successfully: " + categ.toString());
					} else {
						System.err.println("Category ID not found in mapping: " + categoryId);
						// Fall back to text-based parsing
						if (cateElements.size() >= 1)
							categ.setBig(cateElements.get(0).getText().trim());
						if (cateElements.size() >= 2)
							categ.setMiddle(cateElements.get(1).getText().trim());
						if (cateElements.size() >= 3)
							categ.setSmall(cateElements.get(2).getText().trim());
					}
				} else {
					System.err.println("Could not extract category ID from href: " + href);
				}
			} else {
				System.err.println("No category elements found on the page");
			}
		} catch (Exception e) {
			System.err.println("getCategory() error: " + e.getMessage());
			e.printStackTrace();
		}
		return categ;
	}

	// A non-blank visible breadcrumb text overrides the mapped small category.
	static void applyVisibleSmallCategory(Category category, String visibleSmallCategory) {
		if (visibleSmallCategory == null) {
			return;
		}

		String smallCategory = visibleSmallCategory.trim();
		if (!smallCategory.isEmpty()) {
			category.setSmall(smallCategory);
		}
	}

	/**
	 * Joins tag link texts with commas in page order, leaving out スピード配送; with no tags the result
	 * is empty.
	 */
	public String getTag() {
		String tagPath = "//li[@class='n_common_TagStyle']/a";

		List<WebElement> tagsElements = driver.findElements(By.xpath(tagPath));
		String tags = "";
		for (WebElement webElement : tagsElements) {
			String tagText = webElement.getText().trim();
			if (tagText.equals("スピード配送")) {
				continue;
			}
			if (tags.equals("")) {
			} else {
				tags += ",";
			}
			tags += tagText;
		}
		return tags;
	}

	public String getTheme() {
		// the theme link is the ulinelink whose data-vt mentions "theme"
		String unlineLinkXpath = "//a[@class='ulinelink']";
		List<WebElement> elms = driver.findElements(By.xpath(unlineLinkXpath));
		for (WebElement elm : elms) {
			String data = elm.getAttribute("data-vt");
			if (data != null && data.indexOf("theme") != -1) {
				String theme = elm.getText().trim();
				System.out.println("[Theme]" + theme);
				return theme;
			}
		}
		System.out.println("No theme");
		return "";
	}

	public String getBuyingArea() {
		String buyingArea = null;
		buyingArea = getTextByXpath("//dl[@id='s_buying_area']/dd/a");
		return buyingArea;
	}

	/**
	 * Without a brand link the result is 指定なし; otherwise " )" becomes ")" and a full-width '（'
	 * becomes '('.
	 */
	public String getBrand() {
		List<WebElement> elms = driver.findElements(By.xpath("//*[@id='s_brand']/dd/div/a"));
		if (elms.size() == 0) {
			return "指定なし";
		}
		String brand = elms.get(0).getText().trim();
		brand = brand.replace(" )", ")");
		brand = brand.replace("（", "(");
		return brand;
	}
}
