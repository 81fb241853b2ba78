/*
 * Login-option pair of a display name and an int resId, both fixed by the constructor with no
 * setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 登录方式（名称和图标）
 */
public class UserAccount implements Serializable {

	private String name;
	private int resId;

	public UserAccount(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
}
