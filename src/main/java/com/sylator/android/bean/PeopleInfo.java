/*
 * Serializable value object for one person on a reservation or offer: the reservation and offer
 * IDs, the recommended user, the response flag and time, and the guest's name, sex, age and avatar
 * path.
 */
package com.sylator.android.bean;

import java.io.Serializable;

public class PeopleInfo implements Serializable {
	/**
	 * The ID is fixed at 1, so serialized forms from before and after a field change are still
	 * treated as compatible.
	 */
	public static final long serialVersionUID = 1L;
	private int resId;// 预定Id
	private String promoId; // 约单ID
	private int toUserId;// 推荐的用户ID
	/**
	 * The response flag and the age are Strings, not boolean or int, so their values are whatever
	 * the source supplied.
	 */
	private String isResponse;// 是否响应了该订单
	private String responseTime;// 响应时间
	private String ppName;// 常客(客人的姓名)
	private String sex;// 性别
	private String age;// 常客的年龄
	private String headImageUrl;// 常客头像路径

	/**
	 * Leaves both IDs at 0 and every String null.
	 */
	public PeopleInfo() {
	}

	/**
	 * Assigns each field through its setter, so any check later added to a setter also applies to
	 * objects built here.
	 */
	public PeopleInfo(int resId, String promoId, int toUserId,
			String isResponse, String responseTime, String ppName, String sex,
			String age, String headImageUrl) {
		setResId(resId);
		setPromoId(promoId);
		setToUserId(toUserId);
		setIsResponse(isResponse);
		setResponseTime(responseTime);
		setPpName(ppName);
		setSex(sex);
		setAge(age);
		setHeadImageUrl(headImageUrl);
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getIsResponse() {
		return isResponse;
	}

	public void setIsResponse(String isResponse) {
		this.isResponse = isResponse;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public String getPpName() {
		return ppName;
	}

	public void setPpName(String ppName) {
		this.ppName = ppName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

}
