/*
 * Shop list entry with an id, name, logo URL, int flags, address, Tag list and a sort message.
 * Only shop_id and shop_name have setters, so the other fields keep their defaults on an instance
 * filled through setters.
 */
package com.sylator.android.businessplatform.mode;

import com.sylator.android.common.mode.Tag;

import java.util.List;

public class Shop {

	private String shop_id;
	private String shop_name;
	private String logo_img_url;
	/**
	 * The is_* flags are ints, not booleans, so they read 0 until set.
	 */
	private int is_recommend;
	private int is_activity;
	private int is_free_book;
	private int is_support_unsub_anytime;
	private String address;
	private List<Tag> tag_list;
	private String sort_msg;

	public Shop() {
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getLogo_img_url() {
		return logo_img_url;
	}

	public int getIs_recommend() {
		return is_recommend;
	}

	public int getIs_activity() {
		return is_activity;
	}

	public int getIs_free_book() {
		return is_free_book;
	}

	public int getIs_support_unsub_anytime() {
		return is_support_unsub_anytime;
	}

	public String getAddress() {
		return address;
	}

	public List<Tag> getTag_list() {
		return tag_list;
	}

	public String getSort_msg() {
		return sort_msg;
	}
}
