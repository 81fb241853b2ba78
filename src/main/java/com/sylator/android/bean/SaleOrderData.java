/*
 * Mutable record of one sales or reservation order, with shop, customer, timing, price, status,
 * code and source fields, all kept as Strings. It can be filled either through the full
 * constructor or through the no-arg constructor and the setters, and its toString prints every
 * field for debugging. No field is validated or converted.
 */
package com.sylator.android.bean;

public class SaleOrderData {
	/**
	 * The same value serves as both the order ID and the reservation ID, so there is no separate
	 * reservation ID field.
	 */
	private String ordersId;//也是预定ID
	private String shopId; // 预约店铺ID
	private String shopName; //预约店铺名称
	private String userId; //预约人ID
	private String userName;//预约人姓名
	private String mobile;//联系电话
	private String userAvatarUrl;//预约人头像地址
	/**
	 * The party size is stored as text, so it must be parsed before any comparison or arithmetic.
	 */
	private String seatsinfo;// 预约人数
	private String scheduledTime;// 预约时间
	private String consumptionTime;// 消费时间
	private String unsubscribeTime;// 取消预约时间
	/**
	 * The amount is a String, so formatting and precision are whatever the source supplied.
	 */
	private String price;// 消费金额	
	private String orderStatus; //  预约状态
	private String scheduledPer;//预约人电话
	/**
	 * orderCode and verifyCode are independent fields, and setting one never changes the other.
	 */
	private String orderCode;//        订单验证码
	private String verifyCode;
	private String clientName;// 客户端名称
	private String orderSource;//订单来源
	/**
	 * Leaves every field null, for callers that fill the object through its setters.
	 */
	public SaleOrderData(){
		
	}
	/**
	 * All 18 parameters are Strings in field order, so swapping two arguments still compiles and
	 * silently stores values under the wrong fields.
	 */
	public SaleOrderData(String ordersId, String shopId, String shopName,
			String userId, String userName, String mobile,
			String userAvatarUrl, String seatsinfo, String scheduledTime,
			String consumptionTime, String unsubscribeTime, String price,
			String orderStatus, String scheduledPer, String orderCode,
			String verifyCode, String clientName, String orderSource) {
		super();
		this.ordersId = ordersId;
		this.shopId = shopId;
		this.shopName = shopName;
		this.userId = userId;
		this.userName = userName;
		this.mobile = mobile;
		this.userAvatarUrl = userAvatarUrl;
		this.seatsinfo = seatsinfo;
		this.scheduledTime = scheduledTime;
		this.consumptionTime = consumptionTime;
		this.unsubscribeTime = unsubscribeTime;
		this.price = price;
		this.orderStatus = orderStatus;
		this.scheduledPer = scheduledPer;
		this.orderCode = orderCode;
		this.verifyCode = verifyCode;
		this.clientName = clientName;
		this.orderSource = orderSource;
	}
	public String getOrdersId() {
		return ordersId;
	}
	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}
	public String getShopId() {
		return shopId;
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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}
	public void setUserAvatarUrl(String userAvatarUrl) {
		this.userAvatarUrl = userAvatarUrl;
	}
	public String getSeatsinfo() {
		return seatsinfo;
	}
	public void setSeatsinfo(String seatsinfo) {
		this.seatsinfo = seatsinfo;
	}
	public String getScheduledTime() {
		return scheduledTime;
	}
	public void setScheduledTime(String scheduledTime) {
		this.scheduledTime = scheduledTime;
	}
	public String getConsumptionTime() {
		return consumptionTime;
	}
	public void setConsumptionTime(String consumptionTime) {
		this.consumptionTime = consumptionTime;
	}
	public String getUnsubscribeTime() {
		return unsubscribeTime;
	}
	public void setUnsubscribeTime(String unsubscribeTime) {
		this.unsubscribeTime = unsubscribeTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getScheduledPer() {
		return scheduledPer;
	}
	public void setScheduledPer(String scheduledPer) {
		this.scheduledPer = scheduledPer;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getOrderSource() {
		return orderSource;
	}
	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}
	@Override
	public String toString() {
		// Some separators in the output have no space after the comma; any code that parses this
		// string must allow for that.
		return "SaleOrderData [ordersId=" + ordersId + ", shopId=" + shopId
				+ ", shopName=" + shopName + ", userId=" + userId
				+ ", userName=" + userName + ", mobile=" + mobile
				+ ",userAvatarUrl=" + userAvatarUrl + ", seatsinfo=" + seatsinfo
				+ ", scheduledTime=" + scheduledTime + ", consumptionTime="
				+ consumptionTime + ",unsubscribeTime=" + unsubscribeTime
				+ ", price=" + price + ", orderStatus=" + orderStatus
				+ ", scheduledPer=" + scheduledPer
				+ ",orderCode=" + orderCode
				+ ",verifyCode=" + verifyCode
				+ ",clientName=" + clientName
				+ ",orderSource=" + orderSource + "]";
	}
	
	
}
