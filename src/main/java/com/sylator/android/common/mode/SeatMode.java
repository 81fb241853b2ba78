/*
 * Carries a seat name and its lowest price, both as text, and can be written to and rebuilt from
 * an Android Parcel.
 */
package com.sylator.android.common.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatMode implements Parcelable{
	private String seat_name;	//座位名称
	private String min_price;	//最小价格
	
	public SeatMode() {
		super();
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them; swapping either side would put
	 * the price into the name.
	 */
	public SeatMode(Parcel parcel){
		this.seat_name = parcel.readString();
		this.min_price = parcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.seat_name);
		dest.writeString(this.min_price);
	}
	
	/**
	 * Android finds this public static field by name when rebuilding the object from a Parcel, and
	 * newArray sizes arrays for typed array reads.
	 */
	public static final Parcelable.Creator<SeatMode> CREATOR = new Parcelable.Creator<SeatMode>() {

		@Override
		public SeatMode createFromParcel(Parcel source) {
			return new SeatMode(source);
		}

		@Override
		public SeatMode[] newArray(int size) {
			return new SeatMode[size];
		}
	};

	public String getSeat_name() {
		return seat_name;
	}

	public void setSeat_name(String seat_name) {
		this.seat_name = seat_name;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}
}
