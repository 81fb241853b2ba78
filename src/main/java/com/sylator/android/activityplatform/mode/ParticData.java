/*
 * One participant as a user id and an avatar string, set once by the constructor.
 */
package com.sylator.android.activityplatform.mode;

public class ParticData {

    private int users_id;
    private String user_avatar;

    public ParticData(int users_id, String user_avatar) {
        this.users_id = users_id;
        this.user_avatar = user_avatar;
    }

    public int getUsers_id() {
        return users_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }
}
