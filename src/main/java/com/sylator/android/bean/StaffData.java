/*
 * Serializable staff entry whose ids, name and image string are fixed by the constructor; only
 * select can change afterwards.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 服务员
 */
public class StaffData implements Serializable {

	private String usersId;
	private String staffId;
	private String staffName;
	private String staffImage;
	/**
	 * The selection flag is toggled in place through setSelect, so a list of StaffData can track
	 * which staff are chosen without rebuilding its items.
	 */
	private boolean select;

	public StaffData(String usersId, String staffId, String staffName, String staffImage, boolean select) {
		this.usersId = usersId;
		this.staffId = staffId;
		this.staffName = staffName;
		this.staffImage = staffImage;
		this.select = select;
	}

	public String getUsersId() {
		return usersId;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getStaffImage() {
		return staffImage;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
