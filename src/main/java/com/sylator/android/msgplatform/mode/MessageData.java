package com.sylator.android.msgplatform.mode;

/**
 * 消息列表中的一条会话
 */
public class MessageData {

	private int type;// 消息类型
	private String name;// 名称
	private int id;// 用户或群组id
	private String imageUrl;// 头像
	private int num;// 未读数
	private String requestName;
	private int requestStatus;
	private String time;// 时间
	private String message;// 最后一条消息
	private String distance;// 距离
	private boolean isRead;// 是否已读

	public MessageData(int type, String name, int id, String imageUrl, int num, String requestName, int requestStatus, String time, String message, String distance, boolean isRead) {
		this.type = type;
		this.name = name;
		this.id = id;
		this.imageUrl = imageUrl;
		this.num = num;
		this.requestName = requestName;
		this.requestStatus = requestStatus;
		this.time = time;
		this.message = message;
		this.distance = distance;
		this.isRead = isRead;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
