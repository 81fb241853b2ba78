package com.sylator.android.msgplatform.mode;

/**
 * 待读的私聊消息
 */
public class ChatMsgToReadData {

	private int sendId;// 发送者id
	private int msgType;
	private int chatMsgType;// 0文字 1图片
	private String timeStamp;// 发送时间
	private String msg;// 消息内容
	private int msgId;// 消息id

	public ChatMsgToReadData(int sendId, int msgType, int chatMsgType, String timeStamp, String msg, int msgId) {
		this.sendId = sendId;
		this.msgType = msgType;
		this.chatMsgType = chatMsgType;
		this.timeStamp = timeStamp;
		this.msg = msg;
		this.msgId = msgId;
	}
}
