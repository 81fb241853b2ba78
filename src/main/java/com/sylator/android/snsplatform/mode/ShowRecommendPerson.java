/*
 * Read-only serializable record of a user recommended on the show pages. It has no setters, so its
 * six fields are filled by deserialization or reflection. fromUser is the only camelCase field
 * name.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 秀场推荐达人数据模型
 */
public class ShowRecommendPerson implements Serializable {
    private static final long serialVersionUID = 1L;
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private int is_vip;//是否达人
    private int type;//推荐类型
    private String fromUser;//推荐来源

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getType() {
        return type;
    }

    public String getFromUser() {
        return fromUser;
    }
}
