/*
 * Bean that ties an order's id and code to its list of GoodsList items; ordersId can be set but
 * has no getter here.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 场馆的订单
 */
public class OrderList implements Serializable {

	private String ordersId;
	private String orderCode;
	private List<GoodsList> goodsList;

	public OrderList() {
	}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public List<GoodsList> getGoodsList() {
		return goodsList;
	}

	/**
	 * Stores the given list reference as is, so later edits to that list are seen through
	 * getGoodsList.
	 */
	public void setGoodsList(List<GoodsList> goodsList) {
		this.goodsList = goodsList;
	}
}
