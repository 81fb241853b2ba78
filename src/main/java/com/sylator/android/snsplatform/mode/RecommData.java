/*
 * Serializable record of one recommended user. Apart from selected, the fields have getters only.
 * selected is a local flag with a setter, false on creation, that marks which users are ticked in
 * a list.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 推荐关注用户数据模型
 */
public class RecommData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private String timestamp;//时间戳
    private boolean selected;//是否选中，本地使用

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
