/*
 * Creates per-brand and per-category text template files under Config.TEMPLATE_FOLDER, seeding
 * each new file with a heading string. The constructor normalises the names once, and
 * createTemplate builds both paths from them.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Brand;

import java.io.File;

import net.melvetec.lang.MyException;

public class TemplateHandler {
	File baseDir = Config.TEMPLATE_FOLDER;
	String brand, bigCategory, middleCategory;

	/**
	 * brand is replaced by the English name that Brand derives. For the middle category ゴルフ, the
	 * small category is appended after a space, so ゴルフ and ウェア give "ゴルフ ウェア".
	 */
	public TemplateHandler(String brand, String bigCategory, String middleCategory, String smallCategory) {
		Brand brandClass = new Brand();
		brandClass.setName(brand);
		brandClass.makeEnName();
		this.brand = brandClass.getEnName();

		this.bigCategory = bigCategory;
		if (middleCategory.equals("ゴルフ")) {
			middleCategory = middleCategory + " " + smallCategory;
		}
		this.middleCategory = middleCategory;
	}


	public boolean createTemplate() {
		//Create file object of brand template

		File brandTemplateFile = new File(
				baseDir +
						File.separator +
						brand +
						File.separator +
						brand +
						".txt");

		// Only a missing file is created, so an existing template keeps its text. A creation
		// failure is rethrown as code 2, asking the user to check the brand name.
		if (!brandTemplateFile.exists()) {

			try {
				Config.createFile(brandTemplateFile, "「商品コメント」");
			} catch (Exception e) {
				e.printStackTrace();
				String message = "ブランド名に余計なスペースが含まれている可能性があります。\n['" + brand + "']BUYMAの出品画面でブランド名を選択した時の名前を\n出品シートの“ブランド”にコピー・アンド・ペーストで修正してください。";
				throw new MyException(2, message);
			}

			System.out.println("Created brand template:" + brandTemplateFile.getPath());
		}

		//Create file object of category template

		File categoryTemplateFile = new File(
				baseDir +
						File.separator +
						brand +
						File.separator +
						bigCategory +
						File.separator +
						brand + middleCategory +
						".txt");

		// The path is base/brand/bigCategory/brand+middleCategory.txt. For example, brand Abc, big
		// category X and middle category ゴルフ ウェア give base/Abc/X/Abcゴルフ ウェア.txt.
		if (!categoryTemplateFile.exists()) {
			Config.createFile(categoryTemplateFile, "「補足説明」");
			System.out.println("Created category template:" + categoryTemplateFile.getPath());
		}

		return true;
	}
}
