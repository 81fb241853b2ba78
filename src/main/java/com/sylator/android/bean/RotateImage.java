/*
 * Serializable bean for one rotating home-page image: a title, an image URL, an int type and a
 * detail string, each with a getter and setter.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class RotateImage implements Serializable {

	private String title;
	private String rotateImgUrl;
	/**
	 * type is an int, so it reads 0 until set, while the string fields read null.
	 */
	private int type;
	private String detail;

	public RotateImage() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRotateImgUrl() {
		return rotateImgUrl;
	}

	public void setRotateImgUrl(String rotateImgUrl) {
		this.rotateImgUrl = rotateImgUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
