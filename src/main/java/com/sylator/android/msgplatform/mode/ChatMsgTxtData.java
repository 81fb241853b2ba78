package com.sylator.android.msgplatform.mode;

/**
 * 私聊文字消息
 */
public class ChatMsgTxtData {

	private int receiveId;// 接收者id
	private int sendId;// 发送者id
	private String msg;// 消息内容
	private String timeStamp;// 发送时间
	private int msgType;
	private int msgId;// 消息id

	public ChatMsgTxtData(int receiveId, int sendId, String msg, String timeStamp, int msgType, int msgId) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.msg = msg;
		this.timeStamp = timeStamp;
		this.msgType = msgType;
		this.msgId = msgId;
	}

	public int getSendId() {
		return sendId;
	}
}
