/*
 * Serializable holder for one entry in an invitation list, every field a string and each set
 * through its setter, the all-arguments constructor included.
 */
package com.sylator.android.bean;

import java.io.Serializable;

//邀请局列表
public class InvitionCampaignData implements Serializable{

	//唯一标识
	private static final long serialVersionUID = 1L;



	private String resId;

	private String promoId;

	private String toUsersId;

	private String fromUsersId;

	private String ppName;

	private String createTime;

	/**
	 * isResponse is kept as text rather than a boolean; no value is checked or converted here.
	 */
	private String isResponse;

	private String headImageUrl;

	private String type;

	/**
	 * Like isResponse, isRead is text and any value, null included, is accepted.
	 */
	private String isRead;

	private String gameName;

	/**
	 * remainTime is stored as given; nothing here counts it down or relates it to createTime.
	 */
	private String remainTime;

	private String downloadUrl;

	private String className;

	private String tencent;

	private String mi;

	private String mumayi;

	private String sylator;

	/**
	 * Leaves all eighteen fields null, to be filled in with setters afterwards.
	 */
	public InvitionCampaignData() {
		super();
	}

	/**
	 * Each argument goes through its setter in declaration order; all eighteen parameters are
	 * strings, so a caller passing two of them in swapped positions still compiles and stores the
	 * values under the wrong fields.
	 */
	public InvitionCampaignData(String resId, String promoId,
			String toUsersId, String fromUsersId, String ppName,
			String createTime, String isResponse, String headImageUrl,
			String type, String isRead, String gameName, String remainTime,
			String downloadUrl, String className, String tencent, String mi,
			String mumayi, String sylator) {
		super();
		// Going through the setters means any check later placed in a setter applies to objects
		// built here as well.
		setResId(resId);
		setPromoId(promoId);
		setToUsersId(toUsersId);
		setFromUsersId(fromUsersId);
		setPpName(ppName);
		setCreateTime(createTime);
		setIsResponse(isResponse);
		setHeadImageUrl(headImageUrl);
		setType(type);
		setIsRead(isRead);
		setGameName(gameName);
		setRemainTime(remainTime);
		setDownloadUrl(downloadUrl);
		setClassName(className);
		setTencent(tencent);
		setMi(mi);
		setMumayi(mumayi);
		setSylator(sylator);
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getToUsersId() {
		return toUsersId;
	}

	public void setToUsersId(String toUsersId) {
		this.toUsersId = toUsersId;
	}

	public String getFromUsersId() {
		return fromUsersId;
	}

	public void setFromUsersId(String fromUsersId) {
		this.fromUsersId = fromUsersId;
	}

	public String getPpName() {
		return ppName;
	}

	public void setPpName(String ppName) {
		this.ppName = ppName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsResponse() {
		return isResponse;
	}

	public void setIsResponse(String isResponse) {
		this.isResponse = isResponse;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTencent() {
		return tencent;
	}

	public void setTencent(String tencent) {
		this.tencent = tencent;
	}

	public String getMi() {
		return mi;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public String getMumayi() {
		return mumayi;
	}

	public void setMumayi(String mumayi) {
		this.mumayi = mumayi;
	}

	public String getSylator() {
		return sylator;
	}

	public void setSylator(String sylator) {
		this.sylator = sylator;
	}
	
}
