/*
 * Drives a seller's listing form in a browser through the inherited Selenium driver. It uploads up
 * to twenty images from an item folder, dismisses alerts, guides and price warnings, reads
 * outcomes and error text from the page source, and stores a newly listed item in the database. An
 * upload goes through uploadImag(File): it takes the ordered, capped list from selectImgs, exposes
 * the hidden file input, reads the remaining-slot text, sends the file, then waits until the
 * image-select label shows again. setSaleResult and setDraftCheck must run after a submit, before
 * isSaleResult or isDraftCheck is read.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.db.Dao;
import net.melvetec.img.ImageConverter;

import old.display.Utility;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

public class SalePage extends Almevan {
	private static final long serialVersionUID = 1L;


	protected boolean saleResult = false;
	protected boolean draftCheck ;
	protected static String modelSelectError = "モデルの選択に誤りがあります";
	protected static String imgPathError = "出品シートの「フォルダ名（A列）」に一致するフォルダが[デスクトップ→ ALMEVAN→ 出品]フォルダの中に見つかりませんでした。詳しくは「BUYER ASSIST 商品画像　保存場所」を検索してください。";

	/**
	 * Status codes: negative values are failures, zero is waiting and positive values are progress
	 * or success.
	 */
	public static int INVALID = -10;
	public static int DUPLICATION_ERROR=-11;
	public static int DRAFT_ERROR = -20;
	public static int SALE_ERROR = -30;
	public static int LIMIT_ERROR = -30;
	public static int ERROR = -1;
	public static int WAIT = 0;
	public static int SALEING = 10;
	public static int SALE_SUCCESS = 20;
	public static int DRAFT_SUCCESS = 30;
	public String openExhibitPage;


	/**出品確認ページから新しいitemIDを読み込む*/
	public String readNewItemId(String title){
		// Opens the listing management page and returns the text of the first item-name link found
		// there; the title appears only in the error log.
		String id="";
		try{
			driver.get("https://www.almevan.com/my/sell/#/");
			interval();
			closeAlert();
			interval();
		}catch(Exception e){
			e.printStackTrace();
			System.err.println("readNewItemId error: "+title);
			readNewItemId(title);
		}

		System.out.println("Reading New itemId...");
		String xpath = "//*[@class='item_name']/p[2]/a[1]";
		List<WebElement> items = driver.findElements(By.xpath(xpath));
		// Polls with no upper bound, so if no item link ever appears this method does not return.
		while(items.size() ==0){
			items = driver.findElements(By.xpath(xpath));
			interval();
		}
		id = items.get(0).getText();
		return id;
	}
	

	
	
	/**アカウントを紐づけて新しい商品IDをDBに保存する*/
	public void insertNewItem(String newItemId,String userId,String buyingUrl){
		try {
			Dao.insertItem(newItemId, userId, buyingUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	
	public boolean isSaleResult() {
		return saleResult;
	}


	public void setSaleResult() {
			// The two-second pause gives the page time to render the completion message before the
			// source is searched.
			sleep(2000);
			String source = driver.getPageSource();
			int i = source.indexOf("商品を出品しました。");
			if(i>0){
				this.saleResult=true;}
			else{
				this.saleResult=false;
			}
	}

	public void setDraftCheck() {
		sleep(2000);
		String source = driver.getPageSource();
		int i = source.indexOf("商品を下書き保存しました。");
		if(i>0){
			this.draftCheck=true;}
		else{
			this.draftCheck=false;
		}
	}

	public boolean isDraftCheck() {
		return draftCheck;
	}

	/**
	 * アラート消し
	 */
	public void closeAlert(){
		try{
			// Any open alert is accepted, because a text length is never below zero; with no
			// alert, switchTo throws and the catch logs that there is none.
			int con = driver.switchTo().alert().getText().length();
			if(con> -1){
				driver.switchTo().alert().accept();
			}
		}catch(Exception e){
			System.out.println("closeAlert: No Alert");
		}
	}

	/**
	 * 出品設定のガイドを消す。
	 */
	public void closeGuide(){
		try{
			// The guide is dismissed by clicking the first element whose whole text is the skip
			// label.
			List<WebElement> elms = driver.findElements(By.xpath("//*[text()='スキップ']"));
			if(elms.size()>0 ){
				elms.get(0).click();
			}
		}catch(Exception e){
			System.out.println("closeGuide: No Guide");
		}
	}

	public void closeReferenceAlert(){
		try {
			// The popup's submit button is clicked only when the full price-warning sentence is
			// present in the page source.
			if (driver.getPageSource().indexOf("通常出品価格/参考価格 に虚偽の設定があった場合、パーソナルショッパー停止処理を含め対応いたします。ご注意ください。") > -1) {
				click(By.cssSelector("button.js_submit.bt_popupSubmit"));
			}
		} catch (Exception e) {
			System.out.println("No reference big gap");
		}
	}

	public void alert(){

	}


	public void selectOldAllSize(){
		try{
			click(By.id("chk_all_checked_true"));
		}catch(Exception e){
			Utility.print("this item have no size");
		}
	}

	public void selectOverSea(){
		boolean overSea = true;
		if(overSea){
			click(By.xpath("//input[@id='rdoMyActArea2']"));
		}else{
			click(By.xpath("//input[@id='rdoMyActArea1']"));
		}
	}

	public void uploadImag(String itemId) {
		// The folder is Config.DISPLAY_FOLDER joined with the item id, for example item "A1"
		// resolves to DISPLAY_FOLDER/A1.
		File itemFolder = new File(Config.DISPLAY_FOLDER + File.separator + itemId);
		uploadImag(itemFolder);
		interval();
	}

	public boolean isLimit(){
		List<WebElement> elms = driver.findElements(By.xpath("//*[contains(text(),'商品登録・編集エラー')]"));
		if (elms.size() ==0){
			return false;
		}
		return true;
	}

	public void uploadImag(File itemFolder) {

		System.out.println("itemFolder is " + itemFolder);
		// A missing folder returns silently and nothing is uploaded.
		if (!itemFolder.exists()) {
			return;
		}

		List<File> imgs = null;
		try {
			imgs = selectImgs(itemFolder);
		} catch (Exception e) {
			System.err.println("Img Pass Error." +
					"Please check your Item Folder");
			throw new IllegalStateException("Img Pass Error. Please check your Item Folder: " + itemFolder, e);
		}
		// The count is capped at twenty and at the list size, so seven images give max = 7.
		int max = 20;
		if (imgs.size() < max) {
			max = imgs.size();
		}

		int i = 0;
		int error = 0;
		while (i < max && error <= 100) {
			File img = imgs.get(i);

			if (img.exists()) {
				try {
					//通常アップロード
					WebElement element = driver.findElement(By.xpath("//input[@type='file']"));

					//HIDE属性削除
					JavascriptExecutor js = (JavascriptExecutor) driver;
					// Removing the style attribute exposes the hidden file input, so the driver
					// can send a path to it.
					js.executeScript("arguments[0].removeAttribute('style')", element);
					sleep(500);
					// The count text is read before the send and passed to waitUploadImg.
					String status = readUploadImgCount();
					System.out.println("Img count:"+status);
					uploadImg(By.xpath("//input[@type='file']"), img.getPath());

					// i advances after a successful upload, or past a missing file; after 100 failed
					// uploads the loop ends. There is no wait after the 20th image, because the form
					// takes no more.
					if (++i < 20) {
						waitUploadImg(status);
					}
					sleep(200);
				} catch (Exception e) {
					// A failed attempt leaves i unchanged, so the same image is retried after one
					// second.
					error++;
					sleep(1000);
					e.getMessage();
					System.err.println( img.getPath());
				}
			} else {
				String imgFilePathError = img.getAbsolutePath()
						+ " は見つかりませんでした。フォルダ名、画像名が一致しているか確認して下さい。";
				System.err.println("Please check image  and folder name.");
				System.out.println("Image path is  "+"「" + imgFilePathError +"」");
				i++;

			}

		}
	}

	public void waitUploadImg(String lastStatus){
		// Each isReadinImg call already sleeps half a second, so each pass of this loop lasts
		// about 1.5 seconds.
		while(isReadinImg()){
			sleep(1000);
		}
		sleep(1000);
	}

	//now uploading...
	private boolean isReadinImg(){
		// Returns true, meaning an upload is still in progress, while the image-select label is
		// absent from the page; an exception returns false, which ends the wait.
		try {
			int index = driver.getPageSource().indexOf("画像を選択");
			if (index == -1) {
				sleep(500);
				return true;
			}
			System.out.println("waiting...");
			sleep(500);
			return false;
		}catch (Exception e){
			System.out.println(e.getMessage());
			sleep(500);
			return false;
		}
	}

	private String readUploadImgCount(){
			String s = driver.findElement(By.xpath("//div[@class='fab-design-mg--b15 fab-typo-bold']")).getText();
			// Strips the "remaining" prefix and the twenty-image note and leaves the count, so
			// "残り5枚 ※最高20枚までの登録が可能です" becomes "5".
			return s.replace("残り","").replace("枚 ※最高20枚までの登録が可能です","");
	}

	public List<File> selectImgs(File folder) {
		List<File> list = new ArrayList<>();
		File zzz = null;
		// If the folder is not a directory, listFiles returns null and the loop throws; uploadImag
		// reports that as an image path error.
		for (File file : folder.listFiles()) {
			if (file.getPath() != null) {
				if (file.getName().endsWith(".webp")) {
					// A WebP file is replaced by the path that Utility.webpReplaceWithPng returns.
					file=new File(Utility.webpReplaceWithPng(file.getAbsolutePath()));
				}
				if (file.getName().toLowerCase().endsWith(".avif")) {
					try {
						// An AVIF file is converted to a .jpg beside it, and the original is
						// deleted only on success; a failed conversion aborts the whole selection.
						String outputPath = file.getAbsolutePath().replaceAll("(?i)\\.avif$", ".jpg");
						if (ImageConverter.convertAvifToJpeg(file.getAbsolutePath(), outputPath)) {
							file.delete();
							file = new File(outputPath);
						} else {
							throw new IllegalStateException("Failed to convert AVIF image: " + file.getAbsolutePath());
						}
					} catch (Exception e) {
						throw new IllegalStateException("Error converting AVIF image: " + file.getAbsolutePath() + " - " + e.getMessage(), e);
					}
				}

				// The type test looks for "jpg", "jpeg" or "png" anywhere in the lowercased file
				// name, not only in the extension.
				if (file.getName().toLowerCase().indexOf("jpg") > -1
						|| file.getName().toLowerCase().indexOf("jpeg") > -1
						|| file.getName().toLowerCase().indexOf("png") > -1
				) {
					// A file whose name starts with "zzz." is held back and later put last.
					if(file.getName().startsWith("zzz.")){
						zzz=file;
					}else {
						list.add(new File(file.getPath()));
					}
					System.out.println(file.getPath() + " is an image");
				} else {
					System.out.println("It's NOT an image");
				}

			}

		}



		//ファイル名ソート
		Collections.sort(list, new FileSort());
		// With a zzz image, nineteen slots remain for the sorted images, so 25 images plus zzz
		// give the first 19 in name order, then zzz.
		int max = 20;
		if(zzz!=null){
			max = 19;
		}
		while(list.size()>max){
			list.remove(list.size()-1);
		}
		if(zzz!=null){
			list.add(zzz);
		}
		return list;
	}



	/**フォルダ内のファイルをファイル名でソート*/
	static class FileSort implements Comparator<File> {

		@Override
		public int compare(File src, File target) {
			// Plain case-sensitive String order, so "10.jpg" sorts before "2.jpg" and "B.jpg"
			// before "a.jpg".
			int diff = src.getName().compareTo(target.getName());
			return diff;
		}
	}


	public void openOldColorForm(){
		//旧形式で出品
		//旧色サイズフォームにアクセスする
		driver.get("http://www.almevan.com/my/itemedit/?fallback_item_colorsize=on" + "&iid=");
	}


	public void changeToOldShipForm(){
		sleep(1500);
		//旧配送方法に変更する
		String xpath="//form[@id='chkForm']/div[2]/table[2]/tbody/tr/td/p[2]/a/span";
		String check = getTextByXpath(xpath);
		// The link is clicked only when its text contains "以前の"; the confirm alert that follows is
		// then accepted.
		int num = check.indexOf("以前の");
		if(num>-1){
			click(By.xpath(xpath));
			driver.switchTo().alert().accept();
		}
	}

	public void changeToNewShipForm(){
		sleep(3000);
		//新配送方法に変更する
		List<WebElement> list = driver.findElements(By.xpath("//a[contains(@href, 'fallback_shipping_method=off')]"));
		// The first link whose href switches the shipping fallback off is clicked; if no confirm
		// alert appears, the accept call throws to the caller.
		if(list.size()>0){
			list.get(0).click();
			sleep(4000);
			driver.switchTo().alert().accept();
		}

	}

	public boolean isNumber(String val){
		// \A and \z anchor the whole string, so "-12" matches while "1.5" and "" do not.
		String regex = "\\A[-]?[0-9]+\\z";
		Pattern p =  Pattern.compile(regex);
		Matcher m1 = p.matcher(val);
		return m1.find();
	}


	/**バイト数計算*/
	public static int getSize(String s) {
		if (s == null)
			return (0);
		int size = 0;
		char c;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			c = s.charAt(i);
			// ASCII、0xa5、0x203e、半角カナは半角文字として数える
			if (((c >= 0x0) && (c <= 0x7e)) || (c == 0xa5) || (c == 0x203e)
					|| (c >= 0xff61 && c <= 0xff9f))
				size += 1; // 基本1バイト
			else
				size += 2; // 日本語だったら2バイト
		}
		return (size);
	}


	public String readErrorMessage(){
		String mes = getDriver().getPageSource();

		// When the form's error block exists, its text is returned with line breaks removed and
		// "下記" replaced by "こちら".
		if(driver.findElements(By.xpath("//form[@id='chkForm']/div[2]/div[2]")).size()>0){

			mes = getText(By.xpath("//form[@id='chkForm']/div[2]/div[2]"));
			mes = mes.replace("\n","").replace("下記","こちら");

		}else{
			try {
				if ((mes.indexOf("error_with_icon")!= -1)) {
					// The slice starts at "error_with_icon" (15 characters); skipping 17 also
					// drops the next two characters, and the text runs up to the next "<". If
					// neither source has an error, the whole page source is returned.
					mes = mes.substring(mes.indexOf("error_with_icon"), mes.length());
					mes = mes.substring(17, mes.indexOf("<"));
				}else{
					System.out.println("readErrorMessage length is -1");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return mes;}
		return mes;
	}

	public void removeThisPage(){
		try{
			// The pause gives a leave-page confirmation time to open before it is accepted.
			sleep(1000);
			Alert alert = driver.switchTo().alert();
			int num = alert.getText().length();
			if(num>-1){
				alert.accept();
				System.out.println("close alert");
			}
		}catch(Exception e){

			System.out.println("no alert exception");
		}
	}

}
