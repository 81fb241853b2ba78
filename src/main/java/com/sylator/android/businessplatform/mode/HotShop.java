/*
 * Hot-shop entry with title, shop name and shop id strings. shop_id has a getter but no setter, so
 * it stays null on an instance filled through setters.
 */
package com.sylator.android.businessplatform.mode;

public class HotShop {

	private String title;
	private String shop_name;
	private String shop_id;

	public HotShop() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_id() {
		return shop_id;
	}
}
