/*
 * Carries one group chat message: ids for the message, group, receiver and sender, the sender's
 * remark and head URL, two type codes, the text and two time values. The constructor is the only
 * place fields are assigned. groupName, sendRemark and timeToken are stored without getters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 群聊消息
 */
public class GroupChatMsgData implements Serializable {

	private int msgId;
	/**
	 * msgType and chatMsgType are two independent ints. The constructor takes msgType second and
	 * chatMsgType ninth, so an argument in the wrong place compiles without error.
	 */
	private int msgType;
	private int groupId;
	private String groupName;
	private int receiveId;
	private int sendId;
	private String sendRemark;
	private String sendHeadUrl;
	private int chatMsgType;
	private String msg;
	/**
	 * timeToken is an int and timeStamp a String; both are stored as given and nothing here keeps
	 * them in step.
	 */
	private int timeToken;
	private String timeStamp;

	public GroupChatMsgData(int msgId, int msgType, int groupId, String groupName, int receiveId, int sendId, String sendRemark, String sendHeadUrl, int chatMsgType, String msg, int timeToken, String timeStamp) {
		this.msgId = msgId;
		this.msgType = msgType;
		this.groupId = groupId;
		this.groupName = groupName;
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.sendRemark = sendRemark;
		this.sendHeadUrl = sendHeadUrl;
		this.chatMsgType = chatMsgType;
		this.msg = msg;
		this.timeToken = timeToken;
		this.timeStamp = timeStamp;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public int getSendId() {
		return sendId;
	}

	public String getSendHeadUrl() {
		return sendHeadUrl;
	}

	public int getChatMsgType() {
		return chatMsgType;
	}

	public String getMsg() {
		return msg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
