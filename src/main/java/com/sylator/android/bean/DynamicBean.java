/*
 * Holds one feed post together with its author's profile, location, like and reply data and
 * attached photos, built empty and filled through setters. Every scalar field, counts included, is
 * a String, so numeric use needs parsing by the reader. type, isShow, createDate, lastUpdate, x, y
 * and isOnline can be set but have no getter here.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class DynamicBean implements Serializable {

	private String id;
	private String userId;
	private String type;
	private String content;
	private String isShow;
	private String createDate;
	private String lastUpdate;
	/**
	 * likeNum and replyNum are text, so changing a count means parsing it, adding to it and
	 * writing the string back, for example "4" becomes "5".
	 */
	private String likeNum;
	private String likeUser;
	/**
	 * isLike is a String rather than a boolean; this class does not restrict which values it may
	 * hold.
	 */
	private String isLike;
	private String replyNum;
	private String paopaoName;
	private String sex;
	private String levelName;
	private String headImage;
	private String x;
	private String y;
	private String timeFormat;
	private String isOnline;
	private String distance;
	/**
	 * Java serialization of a DynamicBean succeeds only if this list and every DynamicPhoto in it
	 * are themselves serializable.
	 */
	private List<DynamicPhoto> dynamicPhotoList;

	public DynamicBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getLikeUser() {
		return likeUser;
	}

	public void setLikeUser(String likeUser) {
		this.likeUser = likeUser;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getPaopaoName() {
		return paopaoName;
	}

	public void setPaopaoName(String paopaoName) {
		this.paopaoName = paopaoName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<DynamicPhoto> getDynamicPhotoList() {
		return dynamicPhotoList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list, or to the list
	 * returned by the getter, show through this object.
	 */
	public void setDynamicPhotoList(List<DynamicPhoto> dynamicPhotoList) {
		this.dynamicPhotoList = dynamicPhotoList;
	}
}
