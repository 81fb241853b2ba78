/*
 * Serializable holder for one entry in a list of the user's own entries, all nine fields strings
 * and set through setters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

//我的局列表
public class MineCampaignData implements Serializable{
	
	//唯一标识
	private static final long serialVersionUID = 1L;

	private String promoId;
	
	private String type;
	
	private String fromUsersId;
	
	private String createTime;
	
	private String headImageUrl;
	
	/**
	 * responseNum and unreadTotal are counts held as text; nothing here parses them or keeps them
	 * consistent with each other.
	 */
	private String responseNum;
	
	/**
	 * lastResponseTime is text, and no relation to createTime is checked.
	 */
	private String lastResponseTime;
	
	private String unreadTotal;
	
	private String gameName;

	
	/**
	 * Leaves all fields null.
	 */
	public MineCampaignData() {
		super();
	}
	
	/**
	 * The parameter order (headImageUrl, unreadTotal, responseNum, lastResponseTime, gameName)
	 * differs from the field order; since all are strings, callers must follow this parameter
	 * list, as swapped counts still compile.
	 */
	public MineCampaignData(String promoId, String type, String fromUsersId,
			String createTime, String headImageUrl, String unreadTotal,
			String responseNum, String lastResponseTime ,String gameName) {
		super();
		setPromoId(promoId);
		setType(type);
		setFromUsersId(fromUsersId);
		setCreateTime(createTime);
		setHeadImageUrl(headImageUrl);
		setResponseNum(responseNum);
		setLastResponseTime(lastResponseTime);
		setUnreadTotal(unreadTotal);
		setGameName(gameName);
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFromUsersId() {
		return fromUsersId;
	}

	public void setFromUsersId(String fromUsersId) {
		this.fromUsersId = fromUsersId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getResponseNum() {
		return responseNum;
	}

	public void setResponseNum(String responseNum) {
		this.responseNum = responseNum;
	}

	public String getLastResponseTime() {
		return lastResponseTime;
	}

	public void setLastResponseTime(String lastResponseTime) {
		this.lastResponseTime = lastResponseTime;
	}

	public String getUnreadTotal() {
		return unreadTotal;
	}

	public void setUnreadTotal(String unreadTotal) {
		this.unreadTotal = unreadTotal;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	

}
