/*
 * Holds one activity listing as plain fields: the activity's id, image, title and date, the shop
 * behind it, join and collect counters, distance and cost text, and several int flags. Nothing is
 * computed or validated here, and every getter returns exactly what the constructor or a setter
 * stored.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityData {

    private int activity_id;
    private String activity_img;
    private String activity_title;
    private String activity_date;

    private int shop_id;
    private String shop_name;

    /**
     * Flags such as is_recommend, is_support_coupon, is_popular and is_beauty are ints, not
     * booleans, and default to 0.
     */
    private int is_recommend;
    private String downtown;

    /**
     * join_num and collect_num are plain ints with no bound checks, so negative values are stored
     * as given.
     */
    private int join_num;
    private int collect_num;
    /**
     * distance, pay_cost and activity_num are Strings, carried as given with no unit conversion or
     * parsing.
     */
    private String distance;
    private int activity_status;
    private String pay_cost;
    private int is_support_coupon;
    private String activity_num ;
    private int is_popular;
    private int is_beauty;

    /**
     * Leaves every int at 0 and every String null, for code that fills the object through setters.
     */
    public ActivityData() {

    }
    
    /**
     * Some parameter names differ from their fields: thumbUrl goes to activity_img and
     * activtiyStatus to activity_status. Most of the seventeen arguments are int or String, so
     * only their position matches them to fields; for example, swapping joinNum and collectNum
     * still compiles and stores each count in the other field.
     */
    public ActivityData(int activityId,String thumbUrl,String activityTitle,String activityDate,int shopId,String shopName,int isRecommend, String downtown,int joinNum,int collectNum,String distance,int activtiyStatus,String pay_cost,int is_support_coupon, String activity_num,int is_popular,int is_beauty){
        activity_id = activityId;
        activity_img=thumbUrl;
        activity_title=activityTitle;
        activity_date=activityDate;
        shop_id = shopId;
        shop_name = shopName;
        is_recommend = isRecommend;
        this.downtown = downtown;
        join_num = joinNum;
        collect_num = collectNum;
        this.distance = distance;
        activity_status = activtiyStatus;
        this.pay_cost = pay_cost;
        this.is_support_coupon = is_support_coupon;
        this.activity_num = activity_num;
        this.is_popular = is_popular;
        this.is_beauty =is_beauty;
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

    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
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

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getDowntown() {
        return downtown;
    }

    public void setDowntown(String downtown) {
        this.downtown = downtown;
    }

    public int getJoin_num() {
        return join_num;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public String getPay_cost() {
        return pay_cost;
    }

    public void setPay_cost(String pay_cost) {
        this.pay_cost = pay_cost;
    }

    public int getIs_support_coupon() {
        return is_support_coupon;
    }

    public void setIs_support_coupon(int is_support_coupon) {
        this.is_support_coupon = is_support_coupon;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public int getIs_popular() {
        return is_popular;
    }

    public void setIs_popular(int is_popular) {
        this.is_popular = is_popular;
    }

    public int getIs_beauty() {
        return is_beauty;
    }

    public void setIs_beauty(int is_beauty) {
        this.is_beauty = is_beauty;
    }

    /**
     * The activity_img accessors sit at the end of the class but pair with the thumbUrl
     * constructor argument.
     */
    public String getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(String activity_img) {
        this.activity_img = activity_img;
    }
}
