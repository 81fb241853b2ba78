package com.sylator.android.msgplatform.mode;

/**
 * 私聊图片消息（图片内容以 base64 分段到达）
 */
public class ChatMsgImgData {

	private int receiveId;// 接收者id
	private int sendId;// 发送者id
	private int baseSize;// base64 内容总长度
	private int imgSize;// 图片字节数
	private String ext;// 图片扩展名
	private String timeStamp;// 发送时间
	private String baseCode;// base64 内容
	private int msgType;
	private int msgId;// 消息id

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

	public int getBaseSize() {
		return baseSize;
	}
}
