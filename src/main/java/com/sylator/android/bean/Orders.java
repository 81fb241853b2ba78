/*
 * Settlement result bean holding a count, amounts, a payId and the OrderList entries it covers.
 * Only validNum and money have getters, while paoMoney, payId and orderList can only be set.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结算结果中的订单
 */
public class Orders implements Serializable {

	private String validNum;
	/**
	 * Amounts are strings, so formatting and number parsing stay with the caller.
	 */
	private String money;
	private String paoMoney;
	private String payId;
	private List<OrderList> orderList;

	public Orders() {
	}

	public String getValidNum() {
		return validNum;
	}

	public void setValidNum(String validNum) {
		this.validNum = validNum;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setOrderList(List<OrderList> orderList) {
		this.orderList = orderList;
	}
}
