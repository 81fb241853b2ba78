/*
 * Pairs a message type code with a message count in a mutable bean; toString labels it MsgNumItem
 * rather than the class name, which matters only when reading logs.
 */
package com.sylator.android.msgplatform.mode;

/**
 * 消息数量实体
 * 
 */
public class MsgNumData {

	private int msg_type;// 消息类型
	private int number;// 消息总条数

	public MsgNumData() {
		super();
	}

	public MsgNumData(int msg_type, int number) {
		super();
		this.msg_type = msg_type;
		this.number = number;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return "MsgNumItem [msg_type=" + msg_type + ", number=" + number + "]";
	}

}
