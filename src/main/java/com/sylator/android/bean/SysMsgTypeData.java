/*
 * Serializable bean for one message category row: a count, type, logo, title, time and a timeShow
 * flag, all set by the constructor. Only num and time have setters, so a row's count and time can
 * be updated in place while the rest stays fixed.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 系统消息分类
 */
public class SysMsgTypeData implements Serializable {

	private int num;
	private int type;
	private int logo;
	private String title;
	private String time;
	private boolean timeShow;

	public SysMsgTypeData(int num, int type, int logo, String title, String time, boolean timeShow) {
		this.num = num;
		this.type = type;
		this.logo = logo;
		this.title = title;
		this.time = time;
		this.timeShow = timeShow;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isTimeShow() {
		return timeShow;
	}
}
