/*
 * Profile summary of an activity organizer, set once through the constructor and read through
 * getters.
 */
package com.sylator.android.activityplatform.mode;

public class OrganizerData {

    private int user_id;
    private String user_nick;
    private String user_avatar;
    private String mobile;
    /**
     * conduct_activity_num is an int while total_join_num is a string, so the two counts are read
     * differently.
     */
    private int conduct_activity_num;
    private String total_join_num;

    /**
     * Six arguments taken by position; the String parameters, such as user_nick and user_avatar,
     * can be swapped without a compile error.
     */
    public OrganizerData(int user_id, String user_nick, String user_avatar, String mobile, int conduct_activity_num, String total_join_num) {
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.user_avatar = user_avatar;
        this.mobile = mobile;
        this.conduct_activity_num = conduct_activity_num;
        this.total_join_num = total_join_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public int getConduct_activity_num() {
        return conduct_activity_num;
    }

    public String getTotal_join_num() {
        return total_join_num;
    }
}
