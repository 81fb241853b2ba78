/*
 * Holds one order's header data: order id and code, source, scheduledPer, several times, validNum,
 * money, paoMoney, shop, arrival time and staff name, plus its lines as a list of OrderDetailData.
 * It is built empty and filled through setters. All scalar fields are Strings, and shopId has a
 * setter but no getter.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {

	private String ordersId;
	private String ordersCode;
	private String orderSource;
	private String scheduledPer;
	/**
	 * createTime, lockTime, serverTime and arriveTime are all text. Nothing here parses them, so
	 * ordering or comparing them depends on the format the filler uses.
	 */
	private String createTime;
	private String lockTime;
	private String serverTime;
	/**
	 * validNum is text, so any count or comparison based on it needs parsing first.
	 */
	private String validNum;
	/**
	 * money and paoMoney are separate totals stored as given. Nothing here checks them against the
	 * sums of the detail lines.
	 */
	private String money;
	private String paoMoney;
	private String shopId;
	private String shopName;
	private String arriveTime;
	/**
	 * staffName is free text and is not linked to any id field in this class.
	 */
	private String staffName;
	/**
	 * The list is held by reference: setOrderDetailList stores the caller's list and the getter
	 * returns that same list, so edits through either are shared. Serializing the order needs the
	 * list and each OrderDetailData in it to be serializable.
	 */
	private List<OrderDetailData> orderDetailList;

	public OrderDetail() {
	}

	public String getOrdersId() {
		return ordersId;
	}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public String getOrdersCode() {
		return ordersCode;
	}

	public void setOrdersCode(String ordersCode) {
		this.ordersCode = ordersCode;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getScheduledPer() {
		return scheduledPer;
	}

	public void setScheduledPer(String scheduledPer) {
		this.scheduledPer = scheduledPer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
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

	public String getPaoMoney() {
		return paoMoney;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public List<OrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderDetailData> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
}
