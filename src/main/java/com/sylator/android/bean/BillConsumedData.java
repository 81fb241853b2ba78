/*
 * Holds one consumed bill: order id and code, staff, counts, amounts, source, verify code,
 * evaluation status, confirm time, type, shop name and a list of BillTopayDetailData lines. It is
 * a mutable bean with only a no-arg constructor and setters. It has no toString, so logging it
 * prints the default Object form.
 */
package com.sylator.android.bean;

import java.util.List;

public class BillConsumedData {
    private int ordersId;
    private String ordersCode;
    private String staffName;
    private int sumNum;
    /**
     * Both amounts are Strings here, while BillTopayData keeps sumPaoMoney as an int, so code that
     * moves values between the two classes must convert them.
     */
    private String sumPaoMoney;
    private String sumPrice;
    private String orderSource;
    private String scheduledPer;
    private String verifyCode;
    private String evalStatus;
    private String confirmTime;
    private int type;
    private String shopName;
    /**
     * The detail list is stored and returned by reference, so a change made through either side is
     * seen by both; it stays null until set.
     */
    private List<BillTopayDetailData> detailList;

    /**
     * All fields start at 0 or null; nothing has to be set before use.
     */
    public BillConsumedData() {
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

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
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

    public String getEvalStatus() {
        return evalStatus;
    }

    public void setEvalStatus(String evalStatus) {
        this.evalStatus = evalStatus;
    }

    /**
     * The confirm time is kept as text; nothing here parses it.
     */
    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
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

    public void setDetailList(List<BillTopayDetailData> detailList) {
        this.detailList = detailList;
    }


}
