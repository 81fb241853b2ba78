/*
 * Holds one version record as five Strings: name, update type, description, update time and update
 * URL. The accessors keep the m prefix, and no value is parsed or compared here.
 */
package com.sylator.android.bean;

public class Version {
	private String mVersion;// 版本名称
	private String mUpdateType;// 更新类型
	private String mDescription;// 版本描述说明
	/**
	 * The update time is kept as text and is never parsed.
	 */
	private String mUpdateTime;//更新时间
	private String mUpdateUrl;//更新地址
	
	/**
	 * Accessor names carry the m prefix, so tools that derive properties from getters see names
	 * such as mUpdateUrl.
	 */
	public String getmUpdateUrl() {
		return mUpdateUrl;
	}
	public void setmUpdateUrl(String mUpdateUrl) {
		this.mUpdateUrl = mUpdateUrl;
	}
	public String getmUpdateTime() {
		return mUpdateTime;
	}
	public void setmUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getmVersion() {
		return mVersion;
	}
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	public String getmUpdateType() {
		return mUpdateType;
	}
	public void setmUpdateType(String mUpdateType) {
		this.mUpdateType = mUpdateType;
	}
	
	
}
