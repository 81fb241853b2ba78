package com.sylator.android.msgplatform.mode;

/**
 * 消息回执：已收到的消息
 */
public class MsgAckData {

	private int msgId;// 消息id
	private int msgType;

	public MsgAckData(int msgId, int msgType) {
		this.msgId = msgId;
		this.msgType = msgType;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getMsgType() {
		return msgType;
	}
}
