/*
 * Holds the full description of one activity as a detail view needs it: identity and title,
 * per-person prices split by sex, schedule, venue and location, the current user's relation to the
 * activity, capacity counts, notices, rules, pictures and participant avatars. It is a plain
 * holder with no logic. Values come in through the all-argument constructor or the setters and go
 * out unchanged through the matching getters, and nothing checks a field or derives one field from
 * another. Lists and the organizer object are kept by reference, so this holder shares them with
 * whoever supplied them and with whoever reads them.
 */
package com.sylator.android.activityplatform.mode;

import java.util.List;

public class DetailData {

    private int activity_id;             //活动id
    private String activity_title;       //活动标题
    private String activity_type_name;   //活动类型名称
    /**
     * Kept as a String while the other counts in this class are int; nothing here converts it, so
     * any arithmetic on it needs parsing first, which fails on null or non-numeric text.
     */
    private String activity_num;
    private String pay_cost;             //AA费用
    /**
     * The four per-person amounts are double so they can hold fractions such as 25.5, but of the
     * members shown only the constructor can store a fractional value, because their setters take
     * int.
     */
    private double prepay_m_price;         //活动预付金额，即实收男金额(每人)
    private double prepay_f_price;         //活动预付金额，即实收女金额(每人)
    private double topay_m_price;         //活动所需支付金额(每人)
    private double topay_f_price;         //活动所需支付金额(每人)
    /**
     * A raw int code: this class defines no constants for it and accepts any value.
     */
    private int activity_status;         //活动状态
    private String activity_date;        //活动日期，有结束时间
    /**
     * Only the codes in the note have a stated meaning; no check rejects other values, so code
     * that chooses between per-person prices and a free label must handle unknown codes itself.
     */
    private int pay_type;                //支付类型 1 代表AA，2 代表赠送，4可领取  AA制需要分别显示每人的价格，赠送显示免费
    private String distance;             //距离
    /**
     * Like is_join, is_organizer, is_support_coupon and is_allow_join, this flag is an int rather
     * than a boolean; the class never reduces it to true or false, so callers decide which values
     * count as set.
     */
    private int is_want;                 //是否想去
    private int is_join;
    private int collect_num;          //想去的用户数
    /**
     * Latitude and longitude are float, which keeps about seven significant digits; for a value
     * such as 31.2304 that leaves room for roughly five decimal places, and finer digits may be
     * lost.
     */
    private float lat;                   //纬度
    private float lng;
    private int shop_id;              //商家id
    private String shop_name;            //商家名称
    private String address;
    private int friend_signup_num;       //共同好友数量
    private OrganizerData organizer;
    /**
     * Stored exactly as given; a null list and an empty list both reach callers as they are.
     */
    private List<String> join_notice;//参与须知
    private List<PartyDescription> descList;//规则
    /**
     * Several codes share the approved meaning, and nothing here folds them into one state, so a
     * check for approval must accept each of those codes.
     */
    private int audit_status;                //审批状态 0代表未审核，审核中 1、2、3代表审核通过  4代表审核不通过
    /**
     * join_num, join_order_num and available_join_num are independent ints; none is computed from
     * another, so keeping them consistent is up to whoever fills them.
     */
    private int join_num;                //还可参与数量
    private int join_order_num;          //参与总数量
    private int is_organizer;                //是否是本活动主办方  1是
    private List<ImgData> activity_pics;       // 图片集合
    private List<ParticData> participator_list; // 用户头像列表
    /**
     * Held as an int, not a long; this class fixes no unit or epoch for it.
     */
    private int join_expire_time;        //到期时间
    private int is_support_coupon;     //是否支持优惠券   1支持
    private int available_join_num;
    private int is_allow_join;
    private String downtown;       //商圈

    public DetailData() {
    }

    /**
     * Assigns every argument straight to its field with no validation. Argument order must match
     * exactly; many neighbours share a type (int, double, String), so swapping two of them still
     * compiles and silently stores values in the wrong fields. Lists and the organizer are stored
     * as the same objects the caller passed.
     */
    public DetailData(int activity_id, String activity_title,
                      String activity_type_name, String activity_num, String pay_cost, double prepay_m_price, double prepay_f_price,
                      double topay_m_price, double topay_f_price,
                      int activity_status, String activity_date, int pay_type,
                      String distance, int is_want, int is_join, int collect_num, float lat,
                      float lng, int shop_id, String shop_name, String address,
                      int friend_signup_num, OrganizerData organizer,
                      List<String> join_notice, List<PartyDescription> descList, int audit_status, int join_num,
                      int join_order_num, int is_organizer, List<ImgData> activity_pics,
                      List<ParticData> participator_list, int join_expire_time, int is_support_coupon, int available_join_num, int is_allow_join, String downtown) {
        super();
        this.activity_id = activity_id;
        this.activity_title = activity_title;
        this.activity_type_name = activity_type_name;
        this.activity_num = activity_num;
        this.pay_cost = pay_cost;
        this.prepay_m_price = prepay_m_price;
        this.prepay_f_price = prepay_f_price;
        this.topay_m_price = topay_m_price;
        this.topay_f_price = topay_f_price;
        this.activity_status = activity_status;
        this.activity_date = activity_date;
        this.pay_type = pay_type;
        this.distance = distance;
        this.is_want = is_want;
        this.is_join = is_join;
        this.collect_num = collect_num;
        this.lat = lat;
        this.lng = lng;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.address = address;
        this.friend_signup_num = friend_signup_num;
        this.organizer = organizer;
        this.join_notice = join_notice;
        this.descList = descList;
        this.audit_status = audit_status;
        this.join_num = join_num;
        this.join_order_num = join_order_num;
        this.is_organizer = is_organizer;
        this.activity_pics = activity_pics;
        this.participator_list = participator_list;
        this.join_expire_time = join_expire_time;
        this.is_support_coupon = is_support_coupon;
        this.available_join_num = available_join_num;
        this.is_allow_join = is_allow_join;
        this.downtown = downtown;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_type_name() {
        return activity_type_name;
    }

    public void setActivity_type_name(String activity_type_name) {
        this.activity_type_name = activity_type_name;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getPay_cost() {
        return pay_cost;
    }

    public void setPay_cost(String pay_cost) {
        this.pay_cost = pay_cost;
    }

    public double getPrepay_m_price() {
        return prepay_m_price;
    }

    /**
     * Widens the int argument to double, so a call with 25 stores 25.0 and getPrepay_m_price
     * returns it unchanged; the other three price setters behave the same way.
     */
    public void setPrepay_m_price(int prepay_m_price) {
        this.prepay_m_price = prepay_m_price;
    }

    public double getPrepay_f_price() {
        return prepay_f_price;
    }

    public void setPrepay_f_price(int prepay_f_price) {
        this.prepay_f_price = prepay_f_price;
    }

    public double getTopay_m_price() {
        return topay_m_price;
    }

    public void setTopay_m_price(int topay_m_price) {
        this.topay_m_price = topay_m_price;
    }

    public double getTopay_f_price() {
        return topay_f_price;
    }

    public void setTopay_f_price(int topay_f_price) {
        this.topay_f_price = topay_f_price;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIs_want() {
        return is_want;
    }

    public void setIs_want(int is_want) {
        this.is_want = is_want;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFriend_signup_num() {
        return friend_signup_num;
    }

    public void setFriend_signup_num(int friend_signup_num) {
        this.friend_signup_num = friend_signup_num;
    }

    public OrganizerData getOrganizer() {
        return organizer;
    }

    public void setOrganizer(OrganizerData organizer) {
        this.organizer = organizer;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * object's data; the other list getters work the same way.
     */
    public List<String> getJoin_notice() {
        return join_notice;
    }

    /**
     * The parameter is named notice but fills join_notice; the list object is kept, not copied.
     */
    public void setJoin_notice(List<String> notice) {
        this.join_notice = notice;
    }

    public List<PartyDescription> getDescList() {
        return descList;
    }

    public void setDescList(List<PartyDescription> descList) {
        this.descList = descList;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public int getJoin_num() {
        return join_num;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public int getJoin_order_num() {
        return join_order_num;
    }

    public void setJoin_order_num(int join_order_num) {
        this.join_order_num = join_order_num;
    }

    public int getIs_organizer() {
        return is_organizer;
    }

    public void setIs_organizer(int is_organizer) {
        this.is_organizer = is_organizer;
    }

    public List<ImgData> getActivity_pics() {
        return activity_pics;
    }

    public void setActivity_pics(List<ImgData> activity_pics) {
        this.activity_pics = activity_pics;
    }

    /**
     * May return null if neither the constructor nor the setter supplied a list.
     */
    public List<ParticData> getParticipator_list() {
        return participator_list;
    }

    public void setParticipator_list(List<ParticData> participator_list) {
        this.participator_list = participator_list;
    }

    public int getJoin_expire_time() {
        return join_expire_time;
    }

    public void setJoin_expire_time(int join_expire_time) {
        this.join_expire_time = join_expire_time;
    }

    public int getIs_support_coupon() {
        return is_support_coupon;
    }

    public void setIs_support_coupon(int is_support_coupon) {
        this.is_support_coupon = is_support_coupon;
    }

    public int getAvailable_join_num() {
        return available_join_num;
    }

    public void setAvailable_join_num(int available_join_num) {
        this.available_join_num = available_join_num;
    }

    public int getIs_allow_join() {
        return is_allow_join;
    }

    public void setIs_allow_join(int is_allow_join) {
        this.is_allow_join = is_allow_join;
    }

    public String getDowntown() {
        return downtown;
    }

    public void setDowntown(String downtown) {
        this.downtown = downtown;
    }
}
