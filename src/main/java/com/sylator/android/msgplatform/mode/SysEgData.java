package com.sylator.android.msgplatform.mode;

/**
 * 系统（一起吧）消息
 */
public class SysEgData {

	private int receiveId;// 接收者id
	private int sendId;// 发送者id
	private int type;
	private String msg;// 消息内容
	private String imageUrl;// 头像
	private String name;// 备注名
	private String timeStamp;// 时间

	public SysEgData(int receiveId, int sendId, int type, String msg, String imageUrl, String name, String timeStamp) {
		this.receiveId = receiveId;
		this.sendId = sendId;
		this.type = type;
		this.msg = msg;
		this.imageUrl = imageUrl;
		this.name = name;
		this.timeStamp = timeStamp;
	}
}
