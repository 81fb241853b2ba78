package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 创建群聊时可选的联系人
 */
public class ChatGroupContactData implements Serializable {

	private int id;
	private String name;
	private String remarkName;
	private String imageUrl;
	private String sdf;
	private String sortLetter;
	private boolean check;

	public ChatGroupContactData(int id, String name, String remarkName, String imageUrl, String sdf, String sortLetter, boolean check) {
		this.id = id;
		this.name = name;
		this.remarkName = remarkName;
		this.imageUrl = imageUrl;
		this.sdf = sdf;
		this.sortLetter = sortLetter;
		this.check = check;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSdf() {
		return sdf;
	}

	public void setSdf(String sdf) {
		this.sdf = sdf;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
