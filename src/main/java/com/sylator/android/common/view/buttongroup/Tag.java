/*
 * Serializable data holder for one checkable, labelled item: an int id, a title, background and
 * left/right drawable resource IDs, and a checked flag, each with a plain getter and setter.
 */
package com.sylator.android.common.view.buttongroup;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * Fixed stream version; Java serialization rejects a stored instance whose class declares a
	 * different value.
	 */
	private static final long serialVersionUID = 1840170859588711525L;

	private String title;// 名称
	private int id;// 编号
	private int backgroundResId;// 背景图片资源ID
	private int leftDrawableResId;// 文字左侧图片资源ID
	private int rightDrawableResId;// 文字右侧图片资源ID
	private boolean isChecked;// 是否选中
	
	/**
	 * Leaves the title null, every int at 0 and the item unchecked.
	 */
	public Tag() {
		
	}
	
	/**
	 * Resource IDs stay 0 and the checked flag false until their setters are called.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
