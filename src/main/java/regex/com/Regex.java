/*
 * Demo main prints a cookie header string through toLoginKey, which returns its input unchanged.
 * It also prints six brand strings through toBrandName, which normalizes full-width symbols,
 * strips the bracketed part, lowercases and trims.
 */
package regex.com;

public class Regex {
	public static void main(String[] args) {		
		String text = "_gWy89cor_3=MjAxOS8xMC8xNyAyMzo1NzoxOQ%3D%3D%0A; "
				+ "_nRv3Hphs_4=aHR0cHM6Ly93d3cuYnV5bWEuY29tL2xvZ2luLw%3D%3D%0A; abtest_ios=b; abtest_android=b; _bom4g50s_7"
				+ "=SESSION_VALUE_PLACEHOLDER; "
				+ "bm_fwsw=2; _w_sqd90kU0982a741_8=ZmFsc2U%3D; _GEWZxdbe2H2bte4N=SESSION_VALUE_PLACEHOLDER; "
				+ "bm_cart=CART_ID_PLACEHOLDER; rpr_uid=USER_ID_PLACEHOLDER; "
				+ "rpr_is_first_session={%22USER_ID_PLACEHOLDER%22:0}; "
				+ "card_issuable=1; _DBOngl29f311ALR78vy7WVXn=; dvssfouubc=b; "
				+ "mycoupon_new_arrival=true; mycoupon_check_minutes=1800; "
				+ "last_mycoupon_check=2019%2F9%2F17%2023%3A34%3A59; "
				+ "_bTcSnK2z_1=NA%3D%3D%0A; _tpZxzksYC2pJSKSm7YpkaE24"
				+ "=%7B%22kaiin_id%22%3A0%2C%22nickname%22%3A%22SampleUser%22%2C%22hashed_mailaddr%22%3A%22"
				+ "HASHED_MAIL_PLACEHOLDER%22%2C%22point%22%3A0%2C%22point_back_rate%22%3A%220%22%2C%22"
				+ "sokuwari_total_price%22%3A0%2C%22sokuwari_prices%22%3A%5B%5D%2C%22stage_id%22%3A0%2C%22"
				+ "stage_name%22%3Anull%2C%22mail_certificate_status%22%3A1%2C%22is_buyer%22%3Atrue%2C%22"
				+ "is_timesale_buyer%22%3Afalse%2C%22buyer_kbn%22%3A%220%22%2C%22buyer_app%22%3A%220%22%2C%22"
				+ "is_exhibition_prohibited%22%3Afalse%2C%22is_on_blacklist%22%3Afalse%2C%22"
				+ "accepts_item_relation%22%3Atrue%2C%22denys_item_relation%22%3Afalse%2C%22is_domestic%22%3Atrue%2C%22"
				+ "invitation_code%22%3A%22INVITATION_CODE_PLACEHOLDER%22%2C%22gender%22%3A%22Female%22%2C%22"
				+ "age%22%3A33%2C%22is_nps_promoter%22%3Afalse%2C%22is_line_user%22%3Afalse%2C%22event_ids%22%3A%5B%5D%2C%22"
				+ "is_unpurchased_user%22%3Atrue%2C%22purchase_count%22%3A0%2C%22loyal_customer%22%3Afalse%2C%22"
				+ "encoded_kaiin_id_token%22%3A%22TOKEN_PLACEHOLDER%22%2C%22cart_status%22%3A%7B%22buy_cart_count%22%3A1%7D%2C"
				+ "%22menu_status%22%3A%7B%22buyer_orders%22%3A6%2C%22buyorders%22%3A0%2C%22new_buyer_orders%22%3A0%7D%2C%22"
				+ "buyorder_status%22%3A%7B%22received_count%22%3A0%7D%2C%22last_saved%22%3A1571330471183%2C%22"
				+ "api_version%22%3A2.5%7D; _9UoYx0yr_2=MjAxOS8xMC8xOCAwMTo0MToxMQ%3D%3D%0A; "
				+ "_9UoYx0yr_9=MjAxOS8xMC8xOCAwMTo0MToxMQ%3D%3D%0A;"
				+ " _haYwNOv9KAjMwqN4rZXF48H0=SESSION_TOKEN_PLACEHOLDER; "
				+ "sell_travel_accessible_user=0; sell_bulk_accessible_user=0\"";
		
		System.out.println(toLoginKey(text));
		
		
		String brand1 = "Borsalino(ボルサリーノ）";
		System.out.println(toBrandName(brand1));
		String brand2 = "BOTTEGA VENETA(ボッテガヴェネタ)";
		System.out.println(toBrandName(brand2));
		String brand3 = "C2H4（シーツーエイチフォー)";
		System.out.println(toBrandName(brand3));
		// Here the Latin name is inside the brackets, so it is the part removed and "シーツーエイチフォー"
		// is printed. brand3 instead prints "c2h4".
		String brand4 = "シーツーエイチフォー(C2H4)";
		System.out.println(toBrandName(brand4));
		// Input without brackets only changes case, printing "c2h4".
		String brand5 = "C2H4";
		System.out.println(toBrandName(brand5));	
		String brand6 = "シーツーエイチフォー";
		System.out.println(toBrandName(brand6));	
	}
	
	/**
	 * 受け取ったテキストをそのまま返す
	 */
	public static String toLoginKey(String text) {
		
		return text;
	}
	
	/**記号を全角から半角に変換し、括弧部分を除いて小文字にする
	 * 
	 * @param text
	 * @return
	 */
	public static String toBrandName(String text) {
		
		// Greedy: ".+" runs from the first "(" to the last ")", so "a(b)c(d)" becomes "ac", and
		// "()" with nothing inside is left alone.
		String regex1 = "(\\(.+\\))";
		
		text = text.replaceAll("　", " ");
		// Full-width brackets must become ASCII before regex1 runs. brand1 "Borsalino(ボルサリーノ）"
		// only matches once "）" is converted, giving "borsalino".
		text = text.replace("（", "(");
		text = text.replace("）", ")");
		text = text.replace("！", "!");
		text = text.replaceAll(regex1, "");
		text = text.toLowerCase();
		// trim runs last so a space left before a removed bracket is dropped: "Name (x)" becomes
		// "name". Full-width spaces were converted earlier, so trim sees them as ordinary spaces.
		text = text.trim();
		
		return text;
	}
	

}
