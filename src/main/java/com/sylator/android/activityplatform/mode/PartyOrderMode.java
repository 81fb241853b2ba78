/*
 * Holds one order for an activity: order identifiers, the activity and venue it belongs to,
 * organizer contact details, payment and status codes, refund and total amounts, remaining days
 * and a service number. It is a plain holder with only the default constructor, so every field
 * starts as null or 0 until a setter runs, and the getters return values unchanged. Identifiers,
 * counts and coordinates are kept as Strings, total_amount is a double, and the statuses are int
 * codes.
 */
package com.sylator.android.activityplatform.mode;

public class PartyOrderMode {
    /**
     * order_id and order_sn are separate fields, and nothing here ties one to the other.
     */
    private String order_id;//订单id
    private String order_sn;    //订单号
    private String activity_id;  //活动id
    private String activity_title;  //活动名称
    private String activity_img_url;  //活动图片
    private String activity_date;  //活动时间 有结束时间
    /**
     * Ids here are Strings, whereas DetailData keeps activity and shop ids as int, so moving them
     * between the two needs a conversion.
     */
    private String shop_id;  //商户id
    private String shop_name;  //商户名称
    /**
     * A count held as text; using it as a number needs parsing, which fails on null or non-numeric
     * content.
     */
    private String signup_num;//参加人数
    /**
     * pay_mode, activity_status and order_status are raw int codes with no constants or checks. 0
     * is also the value of an unset field, so a stored 0 cannot be told apart from a field that
     * was never set.
     */
    private int pay_mode;//支付状态
    private String organizer_id;  //主办方id
    private String organizer_mobile;  //主办方电话
    private int activity_status;//活动状态
    private int order_status;//订单状态
    /**
     * The refund is a String while total_amount is a double, so comparing or adding them requires
     * converting the refund first.
     */
    private String refund_amount;//退款金额
    /**
     * A plain int that nothing here limits, so zero or negative values pass through unchanged.
     */
    private int remaining;//剩余天数
    private String service_tel;//客服电话
    /**
     * The coordinates are kept as text, unlike DetailData's float lat and lng, and no parsing
     * happens in this class.
     */
    private String shop_lat;//商家纬度
    private String shop_lng;//商家经度
    private double total_amount;//总金额
    /**
     * Kept alongside organizer_id; this class does not relate the two.
     */
    private String organizer_user_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_img_url() {
        return activity_img_url;
    }

    public void setActivity_img_url(String activity_img_url) {
        this.activity_img_url = activity_img_url;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getSignup_num() {
        return signup_num;
    }

    public void setSignup_num(String signup_num) {
        this.signup_num = signup_num;
    }

    public int getPay_mode() {
        return pay_mode;
    }

    public void setPay_mode(int pay_mode) {
        this.pay_mode = pay_mode;
    }


    public String getOrganizer_id() {
        return organizer_id;
    }

    public void setOrganizer_id(String organizer_id) {
        this.organizer_id = organizer_id;
    }

    public String getOrganizer_mobile() {
        return organizer_mobile;
    }

    public void setOrganizer_mobile(String organizer_mobile) {
        this.organizer_mobile = organizer_mobile;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }


    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    public String getShop_lng() {
        return shop_lng;
    }

    public void setShop_lng(String shop_lng) {
        this.shop_lng = shop_lng;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrganizer_user_id() {
        return organizer_user_id;
    }

    public void setOrganizer_user_id(String organizer_user_id) {
        this.organizer_user_id = organizer_user_id;
    }
}
