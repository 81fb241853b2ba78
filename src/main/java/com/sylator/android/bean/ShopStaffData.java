/*
 * Holds a venue id and name with its StaffData list, all set once in the constructor with no
 * setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 场馆及其服务员
 */
public class ShopStaffData implements Serializable {

	private String shopId;
	private String shopName;
	private List<StaffData> staffList;

	public ShopStaffData(String shopId, String shopName, List<StaffData> staffList) {
		this.shopId = shopId;
		this.shopName = shopName;
		// The list reference is kept as given, so edits to it, such as toggling a StaffData
		// selection, show through getStaffList.
		this.staffList = staffList;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public List<StaffData> getStaffList() {
		return staffList;
	}
}
