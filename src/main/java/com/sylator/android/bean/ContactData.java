/*
 * Mutable holder for one contact's id, name, remark and image URL. The four-argument constructor
 * fills all of them at once. The empty constructor leaves id at 0 and the strings null until
 * setters run.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 联系人
 */
public class ContactData implements Serializable {

	private int id;
	private String name;
	private String remark;
	private String imageUrl;

	public ContactData(int id, String name, String remark, String imageUrl) {
		this.id = id;
		this.name = name;
		this.remark = remark;
		this.imageUrl = imageUrl;
	}

	public ContactData() {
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
