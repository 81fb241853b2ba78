/*
 * Mutable holder for one order's details with getters and setters only. No constructor is
 * declared, so every String starts null and both ints start at 0 until set. It carries every field
 * of MyOrder plus user_id, but keeps staff_id and book_price as String where MyOrder uses int and
 * float. It does not implement Parcelable, so moving data between the two types needs explicit
 * parsing for those two fields.
 */
package com.sylator.android.businessplatform.mode;

public class OrderDetailMode {
	
	/*商家id*/
	private String shop_id;
	/*订号ID*/
	private String book_id;
	/*管家ID*/
	private String staff_id;
	
	/**
	 * user_id is the one field with no counterpart in MyOrder.
	 */
	private String user_id;
	/*管家姓名*/
	private String staff_name;
	/*管家头像*/
	private String staff_user_avatar;
	/*管家手机*/
	private String staff_mobile;
	/*订餐时间*/
	private String book_time;
	/*包间名称*/
	private String seat_name;
	/*包间价格*/
	private String book_price;
	/*密码*/
	private String consume_code;
	/*联系人*/
	private String contact_person;
	/*联系手机*/
	private String contact_mobile;
	/*备注信息*/
	private String remarks;
	/*订单状态*/
	private int book_status;
	
	/*订单id*/
	private String pay_id;
	
	/*订单码*/
	private String book_code;
	
	private String shop_name;
	/*最大人数*/
	private String max_person;
	
	/**
	 * is_support_unsub_anytime and book_status are the only int fields here, so they read as 0
	 * rather than null when never set.
	 */
	private int is_support_unsub_anytime;
	
	/*分享图片*/
	private String share_img;
	/*分享标题*/
	private String share_title;
	/**
	 * share_content sits with share_img and share_title, but each is set independently and nothing
	 * ties the three together.
	 */
	private String share_content;
	
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getBook_id() {
		return book_id;
	}
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
	public String getBook_time() {
		return book_time;
	}
	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}
	public String getContact_person() {
		return contact_person;
	}
	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getIs_support_unsub_anytime() {
		return is_support_unsub_anytime;
	}
	public void setIs_support_unsub_anytime(int is_support_unsub_anytime) {
		this.is_support_unsub_anytime = is_support_unsub_anytime;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getMax_person() {
		return max_person;
	}
	public void setMax_person(String max_person) {
		this.max_person = max_person;
	}
	public String getConsume_code() {
		return consume_code;
	}
	public void setConsume_code(String consume_code) {
		this.consume_code = consume_code;
	}
	/**
	 * book_status is a raw int, and this class has no mapping from it to named states.
	 */
	public int getBook_status() {
		return book_status;
	}
	public void setBook_status(int book_status) {
		this.book_status = book_status;
	}
	public String getContact_mobile() {
		return contact_mobile;
	}
	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
	public String getShare_img() {
		return share_img;
	}
	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}
	public String getPay_id() {
		return pay_id;
	}
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	/**
	 * book_price is a String here, so a value like "88.00" keeps its text form. Numeric use
	 * requires parsing, which throws on null or non-numeric text.
	 */
	public String getBook_price() {
		return book_price;
	}
	public void setBook_price(String book_price) {
		this.book_price = book_price;
	}
	public String getSeat_name() {
		return seat_name;
	}
	public void setSeat_name(String seat_name) {
		this.seat_name = seat_name;
	}
	/**
	 * staff_id is a String here but an int in MyOrder. Copying it across needs Integer.parseInt,
	 * which throws NumberFormatException on null, empty or non-digit text.
	 */
	public String getStaff_id() {
		return staff_id;
	}
	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getStaff_name() {
		return staff_name;
	}
	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}
	public String getStaff_mobile() {
		return staff_mobile;
	}
	public void setStaff_mobile(String staff_mobile) {
		this.staff_mobile = staff_mobile;
	}
	public String getStaff_user_avatar() {
		return staff_user_avatar;
	}
	public void setStaff_user_avatar(String staff_user_avatar) {
		this.staff_user_avatar = staff_user_avatar;
	}
	public String getBook_code() {
		return book_code;
	}
	public void setBook_code(String book_code) {
		this.book_code = book_code;
	}
}
