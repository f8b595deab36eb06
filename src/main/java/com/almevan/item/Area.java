/*
 * Holds where an item is bought and where it ships from, as plain get/set pairs with no checks or
 * derived values. Every string field starts as null and stays null until its setter is called, so
 * callers must handle null for any location they did not fill. The one boolean starts as true, so
 * overseas buying is assumed unless it is switched off.
 */
package com.almevan.item;

public class Area {

	//海外からの仕入れが可能か
		private boolean buyingOverSee  = true;
	//仕入れ地域(なし)
		private String buyingArea = null;
	//仕入れ国(海外など)
		private String buyingCountry = null;
	//仕入れ都市
		private String buyingCity = null;
	//商品の発送元(海外など)
		private String saleOverSee = null;
	//商品の発送元(なし)
		private String saleArea =null;
	//商品の発送元(市)
		private String saleCity = null;

	public boolean isBuyingOverSee() {
		return buyingOverSee;
	}
	public void setBuyingOverSee(boolean buyingOverSee) {
		this.buyingOverSee = buyingOverSee;
	}
	public String getBuyingArea() {
		return buyingArea;
	}
	public void setBuyingArea(String buyingArea) {
		this.buyingArea = buyingArea;
	}
	public String getBuyingCountry() {
		return buyingCountry;
	}
	public void setBuyingCountry(String buyingCountry) {
		this.buyingCountry = buyingCountry;
	}
	public String getBuyingCity() {
		return buyingCity;
	}
	public void setBuyingCity(String buyingCity) {
		this.buyingCity = buyingCity;
	}
	public String getSaleOverSee() {
		return saleOverSee;
	}
	/**
	 * Despite its name this holds a String, unlike the boolean buying flag, so any text can be
	 * stored here.
	 */
	public void setSaleOverSee(String saleOverSee) {
		this.saleOverSee = saleOverSee;
	}
	public String getSaleArea() {
		return saleArea;
	}
	public void setSaleArea(String saleArea) {
		this.saleArea = saleArea;
	}
	public String getSaleCity() {
		return saleCity;
	}
	public void setSaleCity(String saleCity) {
		this.saleCity = saleCity;
	}
}
