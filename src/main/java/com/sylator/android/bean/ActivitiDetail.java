/*
 * Mutable, serializable description of a venue activity, created empty and filled through setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 场馆活动详情
 */
public class ActivitiDetail implements Serializable {

	/**
	 * id and shareUrl have setters but no getters here, so once set they cannot be read back
	 * through this class's methods.
	 */
	private int id;
	private String name;
	/**
	 * Begin and end times are kept as raw strings; nothing here parses them or checks their format
	 * or order.
	 */
	private String beginTime;
	private String endTime;
	private String imageUrl;
	private String description;
	private String phone;
	private String address;
	/**
	 * status and activityCount are plain ints that default to 0 until set; this class gives status
	 * no meaning of its own.
	 */
	private int status;
	private String shareUrl;
	private int activityCount;

	public ActivitiDetail() {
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

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}
}
