/*
 * Collects the fields for an item bought right away: id, goods id and name, count, price, paoMoney
 * and shop name. Every field is assigned through a setter, and the class declares no getters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 立即购买的商品
 */
public class GoodsBuy implements Serializable {

	private int id;
	private String goodsId;
	private String goodsName;
	/**
	 * goodsNum is an int while price and paoMoney are Strings, so a line total needs the price
	 * parsed first.
	 */
	private int goodsNum;
	private String price;
	private String paoMoney;
	private String shopName;

	public GoodsBuy() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
