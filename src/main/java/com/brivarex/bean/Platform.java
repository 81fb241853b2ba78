/*
 * Holds one user's third-party login data (platform name, openid, token, nickname, avatar URL,
 * sex) in public fields, which are filled directly by login code. As an Observable, it lets
 * callers publish those fields: update marks the object changed and notifies its observers, who
 * read the fields themselves.
 */
package com.brivarex.bean;

import java.util.Observable;

public class Platform extends Observable {
	/**
	 * Action code passed to PlatformActionListener callbacks for a user-info request; it is 0.
	 */
	public static int ACTION_USER_INFOR = 0;
	
	// 开放信息
	public String platName;
	public String openid = null; // 用户对于第三方应用的唯一标识
	public String access_token = null;
	public String nickname = null; //昵称
	public String headimgurl = null;
	public String sex = null; //性别
	public String timestamp = null;

	// 内部使用信息
	private int change = 0;

	public String getName() {
		return platName;
	}

	@Override
	public String toString() {
		return "Platform [platName=" + platName + ", openid=" + openid
				+ ", access_token=" + access_token + ", nickname=" + nickname
				+ ", headimgurl=" + headimgurl + ", sex=" + sex
				+ ", timestamp=" + timestamp + "]";
	}

	public void update() {
		// setChanged is required before notifyObservers, because Observable skips notification
		// unless the object is marked changed. No argument is passed to observers.
		change = 4;
		setChanged();
		notifyObservers();
	}

}
