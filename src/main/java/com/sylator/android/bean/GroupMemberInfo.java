/*
 * Plain holder for one group member: a numeric id, display texts and two flags, with no validation
 * in any setter.
 */
package com.sylator.android.bean;

public class GroupMemberInfo {
	
	private int id;
	private String name;
	private String remark;
	private String imageUrl;
	private boolean isCreater;
	private boolean isDelShow;
	
	
	/**
	 * With this constructor id starts at 0 and both flags at false, the Java defaults.
	 */
	public GroupMemberInfo(){
		super();
	}

	public GroupMemberInfo(int id, String name, String remark,
			String imageUrl, boolean isCreater, boolean isDelShow) {
		super();
		this.id = id;
		this.name = name;
		this.remark = remark;
		this.imageUrl = imageUrl;
		this.isCreater = isCreater;
		this.isDelShow = isDelShow;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The getter and setter drop the is prefix of the field, so bean-style lookups see a property
	 * named creater; isDelShow follows the same pattern.
	 */
	public boolean isCreater() {
		return isCreater;
	}

	public void setCreater(boolean isCreater) {
		this.isCreater = isCreater;
	}

	public boolean isDelShow() {
		return isDelShow;
	}

	public void setDelShow(boolean isDelShow) {
		this.isDelShow = isDelShow;
	}

	@Override
	public String toString() {
		return "GroupMemberInfo [id=" + id + ", name=" + name + ", remark="
				+ remark + ", imageUrl=" + imageUrl + ", isCreater="
				+ isCreater + ", isDelShow=" + isDelShow + "]";
	}
	

}
