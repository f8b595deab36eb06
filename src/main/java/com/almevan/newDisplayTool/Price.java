/*
 * Holds a price and a reference price as ints, both 0 until set; getReferencePriceA reads the
 * reference price.
 */
package com.almevan.newDisplayTool;

public class Price {
	private int priceA = 0;
	//参考価格
	private int referencePrice = 0;

	public int getPriceA() {
		return priceA;
	}

	public void setPriceA(int priceA) {
		this.priceA = priceA;
	}

	public int getReferencePriceA() {
		return referencePrice;
	}

	public void setReferencePrice(int referencePrice) {
		this.referencePrice = referencePrice;
	}
}
