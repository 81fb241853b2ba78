/*
 * Notice bean set once through its constructor; getters expose name, logo, time and content, while
 * type and userId are stored with no getter here.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 系统通知
 */
public class SystemNoticeData implements Serializable {

	private int type;
	private int userId;
	private String name;
	/**
	 * logo is an int here, not a string like the image URL fields in the other message beans.
	 */
	private int logo;
	private String time;
	private String content;

	public SystemNoticeData(int type, int userId, String name, int logo, String time, String content) {
		this.type = type;
		this.userId = userId;
		this.name = name;
		this.logo = logo;
		this.time = time;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public int getLogo() {
		return logo;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
