/*
 * Serializable message bean whose seven fields are set once in the constructor. Getters expose
 * sendId, msg, imageUrl and timeStamp, while receiveId, type and name are stored but not readable
 * through this class.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 系统消息（官方）
 */
public class SysEgData implements Serializable {

	private int receiveId;
	private int sendId;
	private int type;
	private String msg;
	private String imageUrl;
	private String name;
	/**
	 * timeStamp is kept as a string, so sorting by time needs parsing by the caller.
	 */
	private String timeStamp;

	public SysEgData(int receiveId, int sendId, int type, String msg, String imageUrl, String name, String timeStamp) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.type = type;
		this.msg = msg;
		this.imageUrl = imageUrl;
		this.name = name;
		this.timeStamp = timeStamp;
	}

	public int getSendId() {
		return sendId;
	}

	public String getMsg() {
		return msg;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
