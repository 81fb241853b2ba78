/*
 * Mutable pair of a shop id and a staff id, both strings and both null until their setters run.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 选中的服务员（场馆id和服务员id）
 */
public class StaffToData implements Serializable {

	private String shopId;
	private String staffId;

	public StaffToData() {
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
