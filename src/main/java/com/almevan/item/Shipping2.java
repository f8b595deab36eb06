/*
 * Holds one shipping method title and its fee, which stay null and 0 until set.
 */
package com.almevan.item;

//商品ページの配送方法と送料
public class Shipping2 {
	private String title = null;
	private int price = 0;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
