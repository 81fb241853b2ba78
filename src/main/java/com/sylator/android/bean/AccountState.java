/*
 * Carries one account binding record as eight String fields with matching getters and setters and
 * no logic; every field starts as null.
 */
package com.sylator.android.bean;

public class AccountState {
	private String authId;
	private String usersId;
	private String tokenid;
	private String openId;
	/**
	 * A String rather than a boolean, so a bound check must compare text and allow for null.
	 */
	private String isBind;
	/**
	 * Sorting on this String orders by characters, so "10" sorts before "9".
	 */
	private String sort;
	private String openType;
	private String typeName;
	public String getAuthId() {
		return authId;
	}
	public void setAuthId(String authId) {
		this.authId = authId;
	}
	public String getUsersId() {
		return usersId;
	}
	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}
	public String getTokenid() {
		return tokenid;
	}
	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getIsBind() {
		return isBind;
	}
	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
}
