/*
 * Serializable, constructor-only record of one incoming chat message waiting to be read; all six
 * values stay as given and each has a getter.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 待读的单聊消息
 */
public class ChatMsgToReadData implements Serializable {

	private int sendId;
	private int msgType;
	/**
	 * It carries two type codes, msgType and chatMsgType, which are kept separate and not
	 * interpreted here.
	 */
	private int chatMsgType;
	private String timeStamp;
	private String msg;
	private int msgId;

	public ChatMsgToReadData(int sendId, int msgType, int chatMsgType, String timeStamp, String msg, int msgId) {
		this.sendId = sendId;
		this.msgType = msgType;
		this.chatMsgType = chatMsgType;
		this.timeStamp = timeStamp;
		this.msg = msg;
		this.msgId = msgId;
	}

	public int getSendId() {
		return sendId;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getChatMsgType() {
		return chatMsgType;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsgId() {
		return msgId;
	}
}
