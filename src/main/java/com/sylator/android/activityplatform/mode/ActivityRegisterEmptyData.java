/*
 * Holds one user entry tied to an activity, set once through the constructor with no setters.
 */
package com.sylator.android.activityplatform.mode;

public class ActivityRegisterEmptyData {

    private String activityId;
    private String activityTitle;
    private String userId;
    private String userNick;
    private String imageUrl;
    /**
     * Sex and age are kept as strings, as passed.
     */
    private String sex;
    private String age;
    private String isVip;

    /**
     * Takes eight strings by position, so the argument order must match the parameter list
     * exactly; a swap still compiles.
     */
    public ActivityRegisterEmptyData(String activityId, String activityTitle, String userId, String userNick, String imageUrl, String sex, String age, String isVip) {
        this.activityId = activityId;
        this.activityTitle = activityTitle;
        this.userId = userId;
        this.userNick = userNick;
        this.imageUrl = imageUrl;
        this.sex = sex;
        this.age = age;
        this.isVip = isVip;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
