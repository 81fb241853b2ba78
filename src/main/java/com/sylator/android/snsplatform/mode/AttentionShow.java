/*
 * Holds one show entry in the followed-show feed: the post text and image with its width and
 * height, the poster's identity and flags, praise and comment counters, and lists of tags, praises
 * and comments. The class is Serializable, so an instance can be passed whole through Java
 * serialization, which then also needs the element types of the three lists to be serializable.
 * Every field is plain state behind a getter and setter except the comment count, whose setter
 * also keeps a cached copy that never decreases. Flags are ints rather than booleans; is_praise is
 * documented as 0 or 1.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注秀场数据模型
 */
public class AttentionShow implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize with
     * this class.
     */
    private static final long serialVersionUID = 1L;
    private int show_id;//秀场id
    private String show_content;// 秀场拓展文本
    private String content;//秀场发布文本
    private String show_img;//秀场图片
    private float img_w;//秀场图片宽
    private float img_h;//秀场图片高
    private String release_time;//秀场发布时间
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private int is_recommended;//是否是达人
    private int is_verify;//是否是认证达人
    private int is_reserve;//是否有预约
    private int is_attention;//是否已关注
    private int praise_count;//赞个数
    private int comment_count;//评论个数
    /**
     * Public and not set by either constructor: it starts at 0 and only setComment_count raises
     * it, so after the full constructor it stays 0 until the setter is called. It is also left out
     * of toString.
     */
    public int cache_comment_count; // 缓存的评论个数，只增不减
    private int is_praise;//是否已赞 0否 1是
    private int show_type;//秀场种类 0默认 1活动
    private int timestamp;//时间戳
    private int relation_id;//关联的ID
    /**
     * The three lists start empty here, so after the no-argument constructor their getters never
     * return null until a setter or the full constructor replaces them.
     */
    private ArrayList<ShowTag> tag_list = new ArrayList<ShowTag>();//秀场中标签
    private ArrayList<ShowPraise> praise_list = new ArrayList<ShowPraise>();//秀场中赞的列表
    private ArrayList<ShowComment> comment_list = new ArrayList<ShowComment>();//秀场中评论的列表
    public AttentionShow() {
        super();
    }
    /**
     * Assigns every field as given, including the list references, which replace the empty
     * defaults; they may be null, and the caller's list objects become this instance's lists.
     */
    public AttentionShow(int show_id,
            String show_content, String content,
            String show_img, float img_w, float img_h,
            String release_time, int user_id, String user_nick,
            String user_avatar, int is_recommended, int is_verify ,int is_reserve, int is_attention, int praise_count,
            int comment_count, int is_praise, int show_type, int timestamp, int relation_id, ArrayList<ShowTag> tag_list,
            ArrayList<ShowPraise> praise_list, ArrayList<ShowComment> comment_list) {
        super();
        this.show_id = show_id;
        this.show_content = show_content;
        this.content = content;
        this.show_img = show_img;
        this.img_w = img_w;
        this.img_h = img_h;
        this.release_time = release_time;
        this.user_id = user_id;
        this.user_nick = user_nick;
        this.user_avatar = user_avatar;
        this.is_recommended = is_recommended;
        this.is_verify = is_verify;
        this.is_reserve = is_reserve;
        this.is_attention = is_attention;
        this.praise_count = praise_count;
        // Direct assignment bypasses setComment_count, so cache_comment_count is not updated here.
        this.comment_count = comment_count;
        this.is_praise = is_praise;
        this.show_type = show_type;
        this.timestamp = timestamp;
        this.relation_id = relation_id;
        this.tag_list = tag_list;
        this.praise_list = praise_list;
        this.comment_list = comment_list;
    }
    public int getRelation_id() {
        return relation_id;
    }
    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }
    public int getShow_id() {
        return show_id;
    }
    public void setShow_id(int show_id) {
        this.show_id = show_id;
    }
    public String getShow_content() {
        return show_content;
    }
    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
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
    public String getRelease_time() {
        return release_time;
    }
    public void setRelease_time(String release_time) {
        this.release_time = release_time;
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
    public int getIs_recommended() {
        return is_recommended;
    }
    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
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
    public int getPraise_count() {
        return praise_count;
    }
    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
    public int getComment_count() {
        return comment_count;
    }
    /**
     * Stores the new count and raises cache_comment_count to it when it is larger, so the cache
     * holds the highest count ever set. For example, with a cache of 5, setting 3 leaves the cache
     * at 5, while setting 7 moves both fields to 7.
     */
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
        if (this.comment_count>cache_comment_count) {
            this.cache_comment_count = this.comment_count;
        }
    }
    public int getIs_praise() {
        return is_praise;
    }
    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }
    public int getShow_type() {
        return show_type;
    }
    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }
    /**
     * Returns the stored list itself, so adding to or removing from it changes this show's tags
     * directly; the praise and comment getters behave the same way.
     */
    public ArrayList<ShowTag> getTag_list() {
        return tag_list;
    }
    public void setTag_list(ArrayList<ShowTag> tag_list) {
        this.tag_list = tag_list;
    }
    public ArrayList<ShowPraise> getPraise_list() {
        return praise_list;
    }
    public void setPraise_list(ArrayList<ShowPraise> praise_list) {
        this.praise_list = praise_list;
    }
    public ArrayList<ShowComment> getComment_list() {
        return comment_list;
    }
    public void setComment_list(ArrayList<ShowComment> comment_list) {
        this.comment_list = comment_list;
    }
    public int getIs_attention() {
        return is_attention;
    }
    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
    public int getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
    @Override
    public String toString() {
        // Prints the three lists through their own toString and leaves out cache_comment_count.
        return "AttentionShow [show_id=" + show_id + ", show_content="
                + show_content + ", content=" + content + ", show_img="
                + show_img + ", img_w=" + img_w + ", img_h=" + img_h
                + ", release_time=" + release_time + ", user_id=" + user_id
                + ", user_nick=" + user_nick + ", user_avatar=" + user_avatar
                + ", is_recommended=" + is_recommended + ", is_verify=" + is_verify
                + ", is_reserve=" + is_reserve + ", is_attention="
                + is_attention + ", praise_count=" + praise_count
                + ", comment_count=" + comment_count + ", is_praise="
                + is_praise + ", show_type=" + show_type + ", timestamp="
                + timestamp + ", relation_id=" + relation_id + ", tag_list="
                + tag_list + ", praise_list=" + praise_list
                + ", comment_list=" + comment_list + "]";
    }
    
    
}
