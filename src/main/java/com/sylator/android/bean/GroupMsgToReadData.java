/*
 * Plain holder for one group message waiting to be read, with ids and type codes as ints and the
 * message text and one timestamp as strings.
 */
package com.sylator.android.bean;

/**
 *  需要读取的群消息
 *
 */
public class GroupMsgToReadData {
	
	private int msgId;
	private int groupId;
	private int sendId;
	private int msgType;
	private int groupMsgType;
	private String msg;
	/**
	 * timeStamp is text while timeToken is an int; nothing here converts between them or keeps
	 * them consistent.
	 */
	private String timeStamp;
	private int timeToken;
	
	
	
	/**
	 * All ints start at 0 and both strings at null.
	 */
	public GroupMsgToReadData() {
		super();
	}

	/**
	 * Arguments are assigned by position; msgId, groupId, sendId, msgType, groupMsgType and
	 * timeToken are all ints, so a call that swaps two of them still compiles and stores the
	 * values in the wrong fields.
	 */
	public GroupMsgToReadData(int msgId,int groupId, int sendId,
			int msgType,int groupMsgType, String msg, String timeStamp, int timeToken) {
		super();
		this.msgId=msgId;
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
		return "GroupMsgToReadData [msgId=" + msgId + ", groupId=" + groupId
				+ ", sendId=" + sendId + ", msgType=" + msgType
				+ ", groupMsgType=" + groupMsgType + ", msg="
				+ msg + ", timeStamp=" + timeStamp + ", timeToken=" + timeToken
				+ "]";
	}
	
}
