package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 失效订单的商品明细
 */
public class OrderInvalidDetailData implements Serializable {

	private String goodsId;
	private int shopId;
	private String goodsName;
	private String imageUrl;
	private String goodsNum;
	private String totalPrice;
	private String totalPao;

	public OrderInvalidDetailData() {
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalPao(String totalPao) {
		this.totalPao = totalPao;
	}
}
