/*
 * Holds one entry of the discover lists, a lighter show record than the followed-feed model: the
 * image and its size, poster identity and flags, praise count and state, a classification with a
 * related id, and a tag list. Unlike that model it is not Serializable and has no text, comment
 * data or praise list. All fields are plain state reached through getters and setters, filled
 * either one by one or through the full constructor.
 */
package com.sylator.android.snsplatform.mode;

import java.util.ArrayList;

/**
 * 新鲜、晒秀
 */
public class DiscoverShow {
    private int show_id;//秀场id
    private String show_img;//秀场图片
    private float img_w;//秀场图片宽
    private float img_h;//秀场图片高
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private int praise_count;//赞个数
    private int is_praise;//是否已赞 0否 1是
    private int is_recommended;//是否是达人
    /**
     * Nothing in this class ties relation_id to show_classify; any pairing of the two is up to the
     * code that fills them.
     */
    private int relation_id;//关联的ID
    private int show_classify;//秀场分类 1:活动秀场---shop_id,active_id; 2:晒秀秀场---shop_id ;3 私信秀场---user_id
    private int is_verify;//是否是认证达人
    private int is_reserve;//是否有预约
    private int timestamp;//时间戳
    /**
     * Has no initializer, so it is null after the no-argument constructor until setTag_list is
     * called; readers must allow for null.
     */
    private ArrayList<ShowTag> tag_list;//秀场中标签

    /**
     * Leaves every number at 0 and the strings and tag_list null.
     */
    public DiscoverShow() {
        super();
    }

    /**
     * Copies each argument into its field; the tag list reference is stored as given, not copied.
     */
    public DiscoverShow(int show_id, String show_img, float img_w,
            float img_h, int user_id, String user_nick, String user_avatar,
            int praise_count, int is_praise, int is_recommended,
            int relation_id, int show_classify,
            int is_verify, int is_reserve, int timestamp, ArrayList<ShowTag> tag_list) {
        super();
        this.show_id = show_id;
        this.show_img = show_img;
        this.img_w = img_w;
        this.img_h = img_h;
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.user_avatar = user_avatar;
        this.praise_count = praise_count;
        this.is_praise = is_praise;
        this.is_recommended = is_recommended;
        this.relation_id = relation_id;
        this.show_classify = show_classify;
        this.is_verify = is_verify;
        this.is_reserve = is_reserve;
        this.timestamp = timestamp;
        this.tag_list = tag_list;
    }
    public int getShow_id() {
        return show_id;
    }
    public void setShow_id(int show_id) {
        this.show_id = show_id;
    }
    public String getShow_img() {
        return show_img;
    }
    public void setShow_img(String show_img) {
        this.show_img = show_img;
    }
    public float getImg_w() {
        return img_w;
    }
    public void setImg_w(float img_w) {
        this.img_w = img_w;
    }
    public float getImg_h() {
        return img_h;
    }
    public void setImg_h(float img_h) {
        this.img_h = img_h;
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
    public String getUser_avatar() {
        return user_avatar;
    }
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    public int getPraise_count() {
        return praise_count;
    }
    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
    public int getIs_praise() {
        return is_praise;
    }
    /**
     * Any int is accepted, and praise_count is not adjusted with it, so a caller switching the
     * praise state must update the count separately.
     */
    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }
    public int getRelation_id() {
        return relation_id;
    }
    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }
    public int getShow_classify() {
        return show_classify;
    }
    public void setShow_classify(int show_classify) {
        this.show_classify = show_classify;
    }
    public int getIs_verify() {
        return is_verify;
    }
    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }
    public int getIs_reserve() {
        return is_reserve;
    }
    public void setIs_reserve(int is_reserve) {
        this.is_reserve = is_reserve;
    }
    public int getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it affect this
     * instance.
     */
    public ArrayList<ShowTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(ArrayList<ShowTag> tag_list) {
        this.tag_list = tag_list;
    }

    public int getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }

    @Override
    public String toString() {
        // Prints every field, with tag_list shown through the list's own toString or as null.
        return "DiscoverShow [show_id=" + show_id + ", show_img=" + show_img
                + ", img_w=" + img_w + ", img_h=" + img_h + ", user_id="
                + user_id + ", user_nick=" + user_nick + ", user_avatar="
                + user_avatar + ", praise_count=" + praise_count
                + ", is_praise=" + is_praise + ", is_recommended="
                + is_recommended + ", relation_id=" + relation_id
                + ", show_classify=" + show_classify + ", is_verify="
                + is_verify + ", is_reserve=" + is_reserve + ", timestamp="
                + timestamp + ", tag_list=" + tag_list + "]";
    }
    
}
