/*
 * Holds one group chat message as a plain mutable record: the no-argument constructor plus
 * setters, or the full constructor, fill the eight fields, and the getters and toString read them
 * back. No field is checked, derived or converted on the way in or out.
 */
package com.sylator.android.msgplatform.mode;

public class GroupMsgToReadData {

	private int msgId;// 消息id

	private int groupId;// 群组id

	private int sendId;// 发送者id

	/**
	 * A message type code kept as a plain int; nothing in this class ties it to the MessageType
	 * constants or checks its range.
	 */
	private int msgType;

	private int groupMsgType;

	private String msg;// 消息内容

	private String timeStamp;// 时间

	/**
	 * An int time value kept alongside the String timeStamp; the two are set independently and are
	 * never compared or converted into each other here.
	 */
	private int timeToken;

	public GroupMsgToReadData() {
		super();
	}

	public GroupMsgToReadData(int msgId, int groupId, int sendId, int msgType,
			int groupMsgType, String msg, String timeStamp, int timeToken) {
		super();
		this.msgId = msgId;
		this.groupId = groupId;
		this.sendId = sendId;
		this.msgType = msgType;
		this.groupMsgType = groupMsgType;
		this.msg = msg;
		this.timeStamp = timeStamp;
		this.timeToken = timeToken;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getGroupMsgType() {
		return groupMsgType;
	}

	public void setGroupMsgType(int groupMsgType) {
		this.groupMsgType = groupMsgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getTimeToken() {
		return timeToken;
	}

	public void setTimeToken(int timeToken) {
		this.timeToken = timeToken;
	}

	@Override
	public String toString() {
		// Lists every field by name for logging; msg and timeStamp print as null when they were
		// never set.
		return "GroupMsgToReadData [msgId=" + msgId + ", groupId=" + groupId
				+ ", sendId=" + sendId + ", msgType=" + msgType + ", groupMsgType=" + groupMsgType + ", msg="
				+ msg + ", timeStamp=" + timeStamp + ", timeToken=" + timeToken
				+ "]";
	}

}
