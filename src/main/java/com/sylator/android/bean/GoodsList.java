/*
 * Mutable holder for one goods line inside an order: name, count, price, paoMoney and shop name,
 * all Strings filled through setters. paoMoney has a setter but no getter.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class GoodsList implements Serializable {

	private String goodsName;
	/**
	 * Count and price are text, so a line total needs both parsed before multiplying; for example
	 * "2" and "30" give 60.
	 */
	private String goodsNum;
	private String price;
	private String paoMoney;
	private String shopName;

	public GoodsList() {
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
