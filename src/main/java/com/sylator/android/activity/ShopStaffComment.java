/*
 * Holds one staff review as plain strings, filled field by field through setters
 * (StaffCommentActivity does this from each JSON object) and read back for display; only userName,
 * levelStar and time have getters.
 */
package com.sylator.android.activity;

/**
 * 店员评价
 */
public class ShopStaffComment {

	private String commentId;
	private String userId;
	private String userName;
	private String content;
	/**
	 * Kept as text; StaffCommentActivity converts it to a float for the rating bar.
	 */
	private String levelStar;// 评分
	private String time;

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevelStar() {
		return levelStar;
	}

	public void setLevelStar(String levelStar) {
		this.levelStar = levelStar;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
