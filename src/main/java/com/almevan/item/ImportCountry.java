/*
 * Maps a buying-place name, which is either a country or a city or region within one, to an area
 * name and a country name stored on the instance. selectImportCountry sets area and country
 * through the setters on every call and never touches local, so local keeps whatever setLocal last
 * stored.
 */
package com.almevan.item;

//買付地から地域と国を決める
public class ImportCountry {
	
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	/**
	 * Stays null until selectImportCountry or setArea runs, and each call to selectImportCountry
	 * overwrites it.
	 */
	private String area = null;		//北米・中近東・アジア・オセアニア・中南米
	private String country = null;	//アメリカ合衆国・イギリス・フランス
	/**
	 * selectImportCountry does not set this; only setLocal changes it.
	 */
	private String local = null;	//アラバマ・イリノイ

	
	public static void main(String [] args){
	}//main終わり
	
	/**
	 * Matching uses exact string equality, so a spelling variant or a name with surrounding
	 * whitespace falls through to the default branch. Several names share one branch: "バリ" and
	 * "インドネシア" both give アジア/インドネシア, and "グアム" gives 北米/アメリカ合衆国. A null argument makes the String
	 * switch throw NullPointerException before any field changes.
	 */
	public void selectImportCountry(String buyingPlace){
		
		switch(buyingPlace){
		
		case "アメリカ合衆国":
		case "ニューヨーク":
		case "ロサンゼルス":
		case "ボストン":
		case "シカゴ":
		case "シアトル":
		case "ワシントンD.C.":
		case "サンフランシスコ":
		case "マイアミ":
		case "ラスベガス":
		case "デトロイト":
		case "グアム":
		case "ハワイ":
		case "サイパン":
			setArea("北米");
			setCountry("アメリカ合衆国");
			break;
			
		case "カナダ":
		case "バンクーバー":
			setArea("北米");
			setCountry("カナダ");
			break;
			
		case "インド":
			setArea("アジア");
			setCountry("インド");
			break;
			
		case "インドネシア":
		case "バリ":
			setArea("アジア");
			setCountry("インドネシア");
			break;
			
		case "韓国":
		case "ソウル":
			setArea("アジア");
			setCountry("韓国");
			break;
			
		case "シンガポール":
			setArea("アジア");
			setCountry("シンガポール");
			break;
			
		case "タイ":
		case "バンコク":
		case "プーケット":
			setArea("アジア");
			setCountry("タイ");
			break;
			
		case "台湾":
			setArea("アジア");
			setCountry("台湾");
			break;
			
		case "中国":
		case "上海":
		case "北京":
			setArea("アジア");
			setCountry("中国");
			break;
			
		case "香港":
			setArea("アジア");
			setCountry("香港");
			break;
			
		case "マカオ":
			setArea("アジア");
			setCountry("マカオ");
			break;
			
		case "マレーシア":
			setArea("アジア");
			setCountry("マレーシア");
			break;
			
		case "アイスランド":
			setArea("ヨーロッパ");
			setCountry("アイスランド");
			break;
			
		case "アイルランド":
			setArea("ヨーロッパ");
			setCountry("アイルランド");
			break;
			
		case "イギリス":
		case "ロンドン":
			setArea("ヨーロッパ");
			setCountry("イギリス");
			break;
			
		case "イタリア":
		case "ローマ":
		case "ミラノ":
		case "フィレンツェ":
		case "ヴェネチア":
			setArea("ヨーロッパ");
			setCountry("イタリア");
			break;
			
		case "オーストリア":
			setArea("ヨーロッパ");
			setCountry("オーストリア");
			break;
			
		case "オランダ":
			setArea("ヨーロッパ");
			setCountry("オランダ");
			break;
			
		case "ギリシア":
			setArea("ヨーロッパ");
			setCountry("ギリシア");
			break;
			
		case "スイス":
			setArea("ヨーロッパ");
			setCountry("スイス");
			break;
			
		case "スウェーデン":
			setArea("ヨーロッパ");
			setCountry("スウェーデン");
			break;
			
		case "スペイン":
		case "マドリード":
		case "バルセロナ":
			setArea("ヨーロッパ");
			setCountry("スペイン");
			break;
			
		case "チェコ":
			setArea("ヨーロッパ");
			setCountry("チェコ");
			break;
			
		case "デンマーク":
			setArea("ヨーロッパ");
			setCountry("デンマーク");
			break;
			
		case "ドイツ":
			setArea("ヨーロッパ");
			setCountry("ドイツ");
			break;
			
		case "ノルウェー":
			setArea("ヨーロッパ");
			setCountry("ノルウェー");
			break;
			
		case "ハンガリー":
			setArea("ヨーロッパ");
			setCountry("ハンガリー");
			break;
			
		// The order of case labels that share one body does not affect the result, so a city
		// listed before its country is matched the same way.
		case "シドニー":
		case "オーストラリア":
		case "ケアンズ":
		case "ゴールドコースト":
			setArea("オセアニア");
			setCountry("オーストラリア");
			break;
			
		case "ニュージーランド":
			setArea("オセアニア");
			setCountry("ニュージーランド");
			break;
			
		case "ブラジル":
			setArea("中南米");
			setCountry("ブラジル");
			break;
			
		case "メキシコ":
			setArea("中南米");
			setCountry("メキシコ");
			break;
			
		// Both トルコ and モロッコ are placed under the area 中近東.
		case "トルコ":
			setArea("中近東");
			setCountry("トルコ");
			break;
			
		case "モロッコ":
			setArea("中近東");
			setCountry("モロッコ");
			break;
			
		//不明な買付地はアメリカ合衆国扱い
		default:
			setArea("北米");
			setCountry("アメリカ合衆国");
			break;
			
		}//switch終わり
	}//selectImportCountry()終わり
}//ImportCountry終わり
