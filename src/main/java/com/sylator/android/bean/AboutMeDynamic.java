/*
 * Holds one entry's fields as plain Strings, each with a getter and setter and no checks.
 * Identifiers such as dynamicsId, userId, replyId and likesId therefore compare as text, not as
 * numbers, and every field stays null until it is set.
 */
package com.sylator.android.bean;

public class AboutMeDynamic {
	private String dynamicsId;
	// 个人ID
	private String userId;
	private String headImageUrl;
	private String paopaoName;
	private String replyContent;
	/**
	 * Kept as text that is already formatted; nothing here parses or formats it.
	 */
	private String timeFormt;
	private String smallImage;
	// 评论/点赞的ID
	private String replyId;
	// 点赞的ID
	private String likesId;
	// 消息的Type
	private String replyType;
	// 等级
	private String levelName;

	public String getDynamicsId() {
		return dynamicsId;
	}

	public void setDynamicsId(String dynamicsId) {
		this.dynamicsId = dynamicsId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getPaopaoName() {
		return paopaoName;
	}

	public void setPaopaoName(String paopaoName) {
		this.paopaoName = paopaoName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getTimeFormt() {
		return timeFormt;
	}

	public void setTimeFormt(String timeFormt) {
		this.timeFormt = timeFormt;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getLikesId() {
		return likesId;
	}

	public void setLikesId(String likesId) {
		this.likesId = likesId;
	}

	/**
	 * Returned as the raw String, so callers tell message types apart by string equality.
	 */
	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
