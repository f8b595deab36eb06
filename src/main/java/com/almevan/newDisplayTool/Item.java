/*
 * Holds one product listing as composed objects (brand, category, colours and sizes, comment,
 * shipping, price, season and others) plus plain strings, and several setters normalise input as
 * it arrives. Static helpers turn price text that may use full-width digits into ints, convert
 * between item IDs and item-page URLs, and make brand-name parentheses full-width. toItems builds
 * items from a database QueryResult that hold only an ID and a buying URL. toString2 flattens the
 * main fields into one @-separated line.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.Brand;
import com.almevan.item.Category;
import com.almevan.item.ColorSize;
import com.almevan.item.Comment;
import com.almevan.item.Country;
import com.almevan.item.Season;
import com.almevan.item.Shipping;
import com.almevan.item.Shipping2;
import com.almevan.item.Tag;
import com.almevan.item.Theme;
import com.almevan.item.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvetec.db.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class Item {
	protected ColorSize colorSize = new ColorSize();
	protected Brand brand = new Brand();
	protected Category category = new Category();
	protected Comment comment = new Comment();
	protected  Date date = new Date();
	protected Shipping shipping = new Shipping();
	protected Tag tag = new Tag();
	protected Theme theme = new Theme();
	private String deadline = null;
	protected Country importFrom = new Country();
	protected Country shipFrom = new Country();

	private String model = null;
	protected Season season = new Season();

	private List<String> amount = new ArrayList<String>() ;
	protected Price price = new Price();

	private String link = null;
	private String itemId = null;
	private String buying = null;
	/**
	 * Stays null until setWriteBuying is called.
	 */
	private Boolean writeBuying = null;
	private int status = 0;

	protected Title title = new Title();

	private String tariff = null;
	private String memo = null;
	private List<String> stylesNo = new ArrayList<String>();

	protected List<Shipping2> shippingList = null;

	public Item() {

	}
	public Country getImportFrom() {
		return importFrom;
	}
	public void setImportFrom(Country importFrom) {
		this.importFrom = importFrom;
	}
	public Country getShipFrom() {
		return shipFrom;
	}
	public void setShipFrom(Country shipFrom) {
		this.shipFrom = shipFrom;
	}

	public static String toStringPric(String priceString) {
		return String.valueOf(toIntPric(priceString));
	}

	/**
	 * Returns 0 for null, for text with no digits, and for an integer part of 10 or more digits;
	 * the 9-digit limit keeps parseInt inside int range. Example: "１，２００円" becomes "1，200円" after
	 * digit mapping, then "1200", then 1200.
	 */
	public static int toIntPric(String priceString) {
		int price = 0;
		if (priceString == null) {
			return 0;
		}
		priceString = priceString.trim();
		priceString = priceString.replace("０", "0");
		priceString = priceString.replace("１", "1");
		priceString = priceString.replace("２", "2");
		priceString = priceString.replace("３", "3");
		priceString = priceString.replace("４", "4");
		priceString = priceString.replace("５", "5");
		priceString = priceString.replace("６", "6");
		priceString = priceString.replace("７", "7");
		priceString = priceString.replace("８", "8");
		priceString = priceString.replace("９", "9");
		// Keeps only ASCII digits and dots; full-width commas, currency signs and spaces are
		// removed here.
		priceString = priceString.replaceAll("[^\\d.]", "");
		// Text made only of dots splits into nothing and returns 0 here.
		if (0 == priceString.split("\\.").length) {
			return 0;
		}
		// The fraction is dropped without rounding, so "12.99" gives 12.
		priceString = priceString.split("\\.")[0];
		if (0 < priceString.length() && priceString.length() < 10) {
			price = Integer.parseInt(priceString);
		} else {
			return 0;
		}
		return price;
	}

	/**
	 * replaceAll takes a regex, so the ASCII parentheses must be escaped; each one becomes its
	 * full-width form.
	 */
	public static String comvertForBrandName(String name) {
		name = name.replaceAll("\\(", "（");
		name = name.replaceAll("\\)", "）");
		return name;
	}

	/**
	 * Drops the 28-character prefix that comvertToUrl adds and the trailing slash. So
	 * comvetToItemId(comvertToUrl(id)) returns id.
	 */
	public static String comvetToItemId(String url) {
		return url.substring(28, url.length()-1);
	}

	//商品ページのURL→itemID取得で使用
	public static String toId(String link) {
		//URLをitemIDに
		System.out.println(link);
		// A link of 27 characters or fewer ends the whole process through System.exit(0).
		if (link.length() > 27) {
			//http://www.almevan.com/item/
			//28文字削除
			link = link.substring(28);
			// After the 28-character prefix, the ID runs to the first slash, so prefix + "abc123/"
			// gives "abc123". With no slash, or a slash at index 0, the whole rest is kept with
			// every slash removed.
			int end = link.indexOf("/");
			if(end > 0) {
				//「/」がある
				link = link.substring(0, end);
			}else {
				//「/」が無い
				link = link.substring(0, link.length()).replaceAll("/", "");
			}
		} else {
			System.out.println(link);
			System.exit(0);
		}
		return link;
	}

	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public  List<String> getAmount() {
		return amount;
	}
	/**
	 * Digits are made ASCII and the text is trimmed; empty text adds "2". Otherwise 、 becomes a
	 * comma and the text is split on newlines. A first line without a comma is taken as a count
	 * and replaced by its toIntPric value, so "3\nred,blue" gives ["3", "red,blue"]. Otherwise "2"
	 * is prepended, so "red、blue" gives ["2", "red,blue"]. The count branch replaces the list,
	 * while the other two append to the existing one.
	 */
	public void setAmount(String amount) {
		amount = toSmallNumber(amount);
		amount = amount.trim();
		if(amount==null || amount.equals("")) {
			this.amount.add("2");
		}else {
			String tokens [] = amount.replace("、", ",").split("\n");
			List<String> array = new ArrayList<>(Arrays.asList(tokens));
			if(this.hasAmount(array.get(0))) {
				//amountが「2」などの場合
				String num = String.valueOf(toIntPric(array.get(0)));
				array.set(0, num);
				this.amount = array;
			}else {
				this.amount.add("2");
				this.amount.addAll(array);
			}
		}
	}

	/**
	 * A line counts as an amount exactly when it contains no ASCII comma.
	 */
	private boolean hasAmount(String text){
		if(text.indexOf(",") == -1){
			return true;
		}else {
			return false;
		}
	}

	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	/**
	 * Maps each full-width digit U+FF10–U+FF19 to ASCII 0–9 and leaves all other characters
	 * unchanged; null returns null.
	 */
	public static String toSmallNumber(String str) {
		String result = null;
		if(str!=null) {
	        StringBuilder sb = new StringBuilder(str);
	        for(int i=0; i < sb.length(); i++) {
	            int c = sb.charAt(i);
	            if(c >= 0xFF10 && c <= 0xFF19) {
	                sb.setCharAt(i, (char)(c-0xFF10+0x0030));
	            }
	        }
	        result = sb.toString();
		}

        return result;
	}

	public Theme getTheme() {
		return theme;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Season getSeason() {
		return season;
	}
	public void setSeason(Season season) {
		this.season = season;
	}
	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}

	/**
	 * Inverse of comvetToItemId: the fixed prefix plus the ID plus a trailing slash.
	 */
	public static String comvertToUrl(String itemId) {
		String url = null;
		url = "http://www.almevan.com/item/" + itemId + "/";
		return url;
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		//不要な改行を取り除く
		this.model = model.trim();
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public Tag getTag() {
		return tag;
	}
	public void setTag(Tag tag) {
		this.tag = tag;
	}
	public Shipping getShipping() {
		return shipping;
	}
	public void setShipping(Shipping ship) {
		this.shipping = ship;
	}
	public Category getCategory() {
		return category;
	}
	/**
	 * Rewrites the two short top-level names to their full forms on the passed Category object
	 * itself, then stores it; other values are kept as they are.
	 */
	public void setCategory(Category category) {
		switch(category.getBig()) {
			case "メンズ":
				category.setBig("メンズファッション");
				break;
			case "レディース":
				category.setBig("レディースファッション");
				break;
			default:
				break;
		}

		this.category = category;
	}
	public ColorSize getColor() {
		return colorSize;
	}
	public void setColor(ColorSize color) {
		this.colorSize = color;
	}
	public Price getPrice() {
		return price;
	}
	public void setPrice(Price price) {
		this.price = price;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getBuying() {
		return buying;
	}
	public void setBuying(String buying) {
		// Full-width commas become ASCII commas before trimming.
		this.buying = buying.replace("，", ",").trim();
	}
	public Brand getBrand() {
		return brand;
	}
	public void setBrand(Brand brand) {
		this.brand = brand;
	}
	public Title getTitle() {
		return title;
	}
	public void setTitle(Title title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Item [color=" + colorSize + ", brand=" + brand + ", category=" + category + ", comment=" + comment
				+ ", date=" + date + ", shipping=" + shipping + ", tag=" + tag + ", theme=" + theme + ", deadline="
				+ deadline + ", country=" + importFrom + ", model=" + model + ", season=" + season + ", ammount="
				+ amount + ", price=" + price + ", link=" + link + ", itemId=" + itemId + ", buying=" + buying
				+ ", title=" + title + "]";
	}

	/**
	 * Every field is followed by @, including the last, and null values print as "null". The
	 * deadline here comes from the Date object, not from this item's own deadline field.
	 */
	public String toString2() {
		StringBuffer buff = new StringBuffer();
		buff.append(itemId).append("@");
		buff.append(title.getName()).append("@");
		buff.append(brand.getName()).append("@");
		buff.append(model).append("@");
		buff.append(category.getBig()).append("@");
		buff.append(category.getMiddle()).append("@");
		buff.append(category.getSmall()).append("@");
		buff.append(brand.getEnName()).append("@");
		buff.append(comment.getBrandText()).append("@");
		buff.append(comment.getFooter()).append("@");
		buff.append(comment.getHeader()).append("@");
		buff.append(comment.getText()).append("@");
		buff.append(colorSize.getColorHeader()).append("@");
		buff.append(colorSize.getColorFooter()).append("@");
		buff.append(colorSize.getColorDesc()).append("@");
		buff.append(date.getDeadline()).append("@");
		buff.append(buying).append("@");
		buff.append(importFrom.toString()).append("@");
		buff.append(shipFrom.toString()).append("@");
		buff.append(colorSize.getSizePattern()).append("@");
		buff.append(colorSize.getColorList().toString()).append("@");
		buff.append(colorSize.getSizeList().toString()).append("@");
		buff.append(season.getTerm()).append("@");
		buff.append(tag.getTags()).append("@");
		buff.append(theme.getName()).append("@");
		buff.append(price.getPriceA()).append("@");
		buff.append(price.getReferencePriceA()).append("@");
		buff.append(shipping.getShippingNames()).append("@");

		return buff.toString();
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<Shipping2> getShippingList() {
		return shippingList;
	}
	public void setShippingList(List<Shipping2> shippingList) {
		this.shippingList = shippingList;
	}
	public String getTariff() {
		return tariff;
	}
	public void setTariff(String tariff) {
		this.tariff = tariff;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public List<String> getStylesNo() {
		return stylesNo;
	}
	/**
	 * Splits on newlines into one entry per line. Null or empty input sets the list to null rather
	 * than to an empty list, so getStylesNo can return null.
	 */
	public void setStylesNo(String stylesNo) {
		if(stylesNo != null && stylesNo.length() != 0) {
			this.stylesNo = new ArrayList<String>(Arrays.asList(stylesNo.split("\n")));
		}else {
			this.stylesNo = null;
		}
	}

	/**
	 * Only itemId and buying are set, each skipped when the JSON value is null; every other field
	 * keeps its default. The buying URL passes through setBuying, so its commas are normalised.
	 */
	public static ArrayList<Item> toItems(QueryResult queryResult) {
		ArrayList<Item> items = new ArrayList<Item>();
		JSONArray array =  queryResult.getDataArray();
		for(Object obj : array) {
			Item item = new Item();
			JSONObject jsonObject = (JSONObject)obj;
			if(jsonObject.get("itemId") != JSONObject.NULL) {
				item.setItemId(jsonObject.getString("itemId"));
			}
			if(jsonObject.get("buyingUrl") != JSONObject.NULL) {
				item.setBuying(jsonObject.getString("buyingUrl"));
			}
			items.add(item);
		}
		return items;
	}
	public Boolean getWriteBuying() {
		return writeBuying;
	}
	/**
	 * Only "OFF", in any letter case, gives false; any other text gives true.
	 */
	public void setWriteBuying(String writeBuying) {
		if(writeBuying.toUpperCase().equals("OFF")) {
			this.writeBuying = false;
		}else {
			this.writeBuying = true;
		}
	}
}
