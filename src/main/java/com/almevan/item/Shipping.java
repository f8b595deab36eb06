/*
 * Holds a row's shipping method names, one per line of the sheet cell, and the buying shop name.
 */
package com.almevan.item;

import java.util.ArrayList;
import java.util.Arrays;

public class Shipping {
	private ArrayList<String> shippingNames = new ArrayList<String>();
	private String buyShopName = null;

	public ArrayList<String> getShippingNames() {
		return shippingNames;
	}

	/**
	 * 出品シートの配送方法。1行に1つの配送方法名。
	 */
	public void setShippingNames(String shippingNames) {
		// split drops trailing empty parts, so "EMS\n" gives one name; "" gives one empty name,
		// and null throws.
		this.shippingNames = new ArrayList<String>(Arrays.asList(shippingNames.split("\n")));
	}

	public String getBuyShopName() {
		return buyShopName;
	}

	public void setBuyShopName(String buyShopName) {
		this.buyShopName = buyShopName;
	}
}
