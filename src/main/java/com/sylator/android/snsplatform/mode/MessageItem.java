/*
 * Holds one entry of the message list: a type code, an id, two int values for the type's icon and
 * label, the text and time as strings, reference ids whose meaning depends on the type, and a read
 * flag. Which of active_id, order_id and relate_data carries data follows from msgType, per the
 * field notes; the class itself does not enforce it. Everything is set through the full
 * constructor or the setters, without validation.
 */
package com.sylator.android.snsplatform.mode;

public class MessageItem {
	
	/**
	 * 对于不同消息
	 * msgType=16xx表示公告(16xx)
	 * msgType=26xx表示活动相关(关注秀场此处另算特殊处理)
	 * msgType=36xx表示个人--三方订单
	 * msgType=46xx表示个人--点单订单
	 * msgType=5000表示秀场关注的对象(注意不是关注秀场发布消息)
	 */
	private int msgType;
	private int msgId;
	/**
	 * The icon and label values are stored as given and never derived from msgType, so whoever
	 * builds the item must keep them consistent with the type.
	 */
	private int msgTypeIconResId;
	private int msgTypeTxtResId;
	private String msgContent;
	private String msgTime;
	
	/**
	 * 对于活动相关消息active_id为活动Id，对应表ActiveInfo
	 */
	private int active_id;
	
	/**
	 * 对于三方或者点单的消息，order_id为对应订单id，对应表ThridOrder
	 */
	private int order_id;
	
	/**
	 * 对于公告消息,relate_data为公告ID,对于关注秀场对象此字段为用户ID
	 */
	private String relate_data;
	
	/**
	 * 是否已读
	 */
	private boolean isRead;
	
	/**
	 * Leaves ints at 0, strings null and isRead false.
	 */
	public MessageItem() {
		super();
	}

	/**
	 * Stores every argument as given; isRead sets the starting read state, which setRead can
	 * change later.
	 */
	public MessageItem(int msgType, int msgId, int msgTypeIconResId,
			int msgTypeTxtResId, String msgContent, String msgTime,
			int active_id, int order_id, String relate_data, boolean isRead) {
		this.msgType = msgType;
		this.msgId = msgId;
		this.msgTypeIconResId = msgTypeIconResId;
		this.msgTypeTxtResId = msgTypeTxtResId;
		this.msgContent = msgContent;
		this.msgTime = msgTime;
		this.active_id = active_id;
		this.order_id = order_id;
		this.relate_data = relate_data;
		this.isRead = isRead;
	}



	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMsgTypeIconResId() {
		return msgTypeIconResId;
	}

	public void setMsgTypeIconResId(int msgTypeIconResId) {
		this.msgTypeIconResId = msgTypeIconResId;
	}

	public int getMsgTypeTxtResId() {
		return msgTypeTxtResId;
	}

	public void setMsgTypeTxtResId(int msgTypeTxtResId) {
		this.msgTypeTxtResId = msgTypeTxtResId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getActive_id() {
		return active_id;
	}

	public void setActive_id(int active_id) {
		this.active_id = active_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getRelate_data() {
		return relate_data;
	}

	public void setRelate_data(String relate_data) {
		this.relate_data = relate_data;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	

	@Override
	public String toString() {
		return "MessageItem [msgType=" + msgType + ", msgId=" + msgId
				+ ", msgTypeIconResId=" + msgTypeIconResId
				+ ", msgTypeTxtResId=" + msgTypeTxtResId + ", msgContent="
				+ msgContent + ", msgTime=" + msgTime + ", active_id="
				+ active_id + ", order_id=" + order_id + ", relate_data="
				+ relate_data + ", isRead=" + isRead + "]";
	}
	
	
	
	
}
