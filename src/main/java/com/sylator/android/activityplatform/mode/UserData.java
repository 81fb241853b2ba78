/*
 * Holds one user's profile, built in a single constructor call with nine string values; afterwards
 * only the first name and the selection flag can change.
 */
package com.sylator.android.activityplatform.mode;

public class UserData {

    private String userId;
    private String userNick;
    private String firstName;
    private String userSex;
    private String userAvatar;
    private String userDes;
    /**
     * The attention and recommended flags and the description are kept as strings and have no
     * getter here, so they can only be set through the constructor.
     */
    private String isAttention;
    private String isRecommended;
    private String isSelected;

    public UserData(String userId, String userNick, String firstName, String userSex, String userAvatar, String userDes, String isAttention, String isRecommended, String isSelected) {
        this.userId = userId;
        this.userNick = userNick;
        this.firstName = firstName;
        this.userSex = userSex;
        this.userAvatar = userAvatar;
        this.userDes = userDes;
        this.isAttention = isAttention;
        this.isRecommended = isRecommended;
        this.isSelected = isSelected;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getIsSelected() {
        return isSelected;
    }

    /**
     * Takes a String like the other flags, not a boolean.
     */
    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
