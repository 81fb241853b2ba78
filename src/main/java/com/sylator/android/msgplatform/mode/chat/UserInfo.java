package com.sylator.android.msgplatform.mode.chat;

import java.io.Serializable;

/**
 * 聊天用户信息（本地表 chat_user_info）
 */
public class UserInfo implements Serializable {

    public static final String TABLE_NAME = "chat_user_info";
    public static final String USER_ID = "user_id";
    public static final String HEAD_IMAGE = "head_image";
    public static final String USER_NAME = "user_name";

    public int userId;
    public String headImage;
    public String userName;

    @Override
    public String toString() {
        return "UserInfo [userId=" + userId + ", headImage=" + headImage + ", userName=" + userName + "]";
    }
}
