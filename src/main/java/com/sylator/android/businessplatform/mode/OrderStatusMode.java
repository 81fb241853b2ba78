/*
 * Small Parcelable record for an order's status: payment id, price, a need-pay flag, a time string
 * and the booking id. writeToParcel and CREATOR must keep one shared field sequence. No
 * constructor is declared, so CREATOR starts from the implicit default one and assigns the private
 * fields directly.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatusMode implements Parcelable {
	/** 支付ID **/
	private int pay_id;
	/** 包间价格 **/
	private float book_price;
	/** 是否需要付款 **/
	private int is_need_pay;
	/** 确认/放弃 时间 **/
	private String sure_time;
	/** 订号id **/
	private int book_id;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence is int, float, int, String, int. Changing it on only one side can make
		// pay_id, is_need_pay and book_id, all ints, silently trade values.
		dest.writeInt(this.pay_id);
		dest.writeFloat(this.book_price);
		dest.writeInt(this.is_need_pay);
		dest.writeString(this.sure_time);
		dest.writeInt(this.book_id);
	}
	
	public static final Parcelable.Creator<OrderStatusMode> CREATOR = new Creator<OrderStatusMode>() {
		@Override
		public OrderStatusMode createFromParcel(Parcel source) {
			OrderStatusMode bean = new OrderStatusMode();
			bean.pay_id = source.readInt();
			bean.book_price = source.readFloat();
			bean.is_need_pay = source.readInt();
			bean.sure_time = source.readString();
			bean.book_id = source.readInt();
			return bean;
		}
		
		@Override
		public OrderStatusMode[] newArray(int size) {
			return new OrderStatusMode[size];
		}
	};

	public int getPay_id() {
		return pay_id;
	}

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}
	
	public float getBook_price() {
		return book_price;
	}

	public void setBook_price(float book_price) {
		this.book_price = book_price;
	}

	/**
	 * is_need_pay is an int flag with no value checks.
	 */
	public int getIs_need_pay() {
		return is_need_pay;
	}

	public void setIs_need_pay(int is_need_pay) {
		this.is_need_pay = is_need_pay;
	}

	public String getSure_time() {
		return sure_time;
	}

	public void setSure_time(String sure_time) {
		this.sure_time = sure_time;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}
}
