package com.sylator.android.msgplatform.mode;

/**
 * 好友添加等系统消息
 */
public class SysMsgData {

	private int receiveId;// 接收者id
	private int sendId;// 发送者id
	private String msg;// 消息内容
	private String imageUrl;// 头像
	private String name;// 备注名
	private String timeStamp;// 时间
	private int msgId;// 消息id

	public SysMsgData(int receiveId, int sendId, String msg, String imageUrl, String name, String timeStamp, int msgId) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.msg = msg;
		this.imageUrl = imageUrl;
		this.name = name;
		this.timeStamp = timeStamp;
		this.msgId = msgId;
	}
}
