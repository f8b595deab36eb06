/*
 * Collects an item's colour and size input and the template text that surrounds its colour
 * description. readColorHeader, readColorFooter and readColorBrand load text files from
 * Config.TEMPLATE_FOLDER into fields, while setColor and setSize split multi-line input into
 * lists. setSize also rejects a first line it does not recognise. The static colorConverter and
 * sizeConverter normalise raw text and can run before those setters, and setCheck turns the
 * free-text "任意" marker into the contact flag.
 */
package com.almevan.item;

import com.almevan.newDisplayTool.Config;
import com.almevan.newDisplayTool.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.melvetec.lang.MyException;

import old.display.FileCharDetecter;
import old.display.MonoFile;

public class ColorSize {
	private String colorDescription = null;
	private String colorHeader=null;
	private String colorFooter = null;
	private String colorBrand = null;
	private boolean contact = true;//色やサイズに任意のとき、コンタクトするか
	private int sizePattern = 1;
	private ArrayList<String> colorList= new ArrayList<String>();
	private String sizeUnit=null;//cm inch No

	private ArrayList<String> sizeList=new ArrayList<String>();

    public String getColorDesc() {
        return colorDescription;
    }

    /**
     * カラー詳細を設定する
     * @param colorDesc カラー詳細
     */
    public void setColorDesc(String colorDesc) {
		this.colorDescription = colorDesc;
	}

    /**
     * 色やサイズに任意のときに、チェックするかを取得する
     * @return contact 色やサイズに任意のときに、コンタクトするか
     */
	public boolean isCheck() {
		return  contact ;
	}

    /**
     * 色やサイズに任意のときに、チェックするかを設定する
     * @param contact
     */
	public void setCheck(String contact) {
		// The flag starts from true on every call, so null or any text other than "任意" after
		// trimming yields true.
		this.contact = true;
		if(contact!=null) {
			contact = contact.trim();
			if(contact.equals("任意")) {
				this.contact = false;
			}
		}
	}

	public String getColorHeader() {
		return colorHeader;
	}

    /**
     * カラーのヘッダーを設定する
     */
    public void readColorHeader() {
		String path = Config.TEMPLATE_FOLDER+File.separator+"ColorHeader.txt";
		this.colorHeader =MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

    public String replace(String text) {
		text = text.replace("\t","");
		return text;
	}

	public String getColorFooter() {
		return colorFooter;
	}

    /**
     * カラーのフッターを設定する
     */
    public void readColorFooter() {
		String path = Config.TEMPLATE_FOLDER+File.separator+"ColorFooter.txt";
		this.colorFooter =MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}

    /**
     * カラーベースを読み込む
     * @param brand
     * @param big
     * @param middle
     * @param small
     */
	public void readColorBrand(String brand,String big,String middle,String small) {
		// For brand "B", big "K" and middle "M" this reads TEMPLATE_FOLDER/B/K/BM.txt; small is
		// not part of the path.
		File f= new File(
			Config.TEMPLATE_FOLDER+File.separator+
			brand+File.separator+
			big+File.separator+
			brand+middle+".txt"
		);
		String path = f.getAbsolutePath();
		this.colorBrand = MonoFile.readFile(
				path, FileCharDetecter.encodeIs(path)
		);
	}

	public String getColorBrand() {
		return colorBrand;
	}

	public void setColor(String colorLine) {
		// The old list is cleared and then replaced with a new one, so a list obtained earlier
		// from getColorList ends up empty instead of holding the new colours. colorLine must be
		// non-null, because it is trimmed before the null check.
		colorList.clear();
		colorLine = colorLine.trim();
		if(colorLine!=null && !colorLine.equals("")) {
			colorList = new ArrayList<String>(
				Arrays.asList(colorLine.split("\n"))
			);
		}
	}

	public void setSize(String sizeLine) {
		sizeLine = Item.toSmallNumber(sizeLine);
		sizeList.clear();

		// As with colours, a size list fetched earlier is left cleared, not refilled.
		sizeList = new ArrayList<String>();
		for(String line:sizeLine.split("\n")) {
			line = TextFilter.removeErrorText(line);
			sizeList.add(line.trim());
		}

		// split always returns at least one element, so get(0) exists even for empty input. A
		// first line containing "size" in any letter case skips all further checks.
		if(-1<sizeList.get(0).toLowerCase().indexOf("size")) {
			return;
		}
		// The first line must be a country name, or the input contain その他ヨーロッパ, to skip the unit check.
		if(sizeList.get(0).equals("日本")||
			sizeList.get(0).equals("アメリカ")||
			sizeList.get(0).equals("ヨーロッパ")||
			sizeList.get(0).equals("イタリア")||
			sizeList.get(0).equals("フランス")||
			sizeList.get(0).equals("イギリス")||
			-1<sizeLine.indexOf("その他ヨーロッパ")) {
		}
		else {
			// Here the first line must be a unit. Anything else raises MyException code 14, whose
			// message quotes that line.
			String unit = sizeList.get(0);

			if(unit.equals("指定なし")||
				unit.equals("cm")||
				unit.equals("inch")||
				unit.equals("号")
			) {
			}
			else {
				throw new MyException(14,String.format(
					"%sの入力中にエラーが発生しました"+
					"。入力内容に誤りがないかご確認ください。\n"+
					"「%s」\n"+"参考ページ：%s","サイズ",sizeList.get(0),"https://help.example/size"
				));
			}
		}
	}

    public int getSizePattern() {
		return sizePattern;
	}

	public ArrayList<String> getColorList() {
		return colorList;
	}
	public String getSizeUnit() {
		return sizeUnit;
	}
	public ArrayList<String> getSizeList() {
		return sizeList;
	}

	public static String colorConverter(String colorLine) {

		// Example: "赤、青_黒" becomes "赤,青＿黒".
		colorLine = colorLine.trim();
			colorLine = colorLine.replace("　", " ");
			colorLine = colorLine.replace("\r\n", "\n");
			colorLine = colorLine.replace("色指定なし","");
			colorLine = colorLine.replace("、",",");
			colorLine = colorLine.replace("，",",");
			colorLine = colorLine.replace("_","＿");
		return colorLine;
	}
	public static String sizeConverter(String sizeLine) {

		sizeLine = sizeLine.trim();
		sizeLine = sizeLine.replace("\r\n", "\n");
		sizeLine = sizeLine.replace("その他ヨーロッパ", "ヨーロッパ");
		sizeLine = sizeLine.replace("X", "X");
		sizeLine = sizeLine.replace("S", "S");
		sizeLine = sizeLine.replace("M", "M");
		sizeLine = sizeLine.replace("L", "L");
		sizeLine = sizeLine.replace("、",",");
		sizeLine = sizeLine.replace("，",",");
		sizeLine = sizeLine.replace("　", " ");
		// This is a single pass, so four spaces shrink to two, not one.
		sizeLine = sizeLine.replace("  ", " ");
		sizeLine = sizeLine.replace("：",":");
		// ": " becomes ",", so "S: M" turns into "S,M". This runs after "：" was folded into ":".
		sizeLine = sizeLine.replace(": ",",");
		// Each bound label is first extended and then any doubled suffix is collapsed. Both ":XS"
		// and ":XS以下" end as ":XS以下", so running the method twice does not stack suffixes.
		sizeLine = sizeLine.replace(":XS",":XS以下");
		sizeLine = sizeLine.replace(":XL",":XL以上");
		sizeLine = sizeLine.replace(":50",":50以下");
		sizeLine = sizeLine.replace(":160",":160以上");
		sizeLine = sizeLine.replace(":XS以下以下",":XS以下");
		sizeLine = sizeLine.replace(":XL以上以上",":XL以上");
		sizeLine = sizeLine.replace(":50以下以下",":50以下");
		sizeLine = sizeLine.replace(":160以上以上",":160以上");

		// Same pattern: "なし" becomes "指定なし", and the doubled "指定指定なし" produced from an input
		// already reading 指定なし is folded back.
		sizeLine = sizeLine.replace("なし","指定なし");
		sizeLine = sizeLine.replace("指定指定なし","指定なし");
		int oneS = sizeLine.indexOf("ONE SIZE");
		int freeS = sizeLine.indexOf("FREE SIZE");
		// The two phrases cannot start at the same index, so the indexes differ exactly when at
		// least one of them occurs.
		if(oneS!=freeS) {
			System.out.println("ONE SIZE or FREE SIZE");
		}

		return sizeLine;
	}

	/**
	 * Repeatedly cuts the text at its last space while that space lies after the last colon. For
	 * example "a:b c d" loses " d", then " c", and returns "a:b"; text without a colon comes back
	 * unchanged.
	 */
	private static String removeToManyCoron(String str) {
		//:の出現位置を調べる
		int colon = str.lastIndexOf(":");
		if(colon==-1)return str;
		//空白の出現位置を調べる
		int space = str.lastIndexOf(" ");
		if(colon<space) {
			str = str.substring(0,space);
			str = removeToManyCoron(str);
		}
		return str;
	}
}
