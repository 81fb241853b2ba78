/*
 * Represents one user row in the following, fans or recommended lists: id, nickname, sex code,
 * avatar, description, follow and recommended flags, and a timestamp. Identity is the user id
 * alone, through the overridden equals, so list lookups such as contains, indexOf or remove match
 * an entry by user even when its other fields differ.
 */
package com.sylator.android.snsplatform.mode;

/**
 * 关注,粉丝,推荐列表的模型
 */
public class FansAndAttention {
    private int user_id;
    private String user_nick;
    private int sex;//性别 0/1/2（保密,男,女）
    private String user_avatar;
    private String description;
    private int is_attention;
    private int is_recommended;
    private int timestamp;
    
    /**
     * Leaves ids and flags at 0 and strings null.
     */
    public FansAndAttention() {
        super();
    }
    public FansAndAttention(int user_id, String user_nick, int sex,
            String user_avatar, String description, int is_attention,
            int is_recommended, int timestamp) {
        super();
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.sex = sex;
        this.user_avatar = user_avatar;
        this.description = description;
        this.is_attention = is_attention;
        this.is_recommended = is_recommended;
        this.timestamp = timestamp;
    }
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public String getUser_nick() {
        return user_nick;
    }
    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public String getUser_avatar() {
        return user_avatar;
    }
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getIs_attention() {
        return is_attention;
    }
    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
    public int getIs_recommended() {
        return is_recommended;
    }
    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }
    public int getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
    @Override
    public String toString() {
        return "FansAndAttention [user_id=" + user_id + ", user_nick="
                + user_nick + ", sex=" + sex + ", user_avatar=" + user_avatar
                + ", description=" + description + ", is_attention="
                + is_attention + ", is_recommended=" + is_recommended
                + ", timestamp=" + timestamp + "]";
    }
    
    /**
     * True only for another FansAndAttention with the same user_id; for example two rows for user
     * 42 with different nicknames are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // A null argument leaves result false.
        if (o != null) {
            if (o instanceof FansAndAttention) {
                FansAndAttention fan = (FansAndAttention)o;
                if (user_id == fan.user_id)
                    result = true;
            } else {
                // For an object of another class this falls back to Object.equals, which compares
                // references, so the result is false.
                result = super.equals(o);
            }
        }
        return result;
    }
}
