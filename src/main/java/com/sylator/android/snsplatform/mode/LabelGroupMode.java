/*
 * Serializable record of one show on a label group page. Identity is the show id alone: equals
 * compares only show_id and hashCode returns it, so lists and hash sets treat two objects for the
 * same show as one. copyObj refreshes every other field from a newer object for that show. Only
 * attention, praise count and praised state have setters.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签聚合页中一条秀场的数据模型
 */
public class LabelGroupMode implements Serializable {
    /**
     * Fixed version id checked by Java serialization on read.
     */
    private static final long serialVersionUID = 1L;
    private int show_id;//秀场id
    private String show_content;// 秀场拓展文本
    private String content;//秀场发布文本
    private String show_img;//秀场图片
    private int img_w;//秀场图片宽
    private int img_h;//秀场图片高
    private String release_time;//秀场发布时间
    private int user_id;//用户id
    private String user_nick;//用户昵称
    private String user_avatar;//用户头像
    private int is_recommended;//是否是达人
    private int is_attention;//是否已关注
    private int praise_count;//赞个数
    private int is_praise;//是否已赞 0否 1是
    private int show_type;//秀场种类 0默认 1活动
    private int timestamp;//时间戳
    private int relation_id;//关联的ID
    /**
     * The three lists start empty rather than null, so their getters return a usable list until
     * copyObj swaps in whatever the source holds.
     */
    private ArrayList<ShowTag> tag_list = new ArrayList<ShowTag>();//秀场中标签
    private ArrayList<ShowPraise> praise_list = new ArrayList<ShowPraise>();//秀场中赞的列表
    private ArrayList<ShowComment> comment_list = new ArrayList<ShowComment>();//秀场中评论的列表

    /**
     * 用新取到的同一秀场数据覆盖本条
     */
    public void copyObj(LabelGroupMode mode) {
        // show_id is left untouched, which keeps equals and hashCode stable while this object sits
        // in a hash set.
        show_content = mode.show_content;
        content = mode.content;
        show_img = mode.show_img;
        img_w = mode.img_w;
        img_h = mode.img_h;
        release_time = mode.release_time;
        user_id = mode.user_id;
        user_nick = mode.user_nick;
        user_avatar = mode.user_avatar;
        is_recommended = mode.is_recommended;
        is_attention = mode.is_attention;
        praise_count = mode.praise_count;
        is_praise = mode.is_praise;
        show_type = mode.show_type;
        timestamp = mode.timestamp;
        relation_id = mode.relation_id;
        // The lists are shared with the source object, not copied, so later changes made through
        // either object show up in both.
        tag_list = mode.tag_list;
        praise_list = mode.praise_list;
        comment_list = mode.comment_list;
    }

    /**
     * 同一秀场id视为同一条
     */
    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types; a subclass instance with the same id also
        // counts as equal.
        return o instanceof LabelGroupMode && ((LabelGroupMode) o).show_id == show_id;
    }

    @Override
    public int hashCode() {
        // Returning the id itself matches equals, so equal objects always share a hash.
        return show_id;
    }

    public int getShow_id() {
        return show_id;
    }

    public String getShow_content() {
        return show_content;
    }

    public String getContent() {
        return content;
    }

    public String getShow_img() {
        return show_img;
    }

    public int getImg_w() {
        return img_w;
    }

    public int getImg_h() {
        return img_h;
    }

    public String getRelease_time() {
        return release_time;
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

    public int getIs_recommended() {
        return is_recommended;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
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

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getRelation_id() {
        return relation_id;
    }

    public ArrayList<ShowTag> getTag_list() {
        return tag_list;
    }

    public ArrayList<ShowPraise> getPraise_list() {
        return praise_list;
    }

    public ArrayList<ShowComment> getComment_list() {
        return comment_list;
    }
}
