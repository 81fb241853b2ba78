/*
 * Mutable holder for a goods category's id, shop id and name. shopId has a setter but no getter,
 * so it cannot be read back through this class.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 商品分类
 */
public class GoodsCategory implements Serializable {

	private int id;
	private int shopId;
	private String name;

	public GoodsCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
