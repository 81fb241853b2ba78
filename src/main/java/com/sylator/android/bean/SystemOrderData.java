/*
 * Order-message bean whose ids, logo, text and time are fixed by the constructor, while status,
 * statusStr and read can change afterwards through setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 订单消息
 */
public class SystemOrderData implements Serializable {

	private int subscribeId;
	private int logo;
	private int msgId;
	private String msgInfo;
	private String time;
	/**
	 * status and statusStr are separate fields, and setting one does not update the other, so both
	 * must be set to keep them matching.
	 */
	private int status;
	private String statusStr;
	/**
	 * Read flag, flipped in place with setRead.
	 */
	private boolean read;

	public SystemOrderData(int subscribeId, int logo, int msgId, String msgInfo, String time, int status, String statusStr, boolean read) {
		this.subscribeId = subscribeId;
		this.logo = logo;
		this.msgId = msgId;
		this.msgInfo = msgInfo;
		this.time = time;
		this.status = status;
		this.statusStr = statusStr;
		this.read = read;
	}

	public int getSubscribeId() {
		return subscribeId;
	}

	public int getLogo() {
		return logo;
	}

	public int getMsgId() {
		return msgId;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
