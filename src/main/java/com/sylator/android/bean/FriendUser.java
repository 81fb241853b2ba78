/*
 * Mutable holder for a friend's profile, built empty and filled through setters. Of the four
 * avatar fields only avatarSmall has a getter. avatarUrl, avatarLarge and avatarMiddle can be set
 * but not read back through this class.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 好友用户
 */
public class FriendUser implements Serializable {

	/**
	 * The user id is a String here, unlike the int ids on beans such as Friend and ContactData, so
	 * comparing ids across them needs a conversion.
	 */
	private String usersId;
	private String paopaoName;
	private String sex;
	private String avatarUrl;
	private String avatarLarge;
	private String avatarMiddle;
	private String avatarSmall;
	private String description;
	/**
	 * isOnline is kept as text, and this class does not restrict which values it may hold.
	 */
	private String isOnline;
	/**
	 * Distance is text, so sorting by it numerically means parsing first.
	 */
	private String distance;

	public FriendUser() {
	}

	public String getUsersId() {
		return usersId;
	}

	public void setUsersId(String usersId) {
		this.usersId = usersId;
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

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setAvatarLarge(String avatarLarge) {
		this.avatarLarge = avatarLarge;
	}

	public void setAvatarMiddle(String avatarMiddle) {
		this.avatarMiddle = avatarMiddle;
	}

	public String getAvatarSmall() {
		return avatarSmall;
	}

	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsOnline() {
		return isOnline;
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
}
