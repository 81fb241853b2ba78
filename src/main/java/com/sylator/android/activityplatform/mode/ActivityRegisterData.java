/*
 * Record for one activity entry in a registration list. All fourteen values are set once through
 * the constructor and read through getters; there are no setters.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityRegisterData {

    private String activityId;
    private String thumbUrl;
    private String activityTitle;
    private String activityDate;
    private String shopId;
    private String shopName;
    /**
     * Distance, counts and flags such as signupNum, isRecommend and status are kept as text
     * exactly as passed, so any number parsing is up to the reader.
     */
    private String distance;
    private String signupNum;
    private String collectNum;
    private String downtown;
    private String isRecommend;
    private String hasDel;
    private String status;
    private String price;

    /**
     * Arguments are stored in the order given, so callers must pass them by position; since every
     * one is a String, swapping two of them compiles without error.
     */
    public ActivityRegisterData(String activityId, String thumbUrl, String activityTitle, String activityDate, String shopId, String shopName, String distance, String signupNum, String collectNum, String downtown, String isRecommend, String hasDel, String status, String price) {
        this.activityId = activityId;
        this.thumbUrl = thumbUrl;
        this.activityTitle = activityTitle;
        this.activityDate = activityDate;
        this.shopId = shopId;
        this.shopName = shopName;
        this.distance = distance;
        this.signupNum = signupNum;
        this.collectNum = collectNum;
        this.downtown = downtown;
        this.isRecommend = isRecommend;
        this.hasDel = hasDel;
        this.status = status;
        this.price = price;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDistance() {
        return distance;
    }

    public String getSignupNum() {
        return signupNum;
    }

    public String getDowntown() {
        return downtown;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getStatus() {
        return status;
    }
}
