/*
 * Read-only serializable record of one new like or comment on a show. It pairs who acted, by
 * nickname and avatar, with which show, by id and image, plus a type code, message text and two
 * forms of time. No setters exist, so the ten fields are filled only by deserialization or
 * reflection.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 秀场新消息（赞、评论）数据模型
 */
public class NewShowsItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int msg_id;//消息id
    private int type;//消息种类
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private String content;//消息内容
    private int show_id;//秀场id
    private String show_img;//秀场图片
    private String time;//显示时间
    private int timestamp;//时间戳

    public int getMsg_id() {
        return msg_id;
    }

    public int getType() {
        return type;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getContent() {
        return content;
    }

    public int getShow_id() {
        return show_id;
    }

    public String getShow_img() {
        return show_img;
    }

    public String getTime() {
        return time;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
