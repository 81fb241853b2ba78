/*
 * Collects the inputs for publishing an activity: text, up to three image references, time points
 * as long values, venue, cost and pay type, head-count limits and the list of selectable types,
 * plus four per-person prices held as float. Most fields are private with getter and setter pairs,
 * but the prices and the error text are public, so they can also be written directly. scale() is
 * the only method with logic: it rounds the four prices to two decimals in place, and no setter or
 * getter calls it, so it must be run explicitly after the prices are set.
 */
package com.sylator.android.activityplatform.mode;

import java.math.BigDecimal;
import java.util.List;

public class LaunchActivityInfoData {

    private String activity_title;     //标题
    private String activity_details;   //正文
    private int activity_type_id;      //活动类型
    private String activity_img;       //第一张图
    private String activity_img2;      //第二张图
    private String activity_img3;      //第三张图
    /**
     * begin_date, end_date and join_end_time are long; the class fixes no unit and does not check
     * that they are in order.
     */
    private long begin_date;         //日期时间轴
    private long end_date;           //日期时间轴
    private long join_end_time;               //截止时间轴
    private String shop_name;         //场馆
    private String pay_cost;           //费用
    private int pay_type;                              //1代表AA制 2代表赠送 4 可领取
    private int activity_num;        //活动总人数
    /**
     * The minimum and maximum are not checked against each other or against activity_num.
     */
    private int join_num_min;        //最少人数
    private int join_num_max;        //最大人数
    private int join_num_diff;       //已经报名人数
    private int shop_id;
    private int activity_id;       //活动ID
    private List<ActivityPublishTypeData> type_list;
    /**
     * These public float prices can be written directly or through their setters, and they stay
     * unrounded until scale() runs.
     */
    public float prepay_f_price;
    public float prepay_m_price;
    public float topay_f_price;
    public float topay_m_price;
    /**
     * Public like the prices; nothing in this class assigns it, so it stays null until a caller
     * sets it.
     */
    public String toastErrorStr;

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public int getJoin_num_min() {
        return join_num_min;
    }

    public void setJoin_num_min(int join_num_min) {
        this.join_num_min = join_num_min;
    }

    public long getJoin_end_time() {
        return join_end_time;
    }

    public void setJoin_end_time(long join_end_time) {
        this.join_end_time = join_end_time;
    }

    public String getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(String activity_img) {
        this.activity_img = activity_img;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public long getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(long begin_date) {
        this.begin_date = begin_date;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getJoin_num_diff() {
        return join_num_diff;
    }

    public void setJoin_num_diff(int join_num_diff) {
        this.join_num_diff = join_num_diff;
    }


    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }


    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }


    public int getActivity_type_id() {
        return activity_type_id;
    }

    public void setActivity_type_id(int activity_type_id) {
        this.activity_type_id = activity_type_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_details() {
        return activity_details;
    }

    public void setActivity_details(String activity_details) {
        this.activity_details = activity_details;
    }

    public String getActivity_img2() {
        return activity_img2;
    }

    public void setActivity_img2(String activity_img2) {
        this.activity_img2 = activity_img2;
    }

    public String getActivity_img3() {
        return activity_img3;
    }

    public void setActivity_img3(String activity_img3) {
        this.activity_img3 = activity_img3;
    }

    public int getJoin_num_max() {
        return join_num_max;
    }

    public void setJoin_num_max(int join_num_max) {
        this.join_num_max = join_num_max;
    }

    public String getPay_cost() {
        return pay_cost;
    }

    public void setPay_cost(String pay_cost) {
        this.pay_cost = pay_cost;
    }

    public List<ActivityPublishTypeData> getType_list() {
        return type_list;
    }

    public void setType_list(List<ActivityPublishTypeData> type_list) {
        this.type_list = type_list;
    }

    public float getPrepay_m_price() {
        return prepay_m_price;
    }

    public void setPrepay_m_price(float prepay_m_price) {
        this.prepay_m_price = prepay_m_price;
    }

    public float getPrepay_f_price() {
        return prepay_f_price;
    }

    public void setPrepay_f_price(float prepay_f_price) {
        this.prepay_f_price = prepay_f_price;
    }

    public float getTopay_m_price() {
        return topay_m_price;
    }

    public void setTopay_m_price(float topay_m_price) {
        this.topay_m_price = topay_m_price;
    }

    public float getTopay_f_price() {
        return topay_f_price;
    }

    public void setTopay_f_price(float topay_f_price) {
        this.topay_f_price = topay_f_price;
    }

    public String getToastErrorStr() {
        return toastErrorStr;
    }

    public void setToastErrorStr(String toastErrorStr) {
        this.toastErrorStr = toastErrorStr;
    }


    /**
     * Overloads the float setter above. A call with an int argument such as 15 selects this
     * version and stores 15.0f, while a call with 15.5f selects the float version.
     */
    public void setTopay_f_price(int topay_f_price) {
        this.topay_f_price = topay_f_price;
    }

    /**
     * Each price becomes a BigDecimal built from its exact binary value, is rounded half-up to two
     * decimal places, then goes back to float. For example, 3.14159f gives 3.14, and 2.999f gives
     * 3.00, stored as 3.0f. The result is the float nearest the rounded decimal, not an exact
     * two-place value. A price that looks like a half-way case may sit just below it in binary and
     * so round down.
     */
    public void scale() {
        // The prices are handled in this fixed order. If one is NaN or infinite, new BigDecimal
        // throws NumberFormatException; the prices before it are already rounded and the rest are
        // left unchanged.
        BigDecimal bd = new BigDecimal(prepay_f_price);
        prepay_f_price = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        bd = new BigDecimal(prepay_m_price);
        prepay_m_price = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        bd = new BigDecimal(topay_f_price);
        topay_f_price = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        bd = new BigDecimal(topay_m_price);
        topay_m_price = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
