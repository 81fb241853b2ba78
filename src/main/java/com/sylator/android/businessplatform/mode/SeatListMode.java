/*
 * Parcelable description of one seat option: two ids, a name, a capacity kept as text and a float
 * price. Its single constructor reads the fields from a Parcel in the same sequence writeToParcel
 * writes them, and CREATOR just delegates to that constructor.
 */
package com.sylator.android.businessplatform.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatListMode implements Parcelable {
	/**
	 * 包间ID
	 */
	private int seat_id;
	/**
	 * 餐位配置ID
	 */
	private int sconfig_id;
	/**
	 * 包间名称
	 */
	private String seat_name;
	/**
	 * 包间最大人数
	 */
	private String max_person;
	/**
	 * 包间相关价格
	 */
	private float book_price;

	/**
	 * Being the only constructor, it removes Java's no-argument one, so a new instance can only be
	 * built from a Parcel. The read order int, int, String, String, float must mirror
	 * writeToParcel. seat_id and sconfig_id are both ints, so swapping them still compiles and
	 * runs while exchanging the two ids.
	 */
	public SeatListMode(Parcel source) {
		this.seat_id = source.readInt();
		this.sconfig_id = source.readInt();
		this.seat_name = source.readString();
		this.max_person = source.readString();
		this.book_price = source.readFloat();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.seat_id);
		dest.writeInt(this.sconfig_id);
		dest.writeString(this.seat_name);
		dest.writeString(this.max_person);
		dest.writeFloat(this.book_price);
	}

	public static final Parcelable.Creator<SeatListMode> CREATOR = new Creator<SeatListMode>() {

		@Override
		public SeatListMode createFromParcel(Parcel source) {
			return new SeatListMode(source);
		}

		@Override
		public SeatListMode[] newArray(int size) {
			return new SeatListMode[size];
		}
	};

	public int getSeat_id() {
		return seat_id;
	}

	public void setSeat_id(int seat_id) {
		this.seat_id = seat_id;
	}

	public int getSconfig_id() {
		return sconfig_id;
	}

	public void setSconfig_id(int sconfig_id) {
		this.sconfig_id = sconfig_id;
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

	public float getBook_price() {
		return book_price;
	}

	public void setBook_price(float book_price) {
		this.book_price = book_price;
	}

	/**
	 * Lists every field; SeatConfigMode.toString calls this for each element when printing its
	 * seat list.
	 */
	@Override
	public String toString() {
		return "SeatListMode [seat_id=" + seat_id + ", sconfig_id=" + sconfig_id + ", seat_name=" + seat_name
				+ ", max_person=" + max_person + ", book_price=" + book_price + "]";
	}

}
