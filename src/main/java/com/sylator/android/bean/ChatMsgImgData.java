/*
 * Serializable record of one image chat message, fixed at construction except for baseCode, which
 * setBaseCode can replace.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 单聊图片消息
 */
public class ChatMsgImgData implements Serializable {

	private int receiveId;
	private int sendId;
	private int baseSize;
	/**
	 * imgSize and ext are stored but have no getters, so they cannot be read back through this
	 * class's methods.
	 */
	private int imgSize;
	private String ext;
	private String timeStamp;
	private String baseCode;
	/**
	 * msgType and msgId are plain ints whose values this class does not interpret.
	 */
	private int msgType;
	private int msgId;

	public ChatMsgImgData(int receiveId, int sendId, int baseSize, int imgSize, String ext, String timeStamp, String baseCode, int msgType, int msgId) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.baseSize = baseSize;
		this.imgSize = imgSize;
		this.ext = ext;
		this.timeStamp = timeStamp;
		this.baseCode = baseCode;
		this.msgType = msgType;
		this.msgId = msgId;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public int getSendId() {
		return sendId;
	}

	public int getBaseSize() {
		return baseSize;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getBaseCode() {
		return baseCode;
	}

	public void setBaseCode(String baseCode) {
		this.baseCode = baseCode;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getMsgId() {
		return msgId;
	}
}
