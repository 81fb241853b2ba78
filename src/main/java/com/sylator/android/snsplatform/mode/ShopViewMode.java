/*
 * Holds one show post: its text in two forms, image address and size, author, counters, flags and
 * the tags placed on the image. It is a plain bean: the no-argument constructor leaves every field
 * at its Java default, and each setter only overwrites one field, so nothing is checked or
 * derived. The full constructor and toString both cover all twenty fields. The ShowTag objects in
 * tag_list print themselves and are Serializable, but this class does not implement Serializable.
 */
package com.sylator.android.snsplatform.mode;

import java.util.ArrayList;

/**
 * 秀信息
 */
public class ShopViewMode{
	private int show_id;
	private String show_content;//发布的内容，带#和@
	private String content;//发布的内容，只带@
	private String show_img;//图片地址
	/**
	 * Width and height are kept as floats, so fractional sizes are kept; nothing checks that they
	 * are positive or that they match the image at show_img.
	 */
	private float img_w;
	private float img_h;
	/**
	 * release_time is a String and timestamp an int; each is stored independently and nothing
	 * keeps the two consistent.
	 */
	private String release_time;
	private int user_id;
	private String user_nick;
	private String user_avatar;
	/**
	 * The is_* fields and show_type are stored as raw ints; this class gives no meaning to their
	 * values and accepts any int.
	 */
	private int is_recommended;
	private int is_verify;
	private int is_reserve;
	private int praise_count;
	private int is_praise;
	private int show_type;
	private int relation_id;//关联id
	private int timestamp;
	private int count;//评论数
	/**
	 * Held by reference: the constructor, getter and setter pass the same ArrayList instance
	 * around, so changing the returned list changes this object; it is null after the no-argument
	 * constructor until set.
	 */
	private ArrayList<ShowTag> tag_list;
	
	/**
	 * Leaves strings and tag_list null and numbers at zero, so callers must set every field they
	 * later read.
	 */
	public ShopViewMode() {
		super();
	}
	
	/**
	 * Takes all twenty values in field declaration order; many neighbouring parameters are ints,
	 * so swapping two arguments still compiles and must be caught by matching positions.
	 */
	public ShopViewMode(int show_id, String show_content, String content,
			String show_img, float img_w, float img_h, String release_time,
			int user_id, String user_nick, String user_avatar,
			int is_recommended, int is_verify, int is_reserve,
			int praise_count, int is_praise, int show_type, int relation_id,
			int timestamp, int count, ArrayList<ShowTag> tag_list) {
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
		this.praise_count = praise_count;
		this.is_praise = is_praise;
		this.show_type = show_type;
		this.relation_id = relation_id;
		this.timestamp = timestamp;
		this.count = count;
		this.tag_list = tag_list;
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
	public int getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(int relation_id) {
		this.relation_id = relation_id;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<ShowTag> getTag_list() {
		return tag_list;
	}
	public void setTag_list(ArrayList<ShowTag> tag_list) {
		this.tag_list = tag_list;
	}

	/**
	 * Concatenates every field; null strings print as "null", and tag_list prints through
	 * ArrayList.toString, which calls ShowTag.toString on each element, e.g. "tag_list=[ShowTag
	 * [tag_id=1, ...]]".
	 */
	@Override
	public String toString() {
		return "ShopViewMode [show_id=" + show_id + ", show_content="
				+ show_content + ", content=" + content + ", show_img="
				+ show_img + ", img_w=" + img_w + ", img_h=" + img_h
				+ ", release_time=" + release_time + ", user_id=" + user_id
				+ ", user_nick=" + user_nick + ", user_avatar=" + user_avatar
				+ ", is_recommended=" + is_recommended + ", is_verify="
				+ is_verify + ", is_reserve=" + is_reserve + ", praise_count="
				+ praise_count + ", is_praise=" + is_praise + ", show_type="
				+ show_type + ", relation_id=" + relation_id + ", timestamp="
				+ timestamp + ", count=" + count + ", tag_list=" + tag_list
				+ "]";
	}
}
