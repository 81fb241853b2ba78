/*
 * Serializable pair of the praising user's id and avatar, read and written through plain getters
 * and setters with no checks.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 秀场点赞用户数据模型
 */
public class ShowPraise implements Serializable {
    private static final long serialVersionUID = 1L;
    private int user_id;//点赞者id
    private String user_avatar;//点赞者头像

    public int getUser_id() {
        return user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
}
