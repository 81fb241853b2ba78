/*
 * Serializable staff record holding a numeric staff id, a user id string, a name and an avatar
 * string; it has getters only and no setters.
 */
package com.sylator.android.common.mode;

import java.io.Serializable;

/**
 * 商家员工
 */
public class StaffMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int staff_id;
	private String user_id;
	private String staff_name;
	private String staff_user_avatar;

	public int getStaff_id() {
		return staff_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public String getStaff_user_avatar() {
		return staff_user_avatar;
	}
}
