/*
 * Read-only message bean: the constructor sets all seven fields and each has a getter, but there
 * are no setters, so the values stay as constructed.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SysMsgData implements Serializable {

	private int receiveId;
	private int sendId;
	private String msg;
	private String imageUrl;
	private String name;
	private String timeStamp;
	/**
	 * msgId is the seventh constructor argument, after timeStamp, while the ints receiveId and
	 * sendId come first.
	 */
	private int msgId;

	public SysMsgData(int receiveId, int sendId, String msg, String imageUrl, String name, String timeStamp, int msgId) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.msg = msg;
		this.imageUrl = imageUrl;
		this.name = name;
		this.timeStamp = timeStamp;
		this.msgId = msgId;
	}

	public int getReceiveId() {
		return receiveId;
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

	public String getName() {
		return name;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public int getMsgId() {
		return msgId;
	}
}
