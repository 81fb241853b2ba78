/*
 * Holds the details of one consumed order as plain values, with a get/set pair per field and a
 * toString for logging. Nothing is computed or checked here: amounts, times and counts stay
 * exactly as they were set, and the list of line items is kept as the reference handed in.
 */
package com.sylator.android.bean;

import java.util.List;

/**
 * <p>
 * 已消费订单详情
 * </p>
 * 
 */
public class OrderConsumedDetail {
	private String ordersId;// 订单ID
	private String ordersCode;// 订单编码
	/**
	 * Only this count and the shop ID are int; the other counts and amounts are Strings, so
	 * callers must parse them before doing any arithmetic.
	 */
	private int sumNum;// 订单商品总数量
	private String verifyCode;// 验证码
	private String confirmTime; // 码消费时间
	private String payTime; // 订单支付时间
	private String payMent;//支付方式(微信、支付宝等)
	/**
	 * The total coin value, the total price and the money due are separate Strings, and nothing
	 * here keeps them consistent with one another.
	 */
	private String sumPaoMoney;//订单总泡币值
	private String sumPrice;//订单总金额
	private String orderSource;//设备来源
	private String scheduledPer;//订单预约人电话
	private String evalStatus;//评价状态
	private String validNum;//有效码数量
	private String money;//订单需支付费用
	private String paoMoney;// 泡币值
	private int shopId;// 店铺ID
	private String shopName;// 商铺名
	/**
	 * A primitive boolean, so it reads false until setJudged is called; the accessors use the
	 * is/set pattern rather than get/set.
	 */
	private boolean isJudged;//是否已评价
	private String staffName;//接待员名称
	/**
	 * An int order status whose codes are not defined in this class; it is 0 until set.
	 */
	private int type;//订单状态
	
	/**
	 * Stays null until setOrderDetailList is called, so callers must check for null before
	 * iterating; the getter returns that same list object.
	 */
	private List<OrderConsumedDetailData> orderDetailList = null;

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

	public int getSumNum() {
		return sumNum;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayMent() {
		return payMent;
	}

	public void setPayMent(String payMent) {
		this.payMent = payMent;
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

	public int getShopId() {
		return shopId;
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

	public boolean isJudged() {
		return isJudged;
	}

	public void setJudged(boolean isJudged) {
		this.isJudged = isJudged;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getSumPaoMoney() {
		return sumPaoMoney;
	}

	public void setSumPaoMoney(String sumPaoMoney) {
		this.sumPaoMoney = sumPaoMoney;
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

	public String getScheduledPer() {
		return scheduledPer;
	}

	public void setScheduledPer(String scheduledPer) {
		this.scheduledPer = scheduledPer;
	}

	public String getEvalStatus() {
		return evalStatus;
	}

	public void setEvalStatus(String evalStatus) {
		this.evalStatus = evalStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<OrderConsumedDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderConsumedDetailData> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
	/**
	 * Built by string concatenation, so null fields print as "null", and the detail list prints
	 * through its own toString and so through each element's toString.
	 */
	@Override
	public String toString() {
		return "OrderConsumedDetail [ordersId=" + ordersId + ", ordersCode="
				+ ordersCode + ", sumNum=" + sumNum + ", verifyCode="
				+ verifyCode + ", confirmTime=" + confirmTime + ", payTime="
				+ payTime + ", payMent=" + payMent + ", sumPaoMoney="
				+ sumPaoMoney + ", sumPrice=" + sumPrice + ", orderSource="
				+ orderSource + ", scheduledPer=" + scheduledPer
				+ ", evalStatus=" + evalStatus + ", validNum=" + validNum
				+ ", money=" + money + ", paoMoney=" + paoMoney + ", shopId="
				+ shopId + ", shopName=" + shopName + ", isJudged=" + isJudged
				+ ", staffName=" + staffName + ", orderDetailList="
				+ orderDetailList + "]";
	}
	

}
