/*
 * Read-only booking summary of five strings with no constructor or setters, so every getter
 * returns null unless the fields are filled from outside the class.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 预约详情（由接口data的JSON解析）
 */
public class BookSubscribe implements Serializable {

	private String shopName;
	private String consumePer;
	private String seatName;
	private String arriveTime;
	private String price;

	public String getShopName() {
		return shopName;
	}

	public String getConsumePer() {
		return consumePer;
	}

	public String getSeatName() {
		return seatName;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public String getPrice() {
		return price;
	}
}
