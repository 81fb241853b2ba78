/*
 * Carries one consumption line for a booked item: order code, goods name, count, price, the
 * paoMoney amount, the operations text, start and end times and the shop. All fields are set once
 * by the constructor and read through getters. orderStatus is stored but has no getter.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 已预定商品的消费明细
 */
public class ConsumeGoodsDetailData implements Serializable {

	private String detailId;
	private String ordersCode;
	private String goodsName;
	/**
	 * Count and amounts are kept as strings, so callers must parse them before doing arithmetic. A
	 * non-numeric value only surfaces at that parse.
	 */
	private String goodsNum;
	private String goodsPrice;
	private String paoMoney;
	private String operations;
	private String startTime;
	private String endTime;
	private String orderStatus;
	private String shopName;
	/**
	 * shopId is the one int field, so it never holds null.
	 */
	private int shopId;

	/**
	 * Takes twelve positional arguments, ten of them Strings in a row. Swapping two of them
	 * compiles silently, so the argument order must match the parameter list.
	 */
	public ConsumeGoodsDetailData(String detailId, String ordersCode, String goodsName, String goodsNum, String goodsPrice, String paoMoney, String operations, String startTime, String endTime, String orderStatus, String shopName, int shopId) {
		this.detailId = detailId;
		this.ordersCode = ordersCode;
		this.goodsName = goodsName;
		this.goodsNum = goodsNum;
		this.goodsPrice = goodsPrice;
		this.paoMoney = paoMoney;
		this.operations = operations;
		this.startTime = startTime;
		this.endTime = endTime;
		this.orderStatus = orderStatus;
		this.shopName = shopName;
		this.shopId = shopId;
	}

	public String getDetailId() {
		return detailId;
	}

	public String getOrdersCode() {
		return ordersCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getPaoMoney() {
		return paoMoney;
	}

	public String getOperations() {
		return operations;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getShopName() {
		return shopName;
	}

	public int getShopId() {
		return shopId;
	}
}
