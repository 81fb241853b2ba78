/*
 * Mutable holder for one comment, built empty and filled through setters. commentId and userId can
 * be written but have no getters here. Name, photo URL, text, time, rating and status can be both
 * read and written.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentContents implements Serializable {

	private int commentId;
	private int userId;
	private String userName;
	private String userPhotoUrl;
	private String content;
	private String time;
	/**
	 * The rating is a primitive float, so an unset rating reads as 0.0 rather than null.
	 */
	private float star;
	/**
	 * Plain int status with no range check; an unset status reads as 0.
	 */
	private int status;

	public CommentContents() {
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
