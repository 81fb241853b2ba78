/*
 * Read-only serializable record of one new-follower message. All six fields are private and have
 * only getters, with no setters or constructor arguments, so values can arrive only through
 * deserialization or reflection.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 新粉丝消息数据模型
 */
public class NewFansItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int msg_id;//消息id
    private int user_id;//粉丝id
    private String user_nick;//粉丝昵称
    private String user_avatar;//粉丝头像
    private String time;//显示时间
    private int timestamp;//时间戳

    public int getMsg_id() {
        return msg_id;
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

    public String getTime() {
        return time;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
