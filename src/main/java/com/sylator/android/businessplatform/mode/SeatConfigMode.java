/*
 * Pairs a time string with a list of SeatListMode entries and parcels both. The list goes through
 * writeList, which tags each element with its class, so SeatListMode has to stay Parcelable for
 * this to work.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SeatConfigMode implements Parcelable{
	/**
	 * 订餐时间
	 */
	private String time;
	/**
	 * 当前订餐时间 可用包间列表
	 */
	private List<SeatListMode> seat_list;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.time);
		dest.writeList(this.seat_list);
	}
	
	public static final Parcelable.Creator<SeatConfigMode> CREATOR = new Creator<SeatConfigMode>() {
		@Override
		public SeatConfigMode createFromParcel(Parcel source) {
			SeatConfigMode bean = new SeatConfigMode();
			bean.time = source.readString();
			// A fresh ArrayList is created first because readList appends into the list it is
			// given, so after unparceling seat_list is a new list rather than the sender's object.
			// The Creator's class loader resolves the class names stored by writeList back to
			// SeatListMode.
			bean.seat_list = new ArrayList<SeatListMode>();
			source.readList(bean.seat_list, getClass().getClassLoader());
			return bean;
		}
		
		@Override
		public SeatConfigMode[] newArray(int size) {
			return new SeatConfigMode[size];
		}
	};
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<SeatListMode> getSeat_list() {
		return seat_list;
	}
	public void setSeat_list(List<SeatListMode> seat_list) {
		this.seat_list = seat_list;
	}
	@Override
	public String toString() {
		return "SeatConfigMode [time=" + time + ", seat_list=" + seat_list + "]";
	}
}
