/*
 * Mutable record of an order whose code is looked up before consumption: codes, counts, times,
 * amounts, cancellation state, three boolean flags and a list of line items. Each field is read
 * and written only through its get/set or is/set pair, and nothing here is computed or validated.
 */
package com.sylator.android.bean;

import java.util.List;

/**
 * <p>
 * 查询验证码实体类
 * </p>
 * 
 */
public class ToconsumeOrderDetail {
	private String ordersId;// 订单ID
	private String ordersCode;// 订单编码
	/**
	 * validGoodsNum, validNum and validNumber are three unrelated fields, and none of them is
	 * derived from the others.
	 */
	private String validGoodsNum;//有效商品数
	private String orderSource;//设备来源
	private String scheduledPer;//订单预约人电话
	private String validNum;//有效码数量
	private String arriveTime;// 到店时间
	private String verifyCode;// 验证码
	private String consumeTime; // 码消费时间
	/**
	 * The valid and invalid counts are Strings, and their sum is never checked against any other
	 * count.
	 */
	private String validNumber;//订单中有效码商品数量
	private String invalidNumber;//订单中无效码商品数量
	private String money;// 费用
	private String paoMoney;// 泡币值
	private String shopName;// 商铺名
	private String staffName;// 接待员
	/**
	 * An int kept alongside the String debookStatus; the two are set separately and not tied
	 * together.
	 */
	private int debook;
	private String debookStatus;// 预约状态
	private String debookingTime;//撤单时间
	/**
	 * The three flags are primitive booleans, so each reads false until its setter is called.
	 */
	private boolean isJudged;//是否已评价
	private boolean isDebookEnable;//是否可以撤单
	private boolean isOrderValid;//是否是有效订单
	/**
	 * Stays null until setOrderDetailList is called; the getter returns that same list object.
	 */
	private List<ToconsumeOrderDetailData> orderDetailList = null;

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

	public String getValidGoodsNum() {
		return validGoodsNum;
	}

	public void setValidGoodsNum(String validGoodsNum) {
		this.validGoodsNum = validGoodsNum;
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

	public String getValidNum() {
		return validNum;
	}

	public void setValidNum(String validNum) {
		this.validNum = validNum;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getValidNumber() {
		return validNumber;
	}

	public void setValidNumber(String validNumber) {
		this.validNumber = validNumber;
	}

	public String getInvalidNumber() {
		return invalidNumber;
	}

	public void setInvalidNumber(String invalidNumber) {
		this.invalidNumber = invalidNumber;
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

	public int getDebook() {
		return debook;
	}

	public void setDebook(int debook) {
		this.debook = debook;
	}

	public String getDebookStatus() {
		return debookStatus;
	}

	public void setDebookStatus(String debookStatus) {
		this.debookStatus = debookStatus;
	}

	public String getDebookingTime() {
		return debookingTime;
	}

	public void setDebookingTime(String debookingTime) {
		this.debookingTime = debookingTime;
	}

	public boolean isJudged() {
		return isJudged;
	}

	public void setJudged(boolean isJudged) {
		this.isJudged = isJudged;
	}

	public boolean isDebookEnable() {
		return isDebookEnable;
	}

	public void setDebookEnable(boolean isDebookEnable) {
		this.isDebookEnable = isDebookEnable;
	}

	public boolean isOrderValid() {
		return isOrderValid;
	}

	public void setOrderValid(boolean isOrderValid) {
		this.isOrderValid = isOrderValid;
	}

	public List<ToconsumeOrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<ToconsumeOrderDetailData> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}

	

}
