/*
 * Holds a three-level category (big, middle, small) plus a store value, and turns the big and
 * middle names into a numeric category code. The levels are filled either through setters or by
 * setName, which splits one colon-prefixed, space-separated line. getCategoryNo then reads the
 * fields directly and picks a lookup table by the big name before resolving the middle name.
 */
package com.almevan.item;

import java.util.HashMap;

public class Category {
	//大カテゴリ
	private String big = null;
	//中カテゴリ
	private String middle = null;
	//小カテゴリ
	private String small = null;
	private String store = null;


	public String getBig() {
		return big;
	}
	public void setBig(String big) {
		this.big = big;
	}
	public String getMiddle() {
		return middle;
	}
	public void setMiddle(String middle) {
		this.middle = middle;
	}
	public String getSmall() {
		// Null becomes an empty string and the trimmed value is written back to the field, so
		// after this call toString shows an empty small value rather than null.
		if(small==null) small ="";
		small = small.trim();
		return small;
	}
	public void setSmall(String small) {
		this.small = small;
	}
	@Override
	public String toString() {
		return "カテゴリ [大=" + big + ", 中=" + middle + ", 小=" + small + "]";
	}
	/**
	 * store is left untouched; only the three category levels are reset.
	 */
	public void clear() {
		this.big = null;
		this.middle = null;
		this.small = null;
	}
	/**
	 * cat.big must be non-null or equals throws. An unknown big name leaves the map empty, so the
	 * result is null.
	 */
	public static String getCategoryNo(Category cat) {
		String bigCategory =cat.big ;
		String category = cat.middle ;
		String categoryNo = null;

		HashMap<String,String> map = new HashMap<String,String>();
		// The same middle name maps to different codes per big category; for example "トップス" gives
		// "2201" here but "2101" under レディースファッション.
		if(bigCategory.equals("メンズファッション")){

			map.put("トップス", "2201");
			map.put("ボトムス", "2202");
			map.put("アウター・ジャケット", "2203");
			map.put("靴・ブーツ・サンダル", "2204");
			map.put("バッグ・カバン", "2205");
			map.put("アクセサリー", "2206");
			map.put("腕時計", "2216");
			map.put("財布・雑貨", "2208");
			map.put("アイウェア", "2215");
			map.put("帽子", "2217");
			map.put("ファッション雑貨・小物", "2214");
			map.put("スマホケース・テックアクセサリー","3416");
			map.put("インナー・ルームウェア", "2209");
			map.put("水着・ビーチグッズ", "2210");
			map.put("フィットネス", "2218");
			map.put("スーツ", "2219");
			map.put("セットアップ", "2220");
			map.put("その他ファッション", "2213");
		}
		else if(bigCategory.equals("ビューティー")){

			map.put("スキンケア・基礎化粧品","2311");
			map.put("メイクアップ", "2301");
			map.put("メイク小物", "2304");
			map.put("香水・フレグランス", "2305");
			map.put("ヘアケア", "2307");
			map.put("ボディ・ハンド・フットケア", "2303");
			map.put("オーラル・デンタルケア", "2313");
			map.put("ネイルグッズ", "2306");
			map.put("バスグッズ", "2312");
			map.put("アロマ・バスグッズ", "2302");
			map.put("美容家電・グッズ", "2314");
			map.put("メンズビューティ","2315");
			map.put("ビューティーその他", "2310");
		}
		else if(bigCategory.equals("レディースファッション")){

			System.out.print("This item is ladies");
			map.put("トップス", "2101");
			map.put("ボトムス", "2102");
			map.put("ワンピース・オールインワン","2103");
			map.put("アウター", "2104");
			map.put("靴・シューズ", "2105");
			map.put("ブーツ", "2113");
			map.put("バッグ・カバン", "2106");
			map.put("財布・小物", "2114");
			map.put("アクセサリー", "2107");
			map.put("腕時計", "2115");
			map.put("アイウェア", "2108");
			map.put("ファッション雑貨・小物", "2109");
			map.put("スマホケース・テックアクセサリー", "3172");
			map.put("インナー・ルームウェア", "2110");
			map.put("水着・ビーチグッズ", "2111");
			map.put("ブライダル・パーティー","2116");
			map.put("ヨガ・フィットネス", "2118");
			map.put("その他ファッション", "2112");
		}
		else if(bigCategory.equals("ベビー・キッズ")){
			System.out.print("This item is Baby・Kids:");
			// Baby and kids codes are set straight from this switch instead of the map. category
			// must be non-null here, since a switch on a null String throws.
			switch(category){
				case "ベビーファッション（\u301c90cm）":
					categoryNo="2501";
					break;
				case "キッズファッション（85cm\u301c）":
					categoryNo="2502";
					break;
				case "キッズバッグ・財布":
					categoryNo="2507";
					break;
				case "ベビーシューズ・靴（\uff5e14cm）":
					categoryNo="2505";
					break;
				case "キッズシューズ・靴（14.5cm\uff5e）":
					categoryNo="2506";
					break;
				case "マタニティウェア・授乳服・グッズ":
					categoryNo="2503";
					break;
				case "マザーズバッグ":
					categoryNo="3862";
					break;
				case "ベビーカー":
					categoryNo="3783";
					break;
				case "チャイルドシート(ベビー/ジュニア)":
					categoryNo="3789";
					break;
				case "お出かけ・ベビーキャリア・抱っこ紐":
					categoryNo="3784";
					break;
				case "おしゃぶり・授乳・食事用グッズ":
					categoryNo="2508";
					break;
				case "ベビースキンケア":
					categoryNo="3786";
					break;
				case "おもちゃ・知育グッズ":
					categoryNo="2509";
					break;
				case "キッズ・ベビー・マタニティその他":
					categoryNo="2504";
					break;
			}
		}

		//中カテゴリ名から番号へ変換
		if(categoryNo==null)
			categoryNo = map.get(category);
		System.out.println("[Category:No]"+category+":"+categoryNo);

		return categoryNo;
	}
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public void setName(String name) {
		name = name.trim();

		// Everything up to and including the first colon is dropped, so "カテゴリ:A B C" becomes "A B
		// C" and yields big A, middle B, small C.
		if(name.indexOf(":")>-1) {
			name = name.substring(name.indexOf(":")+1);
		}


		// The split is on single spaces, so two adjacent spaces yield an empty token that takes
		// one of the three slots.
		String[] tokens = name.replace("　", " ").replace("T", "T").trim().split(" ");
		try {
			this.big	=	tokens[0];
			this.middle	=	tokens[1];
			this.small	=	tokens[2];
		}catch(Exception e) {
			System.out.println("Category is 2:"+name);
		}
	}
}
