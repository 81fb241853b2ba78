/*
 * Serializable id-and-text pair for a label, built empty and filled through setters; both values
 * are strings.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 兴趣标签
 */
public class ButtonLabel implements Serializable {

	private String id;
	private String text;

	public ButtonLabel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
