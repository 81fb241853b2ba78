/*
 * Serializable id-and-name pair for a shop, fixed at construction because it has no setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 场馆（id和名称）
 */
public class BaseShopInfo implements Serializable {

	private int shopId;
	private String shopName;

	public BaseShopInfo(int shopId, String shopName) {
		this.shopId = shopId;
		this.shopName = shopName;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}
}
