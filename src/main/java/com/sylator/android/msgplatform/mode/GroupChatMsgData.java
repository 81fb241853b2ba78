package com.sylator.android.msgplatform.mode;

/**
 * 群聊消息
 */
public class GroupChatMsgData {

	private int msgId;// 群消息id
	private int msgType;
	private int groupId;// 群组id
	private String groupName;// 群组名
	private int receiveId;// 接收者id
	private int sendId;// 发送者id
	private String sendRemark;// 发送者备注名
	private String sendHeadUrl;// 发送者头像
	private int chatMsgType;// 0文字 1图片
	private String msg;// 消息内容
	private int timeToken;
	private String timeStamp;// 发送时间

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
}
