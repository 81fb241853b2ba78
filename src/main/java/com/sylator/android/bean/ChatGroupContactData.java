/*
 * Adds a mutable selection flag to a message contact; the first six constructor values go straight
 * to the MessageContactData constructor.
 */
package com.sylator.android.bean;

/**
 * 创建群聊时可选的联系人：消息联系人加是否选中
 */
public class ChatGroupContactData extends MessageContactData {

	private boolean check;

	public ChatGroupContactData(int id, String name, String remarkName, String imageUrl, String sdf, String sortLetter, boolean check) {
		super(id, name, remarkName, imageUrl, sdf, sortLetter);
		this.check = check;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
