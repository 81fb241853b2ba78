/*
 * Serializable product record with a name and a price string, readable only through getters.
 */
package com.sylator.android.common.mode;

import java.io.Serializable;

/**
 * 商家酒水
 */
public class GoodsMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_name;
	private String price;

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}
}
