/*
 * Read-only search result with a type, title, count and shop id; with no setters, a plain new
 * instance reads 0 and null.
 */
package com.sylator.android.businessplatform.mode;

public class SearchShopResult {

	private int search_type;
	private String title;
	private int num;
	private int shop_id;

	public int getSearch_type() {
		return search_type;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}

	public int getShop_id() {
		return shop_id;
	}
}
