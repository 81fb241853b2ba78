/*
 * Sign-in record that exposes address, time and coin strings through getters only, so a plain new
 * instance returns null from each.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 签到记录
 */
public class SigninData implements Serializable {

	private String addr;
	private String time;
	private String coin;

	public String getAddr() {
		return addr;
	}

	public String getTime() {
		return time;
	}

	public String getCoin() {
		return coin;
	}
}
