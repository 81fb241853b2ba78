/*
 * Exposes a shop name and two coordinate strings through getters only; none of its methods assign
 * the fields.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 夜店位置信息（x为经度，y为纬度）
 */
public class ClubInfo implements Serializable {

	private String shopName;
	private String x;
	private String y;

	public String getShopName() {
		return shopName;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
