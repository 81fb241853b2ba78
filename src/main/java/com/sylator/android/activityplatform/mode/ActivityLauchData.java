/*
 * Holds one launched activity as plain fields: ids and names for the activity, its type and its
 * shop, image and date text, join count, location and distance, audit and recommend flags, release
 * time, status and cost. It does no parsing or checking, and the getters return values exactly as
 * they were stored.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityLauchData {

    private int activity_id;
    private String activity_title;
    private String activity_type_name;
    private int shop_id;
    private String shop_name;
    private String activity_img;
    private String activity_date;
    private int join_num;
    private String downtown;
    private String distance;
    /**
     * audit_status and is_recommend are ints, but activity_status is a String in this class, so
     * status values from it must be handled as text rather than numbers.
     */
    private int audit_status;
    private int is_recommend;
    /**
     * release_time and activity_date are Strings, and no date parsing happens in this class.
     */
    private String release_time;
    private String activity_status;
    private String pay_cost;
    /**
     * is_popular and is_beauty are int flags that default to 0.
     */
    private int is_popular;
    private int is_beauty;

    /**
     * Leaves ints at 0 and Strings null until setters are called.
     */
    public ActivityLauchData() {

    }
    
    /**
     * Takes seventeen positional arguments whose types repeat, so the order must match the
     * parameter list exactly; putting audit_status and is_recommend the other way round still
     * compiles.
     */
    public ActivityLauchData(int activity_id, String activity_title,String activity_type_name,int shop_id,String shop_name,String activity_img,String activity_date,int join_num,String downtown,String distance,int audit_status,
            int is_recommend,String release_time,String activity_status,String pay_cost,int is_popular,int is_beauty){
        this.activity_id = activity_id;
        this.activity_title = activity_title;
        this.activity_type_name = activity_type_name;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.activity_img=activity_img;
        this.activity_date=activity_date;
        // join_num, is_popular and is_beauty go through their setters while the other fields are
        // assigned directly. The setters only assign today, but any logic added to them would run
        // for these three fields and not for the rest.
        setJoin_num(join_num);
        this.downtown = downtown;
        this.distance = distance;
        this.audit_status = audit_status;
        this.is_recommend = is_recommend;
        this.release_time = release_time;
        this.activity_status = activity_status;
        this.pay_cost = pay_cost;
        setIs_popular(is_popular);
        setIs_beauty(is_beauty);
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

    public String getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(String activity_img) {
        this.activity_img = activity_img;
    }



    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
    }

    public int getJoin_num() {
        return join_num;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public String getDowntown() {
        return downtown;
    }

    public void setDowntown(String downtown) {
        this.downtown = downtown;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public String getPay_cost() {
        return pay_cost;
    }

    public void setPay_cost(String pay_cost) {
        this.pay_cost = pay_cost;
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
}
