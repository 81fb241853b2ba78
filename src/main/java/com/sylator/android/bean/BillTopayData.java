/*
 * Holds one bill still to be paid: order identity, staff, amounts, timing fields, shop and seat, a
 * list of detail lines and an isCheck flag. A seventeen-argument constructor fills every field
 * except seatName, which only setSeatName sets; the rest is plain getters and setters. toString
 * prints all fields, including seatName and the nested details, for logging.
 */
package com.sylator.android.bean;

import java.util.List;

public class BillTopayData {
    private int ordersId; // 泡泡单id
    private String ordersCode;// 订单号
    private String staffName;
    private int sumNum;// 支付数量
    /**
     * This is an int while sumPrice is a String, so any total that mixes the two needs a
     * conversion.
     */
    private int sumPaoMoney;// 泡泡币
    private String sumPrice;// 现钱
    private String orderSource;
    private String scheduledPer;
    private String createTime;
    /**
     * lockTime and serverTime are ints while createTime and arriveTime are Strings, so time
     * arithmetic that involves the Strings must parse them first.
     */
    private int lockTime;
    private int serverTime;// 服务器时间
    private String arriveTime;// 到店时间
    private int type;
    private String shopsName;// 店铺信息
    private String countTime;
    private String seatName;
    /**
     * Exposed through isCheck and setCheck, so bean tools see a property named check.
     */
    private boolean isCheck;
    /**
     * This field has no access modifier, so classes in the same package can read or replace the
     * list directly and bypass the getter and setter.
     */
    List<BillTopayDetailData> detailList;

    public BillTopayData() {
    }

    /**
     * Arguments are stored by position. detailList comes before isCheck even though isCheck is
     * declared first, and seatName is not a parameter.
     */
    public BillTopayData(int ordersId, String ordersCode, String staffName,
                         int sumNum, int sumPaoMoney, String sumPrice,
                         String orderSource, String scheduledPer, String createTime,
                         int lockTime, int serverTime, String arriveTime, int type,
                         String shopsName, String countTime, List<BillTopayDetailData> detailList,
                         boolean isCheck) {
        // Calls Object's constructor, which does nothing.
        super();
        this.ordersId = ordersId;
        this.ordersCode = ordersCode;
        this.staffName = staffName;
        this.sumNum = sumNum;
        this.sumPaoMoney = sumPaoMoney;
        this.sumPrice = sumPrice;
        this.orderSource = orderSource;
        this.scheduledPer = scheduledPer;
        this.createTime = createTime;
        this.lockTime = lockTime;
        this.serverTime = serverTime;
        this.arriveTime = arriveTime;
        this.type = type;
        this.shopsName = shopsName;
        this.countTime = countTime;
        this.detailList = detailList;
        this.isCheck = isCheck;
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

    public int getSumPaoMoney() {
        return sumPaoMoney;
    }

    public void setSumPaoMoney(int sumPaoMoney) {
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLockTime() {
        return lockTime;
    }

    public void setLockTime(int lockTime) {
        this.lockTime = lockTime;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShopsName() {
        return shopsName;
    }

    public void setShopsName(String shopsName) {
        this.shopsName = shopsName;
    }

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public List<BillTopayDetailData> getDetailList() {
        return detailList;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setDetailList(List<BillTopayDetailData> detailList) {
        this.detailList = detailList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    @Override
    public String toString() {
        // The detail list prints through List.toString, so each BillTopayDetailData's own toString
        // decides how its line appears.
        return "BillTopayData [ordersId=" + ordersId + ", ordersCode="
                + ordersCode + ", staffName=" + staffName + ", sumNum=" + sumNum
                + ", sumPaoMoney=" + sumPaoMoney + ", sumPrice=" + sumPrice
                + ", orderSource=" + orderSource + ", scheduledPer="
                + scheduledPer + ", createTime=" + createTime + ", lockTime="
                + lockTime + ", serverTime=" + serverTime + ", arriveTime="
                + arriveTime + ", type=" + type + ", shopsName=" + shopsName
                + ", countTime=" + countTime + ", seatName=" + seatName + ", detailList="
                + detailList + ", isCheck=" + isCheck + "]";
    }

}
