/*
 * Pair of a session string and a name, set once by the constructor and only read afterwards.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 登录会话
 */
public class UserSession implements Serializable {

	private String session;
	private String name;

	public UserSession(String session, String name) {
		this.session = session;
		this.name = name;
	}

	public String getSession() {
		return session;
	}

	public String getName() {
		return name;
	}
}
