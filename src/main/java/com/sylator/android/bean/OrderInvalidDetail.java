/*
 * Serializable bean for one order's header data plus its goods lines, held in orderDetailList as
 * OrderInvalidDetailData items. It is built empty with the no-argument constructor and filled
 * through setters. Only some fields also have getters, so scheduledPer, orderStatus, paoMoney and
 * shopId can be written but not read back through this class.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 失效订单详情
 */
public class OrderInvalidDetail implements Serializable {

	private String ordersId;
	private String ordersCode;
	private String orderSource;
	private String scheduledPer;
	private String orderStatus;
	/**
	 * statusDes has a getter but no setter here, so on an instance filled only through these
	 * setters it stays null.
	 */
	private String statusDes;
	private String createTime;
	private String arriveTime;
	/**
	 * validNum, money and paoMoney are strings, so no numeric check is made when they are set.
	 */
	private String validNum;
	private String money;
	private String paoMoney;
	/**
	 * shopId is the only int field, so it defaults to 0 rather than null.
	 */
	private int shopId;
	private String shopName;
	private String staffName;
	private List<OrderInvalidDetailData> orderDetailList;

	public OrderInvalidDetail() {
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

	public void setScheduledPer(String scheduledPer) {
		this.scheduledPer = scheduledPer;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusDes() {
		return statusDes;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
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

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<OrderInvalidDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderInvalidDetailData> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
}
