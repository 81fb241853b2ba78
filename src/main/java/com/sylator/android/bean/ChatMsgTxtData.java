/*
 * Carries one text message between two users, identified by int sender and receiver ids. The
 * constructor is the only place any field is assigned, so an instance keeps the values it was
 * built with.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 单聊文字消息
 */
public class ChatMsgTxtData implements Serializable {

	private int receiveId;
	private int sendId;
	private String msg;
	/**
	 * The time stamp is held as text and never parsed here, so its format is whatever the creator
	 * passed in.
	 */
	private String timeStamp;
	private int msgType;
	private int msgId;

	public ChatMsgTxtData(int receiveId, int sendId, String msg, String timeStamp, int msgType, int msgId) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.msg = msg;
		this.timeStamp = timeStamp;
		this.msgType = msgType;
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

	public String getTimeStamp() {
		return timeStamp;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getMsgId() {
		return msgId;
	}
}
