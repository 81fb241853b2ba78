/*
 * Order record that can travel between Android components inside a Parcel. writeToParcel flattens
 * the twenty-two fields in a fixed sequence, and CREATOR rebuilds an instance by reading them back
 * in that same sequence into a fresh object made with the implicit no-argument constructor. It
 * carries the same fields as OrderDetailMode except user_id, with staff_id held as int and
 * book_price as float instead of String.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrder implements Parcelable {
	/**
	 * 商户id
	 */
	private String shop_id;
	/**
	 * 商户名称
	 */
	private String shop_name;
	/**
	 * 消费ID
	 */
	private String pay_id;
	/**
	 * 订号ID
	 */

	private String book_id;
	/**
	 * 订单状态
	 */

	private int book_status;

	/**
	 * 是否支持随时取消
	 */
	private int is_support_unsub_anytime;

	/**
	 * 管家ID
	 */
	private int staff_id;

	/**
	 * 管家用户名
	 */
	private String staff_name;

	/**
	 * 管家电话
	 */
	private String staff_mobile;

	/**
	 * 管家头像
	 */
	private String staff_user_avatar;

	/**
	 * 预约时间
	 */
	private String book_time;

	/**
	 * 包间信息
	 */
	private String seat_name;

	/**
	 * 包间最大人数
	 */
	private String max_person;

	/**
	 * 价格
	 */
	private float book_price;

	/**
	 * 密码
	 */
	private String consume_code;

	/**
	 * 联系人
	 */
	private String contact_person;

	/**
	 * 联系电话
	 */
	private String contact_mobile;

	/**
	 * 备注信息
	 */
	private String remarks;

	/**
	 * 订单码
	 */
	private String book_code;

	/**************** 以下为 分享相关参数 **************/
	/**
	 * 图片链接
	 */
	private String share_img;

	/**
	 * 文字说明
	 */
	private String share_title;

	/**
	 * 分享内容
	 */
	private String share_content;

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, which is what the
		// CONTENTS_FILE_DESCRIPTOR bit would flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format: strings shop_id through book_id, then three ints,
		// then strings staff_name through max_person, one float, and strings consume_code through
		// share_content. Parcel stores no field names, so inserting, removing or reordering a line
		// here without the same change in createFromParcel shifts every later value into the wrong
		// field or type.
		dest.writeString(this.shop_id);
		dest.writeString(this.shop_name);
		dest.writeString(this.pay_id);
		dest.writeString(this.book_id);
		dest.writeInt(this.book_status);
		dest.writeInt(this.is_support_unsub_anytime);
		dest.writeInt(this.staff_id);
		dest.writeString(this.staff_name);
		dest.writeString(this.staff_mobile);
		dest.writeString(this.staff_user_avatar);
		dest.writeString(this.book_time);
		dest.writeString(this.seat_name);
		dest.writeString(this.max_person);
		dest.writeFloat(this.book_price);
		dest.writeString(this.consume_code);
		dest.writeString(this.contact_person);
		dest.writeString(this.contact_mobile);
		dest.writeString(this.remarks);
		dest.writeString(this.book_code);
		dest.writeString(this.share_img);
		dest.writeString(this.share_title);
		dest.writeString(this.share_content);
	}

	/**
	 * The Android framework finds this creator by the exact name CREATOR through reflection when
	 * unparceling, so it must stay public static final under that name.
	 */
	public static final Parcelable.Creator<MyOrder> CREATOR = new Creator<MyOrder>() {
		@Override
		public MyOrder createFromParcel(Parcel source) {
			// The object is built with the implicit constructor and filled directly through its
			// private fields, which the anonymous class may access because it is nested in
			// MyOrder. Reads must match writeToParcel one for one. For example, the single
			// readFloat below corresponds to the single writeFloat of book_price, fourteenth in
			// the sequence. Null strings survive the trip, because writeString records a null
			// marker and readString returns null.
			MyOrder bean = new MyOrder();
			bean.shop_id = source.readString();
			bean.shop_name = source.readString();
			bean.pay_id = source.readString();
			bean.book_id = source.readString();
			// Three ints come in a row: book_status, is_support_unsub_anytime, staff_id. Swapping
			// two of these reads still type-checks and unparcels without error, but exchanges
			// their values.
			bean.book_status = source.readInt();
			bean.is_support_unsub_anytime = source.readInt();
			bean.staff_id = source.readInt();
			bean.staff_name = source.readString();
			bean.staff_mobile = source.readString();
			bean.staff_user_avatar = source.readString();
			bean.book_time = source.readString();
			bean.seat_name = source.readString();
			bean.max_person = source.readString();
			bean.book_price = source.readFloat();
			bean.consume_code = source.readString();
			bean.contact_person = source.readString();
			bean.contact_mobile = source.readString();
			bean.remarks = source.readString();
			bean.book_code = source.readString();
			bean.share_img = source.readString();
			bean.share_title = source.readString();
			bean.share_content = source.readString();
			return bean;
		}

		@Override
		public MyOrder[] newArray(int size) {
			// The framework uses this to allocate arrays when unparceling typed arrays; the slots
			// start as null.
			return new MyOrder[size];
		}
	};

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

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public int getBook_status() {
		return book_status;
	}

	public void setBook_status(int book_status) {
		this.book_status = book_status;
	}

	/**
	 * is_support_unsub_anytime is an int flag, and nothing here limits it to particular values.
	 */
	public int getIs_support_unsub_anytime() {
		return is_support_unsub_anytime;
	}

	public void setIs_support_unsub_anytime(int is_support_unsub_anytime) {
		this.is_support_unsub_anytime = is_support_unsub_anytime;
	}

	public int getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(int staff_id) {
		this.staff_id = staff_id;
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

	public String getBook_time() {
		return book_time;
	}

	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}

	public String getSeat_name() {
		return seat_name;
	}

	public void setSeat_name(String seat_name) {
		this.seat_name = seat_name;
	}

	public String getMax_person() {
		return max_person;
	}

	public void setMax_person(String max_person) {
		this.max_person = max_person;
	}

	/**
	 * book_price is held in 32-bit binary floating point, so a decimal amount such as 19.99 is
	 * stored as the nearest float rather than exactly.
	 */
	public float getBook_price() {
		return book_price;
	}

	public void setBook_price(float book_price) {
		this.book_price = book_price;
	}

	public String getConsume_code() {
		return consume_code;
	}

	public void setConsume_code(String consume_code) {
		this.consume_code = consume_code;
	}

	public String getContact_person() {
		return contact_person;
	}

	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getBook_code() {
		return book_code;
	}

	public void setBook_code(String book_code) {
		this.book_code = book_code;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

}
