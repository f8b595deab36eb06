/*
 * Drives a Chrome session through Browser to scrape one ASOS product page into a CsvItem, or to
 * reject it. readItem opens the page from csvItem.folder and returns null for a closed or
 * non-product page, an out-of-stock item, real leather, or a blacklisted word in the title.
 * Otherwise it fills title, GBP and converted prices, brand, color, sizes, description and URL,
 * and downloads the images into a folder named after the id. The driver must already be started:
 * main calls startChrome before readItem and quits the driver in finally.
 */
package team.asos;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.CsvItem;
import com.almevan.newDisplayTool.Log;
import com.almevan.newDisplayTool.SalePage2018;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.Dao;
import net.melvetec.img.ImgDonwloader;
import net.melvetec.selenium.Browser;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class AsosItemPage extends Browser{

	private Log log = new Log();
	/**
	 * Multiplier applied to the whole-pound price before SALE_RATE and FEE; see toAlmevanPrice.
	 */
	private Integer GBP_RATE = 155;
	private double SALE_RATE = 1.3;
	private int FEE = 1400;

	/**
	 * Matched with find against the lowercased title, so any of these words anywhere in it, even
	 * inside a longer word, rejects the item.
	 */
	private String BLACK_LIST_REGEX = "(allsaints|emelyn|ted baker|stradivairus|chuck taylor|burton menswear"
			+ "|superdry|converse|convserse|stradivarius|bershka|pull\\&bear|fred perry|oysho)";
	
	public static void main(String[] args) {
		AsosItemPage asosItemPage = new AsosItemPage();
		
		try {
			asosItemPage.startChrome(false);
			
			// folderだけ設定すれば後は実行で読み取る
			CsvItem csvItem = new CsvItem();
			csvItem.folder = "13150474";
			
			csvItem = asosItemPage.readItem(csvItem);
			if(csvItem == null) {
				/**
				 * 各種事由で出品できない場合はこちら    
				 */
				return;
			}
			
			/**
			 * 出品できる場合、読み取った情報を出力する。   
			 */
			asosItemPage.log.getLogger().info(csvItem.toString()); 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			asosItemPage.driver.quit();
			// Runs after a normal return, a null result or an exception, so the browser is closed
			// and the JVM ends in each case.
			System.exit(0);
		}
	}
	
	/**
	 * 1 アイテムページにいく。
	 * 2 必要な情報(folder,brand,itemName,memo,priceA,color,comment,url)を readする。
	 */
	public CsvItem readItem(CsvItem csvItem) {
		if(!openPageById(csvItem.folder)) {
			return null;
		}

		if(!isItemPage()) {
			return null;
		}
		
		// While the error heading is shown, clicks TRY AGAIN and refreshes with 10-second waits.
		// The loop repeats until the heading is gone, before any reading starts.
		while(isSomethingHappen()) {
			System.out.println("something happen");
			click(By.linkText("TRY AGAIN"));
			sleep(10000);
			driver.navigate().refresh();
			sleep(10000);
		}
		
		if(isOutOfStock()) {
			return null;
		}
		
		if(isLeather()) {
			return null;
		}
	
		// The blacklist below is checked against the full title, not the shortened itemName.
		String name = readTitle();
		csvItem.itemName = shorten(name);

		// Blacklist チェック。渡された商品名の中に、特定のワードが入っているかを確認。入っていたらNULLを返し、以後の処理をストップ。
		if(isExceptBrand(name)) {
			return null;
		}

		// asosでは通常UKなので、ポンドで取得してそれから換算
		String price = readPrice();
		csvItem.memo = price;
		csvItem.priceA = toAlmevanPrice(price);
		
		csvItem.brand = readBrand();
	
		// 色取得
		String enColor = readColor();
		
		// Daoを辞書のように使い、英語の色名から日本語の色名を取得する
		csvItem.colorLine = String.format("%s,%s",Dao.selectJpColorByUsColor(enColor), enColor); 
		
		// 在庫切れのサイズを色と合わせて設定
		csvItem.ammount = readNoStockSize(enColor);
		
		csvItem.comment = readComment();	
		
		// 在庫ありのサイズとサイズ説明
		csvItem.sizeComment = (readStockSize() + "\n" + readSizeDesc());
		
		// readStockSize falls back to "ONE SIZE / FREE SIZE" when no size option is listed, so
		// that case also lands here. Otherwise sizeLine keeps whatever value it had.
		if(csvItem.sizeComment.indexOf("ONE SIZE") != -1) {
			csvItem.sizeLine = ("ONE SIZE,M");
		}

		csvItem.url = driver.getCurrentUrl();

		// 画像を保存
		saveImgUrls(csvItem.folder);
		log.getLogger().info(String.format("%s original price is %s", csvItem.folder, price));
		return csvItem;
	}


	private boolean isSomethingHappen() {
		List<WebElement> elms = driver.findElements(By.xpath("//div[@class='container']/h1"));
		for (WebElement webElement : elms) {
			String text = webElement.getText();
			if(text.toLowerCase().indexOf("something has gone wrong") != -1) {
				return true;
			}
		}
		return false;
	}

	private boolean isItemPage() {
		sleep(1000);
		String url = driver.getCurrentUrl();

		// Any URL containing "prd" counts as a product page. The one-second sleep above gives the
		// navigation time to settle first.
		if(url.matches(".*prd.*")) {
			return true;
		}
		else {

			log.getLogger().warning("this is not item page.");
			return false;
		}
	}

	private boolean isExceptBrand(String name) {
		Pattern pattern = Pattern.compile(BLACK_LIST_REGEX);
		name = name.toLowerCase();
		Matcher matcher = pattern.matcher(name);
		if(matcher.find()) {
			System.err.println("this is except brand:" + name);
			return true;
		}
		return false;
	}

	private boolean isLeather() {
		String discription = driver.findElement(By.xpath("//section[@class='product-description']")).getText().toLowerCase();
		if(discription.indexOf("real leather") != -1) {
			System.err.println("This is real leather");
			return true;
		}
		return false;
	}
	
	/**
	 * 商品名を先頭の単語から削り、サイズを60以内に収める
	 */
	private String shorten(String title) {
		// Drops leading words until SalePage2018.getSize reports 60 or less, keeping the end of
		// the title.
		int len = SalePage2018.getSize(title);
		while (len > 60) {
			title = removeHeadWord(title);
			len = SalePage2018.getSize(title);
		} 
		return title;
	}
	
	private String removeHeadWord(String text) {
		// Cuts through the first space: "ASOS DESIGN skinny jeans" becomes "DESIGN skinny jeans".
		int start = text.indexOf(" ") + 1;
		return text.substring(start);
	}
	

	/**
	 * GBPの値から作成
	 */
	private String toAlmevanPrice(String stingPrice) {
		// Expects "£" followed by digits only, as readPrice returns. Anything else makes
		// Integer.valueOf throw NumberFormatException.
		int price = Integer.valueOf(stingPrice.replace("£", ""));
		price = GBP_RATE * price;
		double p = 0;
		
		System.out.println("-------priceMaker()---------");
		// 価格の入力値確認(安全機能)
		System.out.println("input:" + price);
		
		// 1.3倍
		p = price * SALE_RATE;	
		
		System.out.println("After bairtsu:" + p);
		// +FEE
		p += FEE;
		int cut = 100;
		System.out.println("Add fee:" + p);
		// 百円単位に四捨五入
		p = Math.round(p/cut) * cut;		
		System.out.println("Round:" + p);	
		System.out.println("--------end--------");
		// Splitting on "." removes the ".0" that String.valueOf adds to a double, so "6200.0" is
		// returned as "6200".
		return String.valueOf(p).split("\\.")[0];
	}

	private boolean openPageById(String id) {
		// 今のページ比べる事によってNot Foundページかを判定
		String url = driver.getCurrentUrl();
		
		// idからURLを作成
		String target =String.format("https://www.asos.com/prd/%s", id);
		// 見つからなかったらURLは変わらない
		driver.get(target);
		sleep(3000);
		// Navigating to a missing id either leaves the URL unchanged or redirects to the home
		// page. Both cases count as closed.
		if(url.equals(driver.getCurrentUrl())) {
			// page not found時の処理
			log.getLogger().warning(String.format("%s has closed", id));
			return false;
		}
		else if(driver.getCurrentUrl().equals("https://www.asos.com/")) {
			log.getLogger().warning(String.format("%s has closed", id));
			return false;
		}
		return true;
	}


	/**
	 * Returns "2" (the quantity), then a line "color,size" for each option whose text contains
	 * "Not", the size being the part before " - " with spaces removed: "UK 8 - …" adds "\nBlack,UK8".
	 */
	public String readNoStockSize(String color) {
		// 在庫が無いサイズを抜き出したテキストを生成
		String stock = "2";
		
		List<WebElement> elms = driver.findElements(By.xpath("//*[@id=\"product-size\"]/section/div/div[1]/div[2]/select//option[contains(text(), 'Not')]"));
		for (WebElement webElement : elms) {
			stock += ("\n" + color + "," + webElement.getText().split(" - ")[0].replace(" ", ""));
		}
		return stock;
	}

	private String readStockSize() {
		// 在庫があるサイズを抜き出したテキストを生成
		String text = "【在庫あり】\n";
		List<WebElement> elms = driver.findElements(By.xpath("//*[@id=\"product-size\"]/section/div/div[1]/div[2]/select//option"));
		for (WebElement webElement : elms) {
			String size = webElement.getText();
			// Skips sold-out options and options with empty text, such as a blank placeholder.
			if(size.indexOf("Not") == -1 && size.length() != 0) {
				text += (size + "\n");
			}
		}
		// The reference comparison holds because text still points at the same interned literal
		// when nothing was appended.
		if(text == "【在庫あり】\n") {
			text = "ONE SIZE / FREE SIZE\n";
		}		
		return text;
	}

	private String readSizeDesc() {
		// The size and model sections are read after expanding SHOW MORE and waiting three
		// seconds. A missing section adds nothing, so the result can be empty.
		click(By.xpath("//*[text()='SHOW MORE']"));
		sleep(3000);
		String text = "";
		List<WebElement> elms = driver.findElements(By.xpath("//div[@class='size-and-fit']"));
		if(elms.size() != 0) {
			text = elms.get(0).getText() + "\n";
		}
		// MODEL INFO
		elms = driver.findElements(By.xpath("//div[@class='about-me']"));
		if(elms.size() != 0) {
			text += elms.get(0).getText() + "\n";
		}
		return text;
	}

	public boolean isOutOfStock() {
		List<WebElement> elms = driver.findElements(By.xpath("//h3[@class='product-out-of-stock-label']"));
		if (elms.size() != 0) {
			log.getLogger().warning("out of stock");
			return true;
		}
		log.getLogger().info("has stock");
		return false;
	}

	public void saveImgUrls(String id) {
		ArrayList<String> urls = new ArrayList<>();
		String param = "?$XXL$&wid=800&fit=constrain";
	
		List<WebElement> webElements = driver.findElements(By.xpath("//li[contains(@class, 'image-thumbnail')]//img"));
		for (WebElement webElement : webElements) {
			String url = webElement.getAttribute("src");
			if(url != null) {
				// Each thumbnail's query string is replaced by the fixed 800-wide parameters, and
				// indexOf drops repeats, so thumbnails of one image give one URL.
				url = url.split("\\?")[0] + param;
				System.out.println("url:" + url);
				if(urls.indexOf(url) == -1) {
					System.out.println("->OK");
					urls.add(url);
				} else {
					System.out.print(":NG");
				}
			}
		}
		
		String imgFolderPath = Config.DISPLAY_FOLDER + File.separator + id + File.separator;
		// mkdir creates only the last level, so DISPLAY_FOLDER has to exist already.
		new File(imgFolderPath).mkdir();
		sleep(500);
		ImgDonwloader.download(urls, imgFolderPath);
	}

	private String readComment() {
		return getText(By.xpath("//div[@class='product-description']"));
	}

	private String readColor() {
		return driver.findElement(By.xpath("//div[@id='product-colour']/section/div/div/span")).getText();
	}

	private String readBrand() {
		return "ASOS";
	}
	/**
	 * ポンドの価格を返す
	 * 小数部分切り捨て
	 */
	private String readPrice() {
		String price = getTextByXpath("//div[@id='product-price']/div/span[2]");
		// Keeps the "£" sign: "£24.99" becomes "£24", which is the form toAlmevanPrice expects.
		return price.split("\\.")[0];
	}

	/**
	 * 商品タイトルのテキストを返す
	 */
	private String readTitle() {
		return driver.findElement(By.xpath("//div[@id='aside-content']/div/h1")).getText();
	}
}
