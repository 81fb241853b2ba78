/*
 * Holds one bill waiting to be consumed, with a note beside each field declaration. A ten-argument
 * constructor fills some of the fields, and setters fill the rest. toString prints every field,
 * including the nested detail list, for logging.
 */
package com.sylator.android.bean;

import java.util.List;

public class BillToconsumeData {
    private int ordersId;// 泡泡单id
    private String ordersCode;// String 消费单code
    private String staffName;// String 员工名称
    private int goodsNumber;// int 消费单包括的项目数目
    private String sumPaoMoney;// String 支付泡泡币
    private String sumPrice;// String 支付的钱
    private String orderSource;// String 消费单来源
    private String scheduledPer;// String 到店预定完成金额
    private String verifyCode;// String 消费单验证码
    private String consumeTime;// String 消费的时间
    /**
     * Held as a String, so status checks must compare text.
     */
    private String orderStatus; // 消费状态
    private int type;// int 消费单的类型
    private String shopName;// String 店铺名称
    private List<BillTopayDetailData> detailList;// List 所属消费项目的列表

    /**
     * Leaves every field at 0 or null, including the detail list.
     */
    public BillToconsumeData() {
    }

    /**
     * The parameter order differs from the field order, since verifyCode comes before goodsNumber
     * and staffName, so callers must follow this signature. It does not set sumPaoMoney, sumPrice,
     * orderSource or scheduledPer, which stay null until their setters are called.
     */
    public BillToconsumeData(int ordersId, String ordersCode, String verifyCode, int goodsNumber, String staffName,
                             String consumeTime, String orderStatus, int type, String shopName, List<BillTopayDetailData> detailList) {
        // Calls Object's constructor, which does nothing.
        super();
        this.ordersId = ordersId;
        this.ordersCode = ordersCode;
        this.verifyCode = verifyCode;
        this.goodsNumber = goodsNumber;
        this.staffName = staffName;
        this.consumeTime = consumeTime;
        this.orderStatus = orderStatus;
        this.type = type;
        this.shopName = shopName;
        this.detailList = detailList;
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

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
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

    public List<BillTopayDetailData> getDetailList() {
        return detailList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list appear here
     * too.
     */
    public void setDetailList(List<BillTopayDetailData> detailList) {
        this.detailList = detailList;
    }

    @Override
    public String toString() {
        // The detail list prints through List.toString, which calls toString on each
        // BillTopayDetailData; a null list prints as null.
        return "BillToconsumeData [ordersId=" + ordersId + ", ordersCode="
                + ordersCode + ", staffName=" + staffName + ", goodsNumber="
                + goodsNumber + ", sumPaoMoney=" + sumPaoMoney + ", sumPrice="
                + sumPrice + ", orderSource=" + orderSource + ", scheduledPer="
                + scheduledPer + ", verifyCode=" + verifyCode + ", consumeTime="
                + consumeTime + ", orderStatus=" + orderStatus + ", type=" + type
                + ", shopName=" + shopName + ", detailList=" + detailList + "]";
    }

}
