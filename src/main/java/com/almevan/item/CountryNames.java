/*
 * Fixed lists of the names allowed at each of the four levels of a sheet area: the single top
 * name, then regions, countries and local places. The lists hold no link from a name to the level
 * above it, so only membership in each level's list can be checked from them.
 */
package com.almevan.item;

import java.util.Arrays;
import java.util.List;

/**
 * Names valid at each level of a sheet area "海外:area:country:local", as ImportCountry knows them.
 */
public class CountryNames {
	public static final List<String> area_1 = Arrays.asList("海外");

	public static final List<String> area_2 = Arrays.asList("北米", "アジア", "ヨーロッパ", "オセアニア", "中南米", "中近東");

	public static final List<String> area_3 = Arrays.asList("アメリカ合衆国", "カナダ", "インド", "インドネシア", "韓国",
			"シンガポール", "タイ", "台湾", "中国", "香港", "マカオ", "マレーシア", "アイスランド", "アイルランド", "イギリス", "イタリア",
			"オーストリア", "オランダ", "ギリシア", "スイス", "スウェーデン", "スペイン", "チェコ", "デンマーク", "ドイツ", "ノルウェー",
			"ハンガリー", "オーストラリア", "ニュージーランド", "ブラジル", "メキシコ", "トルコ", "モロッコ");

	/**
	 * 選択なし lets a row stop at the country level.
	 */
	public static final List<String> area_4 = Arrays.asList("選択なし", "ニューヨーク", "ロサンゼルス", "ボストン", "シカゴ",
			"シアトル", "ワシントンD.C.", "サンフランシスコ", "マイアミ", "ラスベガス", "デトロイト", "グアム", "ハワイ", "サイパン",
			"バンクーバー", "バリ", "ソウル", "バンコク", "プーケット", "上海", "北京", "ロンドン", "ローマ", "ミラノ", "フィレンツェ",
			"ヴェネチア", "マドリード", "バルセロナ", "シドニー", "ケアンズ", "ゴールドコースト");
}
