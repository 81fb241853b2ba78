/*
 * Plain mutable record of one activity entry with fourteen fields: identifiers and counts as int,
 * and text, image, date, cost and distance as String, plus several int flags. It is filled either
 * through the single all-arguments constructor or field by field through the setters. It declares
 * no parcel or equality logic, so two instances are equal only when they are the same object.
 */
package com.sylator.android.businessplatform.mode;

public class BarActivityMode {
	private int activity_id;
	private String activity_title;
	private String activity_img;
	private int join_num;
	private int collect_num;
	private String activity_date;
	private int activity_status;
	/**
	 * is_recommend, is_support_coupon, is_popular and is_beauty are ints rather than booleans, and
	 * nothing here restricts them to any particular values.
	 */
	private int is_recommend;
	private String pay_cost;
	private int is_support_coupon;
	private String shop_name;
	private String distance;
	private int is_popular;
	private int is_beauty;
	
	
	/**
	 * Being the only constructor, it removes Java's implicit no-argument one, so anything that
	 * calls a no-argument constructor cannot create this class. Arguments are positional. join_num
	 * and collect_num, and the runs of int flags, share a type, so swapping two of them still
	 * compiles but stores values in the wrong fields. For example, passing 5, 12 where 12 joins
	 * and 5 collects were meant sets join_num to 5.
	 */
	public BarActivityMode(int activity_id, String activity_title, String activity_img, int join_num,
			int collect_num, String activity_date, int activity_status, int is_recommend, String pay_cost,
			int is_support_coupon, String shop_name, String distance, int is_popular, int is_beauty) {
		this.activity_id = activity_id;
		this.activity_title = activity_title;
		this.activity_img = activity_img;
		this.join_num = join_num;
		this.collect_num = collect_num;
		this.activity_date = activity_date;
		this.activity_status = activity_status;
		this.is_recommend = is_recommend;
		this.pay_cost = pay_cost;
		this.is_support_coupon = is_support_coupon;
		this.shop_name = shop_name;
		this.distance = distance;
		this.is_popular = is_popular;
		this.is_beauty = is_beauty;
	}
	
	public int getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public String getActivity_img() {
		return activity_img;
	}
	public void setActivity_img(String activity_img) {
		this.activity_img = activity_img;
	}
	public int getJoin_num() {
		return join_num;
	}
	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}
	public int getCollect_num() {
		return collect_num;
	}
	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}
	public String getActivity_date() {
		return activity_date;
	}
	public void setActivity_date(String activity_date) {
		this.activity_date = activity_date;
	}
	public int getActivity_status() {
		return activity_status;
	}
	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}
	public int getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}
	public String getPay_cost() {
		return pay_cost;
	}
	public void setPay_cost(String pay_cost) {
		this.pay_cost = pay_cost;
	}
	public int getIs_support_coupon() {
		return is_support_coupon;
	}
	public void setIs_support_coupon(int is_support_coupon) {
		this.is_support_coupon = is_support_coupon;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getIs_popular() {
		return is_popular;
	}
	public void setIs_popular(int is_popular) {
		this.is_popular = is_popular;
	}
	public int getIs_beauty() {
		return is_beauty;
	}
	public void setIs_beauty(int is_beauty) {
		this.is_beauty = is_beauty;
	}
	
	
}
