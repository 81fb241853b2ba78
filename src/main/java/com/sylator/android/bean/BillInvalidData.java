/*
 * Serializable record of one bill with its detail lines, created empty and filled field by field
 * through setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已失效的账单
 */
public class BillInvalidData implements Serializable {

	private int ordersId;
	private String ordersCode;
	private String staffName;
	/**
	 * The item count and total price are strings, so any arithmetic needs parsing by the caller.
	 */
	private String sumNum;
	private String sumPrice;
	private String orderSource;
	/**
	 * scheduledPer has a setter but no getter, so it cannot be read back through this class's
	 * methods.
	 */
	private String scheduledPer;
	private String orderStatus;
	/**
	 * type is a bare int that defaults to 0; no meaning for its values is defined here.
	 */
	private int type;
	private String shopName;
	private List<BillTopayDetailData> detailList;

	public BillInvalidData() {
	}

	public int getOrdersId() {
		return ordersId;
	}

	public void setOrdersId(int ordersId) {
		this.ordersId = ordersId;
	}

	public String getOrdersCode() {
		return ordersCode;
	}

	public void setOrdersCode(String ordersCode) {
		this.ordersCode = ordersCode;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getSumNum() {
		return sumNum;
	}

	public void setSumNum(String sumNum) {
		this.sumNum = sumNum;
	}

	public String getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this bill; it
	 * is null until setDetailList is called.
	 */
	public List<BillTopayDetailData> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<BillTopayDetailData> detailList) {
		this.detailList = detailList;
	}
}
