/*
 * Mutable description of one shop staff member: two numeric IDs, name, role, phone, function and
 * its description, photo paths, a rating, the shop verification value and an attached list of
 * comments. Fields change only through their setters, and the comment list is kept by reference.
 */
package com.sylator.android.bean;

import com.sylator.android.activity.ShopStaffComment;

import java.util.List;

/**
 * 店铺人员
 * 
 */
public class ShopStaff {
	/**
	 * userId and id are separate ints, and both stay 0 until set.
	 */
	private int userId;//用户Id
	private int id;//店员id
	private String staffName;// 店员姓名
	private String sroleName;// 店员角色名称
	private String mobile;//店员电话
	private String function;//店员职能
	private String functionDes;// 职能说明
	private String staffPhoto;//店员头像原始路径
	private String staffDes;// 店员描述
	/**
	 * The average rating is held as a String, so callers must parse it before any numeric use.
	 */
	private String levelStar;// 店员平均评分
	private String avatarSmallUrl;//小头像 
	private String shopVerify; // 店铺认证
	private String staffFunction;// 店员职能名称
	
	/**
	 * Stays null until setmShopStaffCommentList is called; the getter returns the stored list
	 * itself.
	 */
	private List<ShopStaffComment> mShopStaffCommentList;//店员评价列表
	

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getSroleName() {
		return sroleName;
	}

	public void setSroleName(String sroleName) {
		this.sroleName = sroleName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getStaffPhoto() {
		return staffPhoto;
	}

	public void setStaffPhoto(String staffPhoto) {
		this.staffPhoto = staffPhoto;
	}

	public String getFunctionDes() {
		return functionDes;
	}

	public void setFunctionDes(String functionDes) {
		this.functionDes = functionDes;
	}

	public String getStaffDes() {
		return staffDes;
	}

	public void setStaffDes(String staffDes) {
		this.staffDes = staffDes;
	}

	public String getLevelStar() {
		return levelStar;
	}

	public void setLevelStar(String levelStar) {
		this.levelStar = levelStar;
	}


	public String getShopVerify() {
		return shopVerify;
	}

	public void setShopVerify(String shopVerify) {
		this.shopVerify = shopVerify;
	}

	/**
	 * The accessor names keep the field's m prefix, so tools that derive property names from
	 * getters see mShopStaffCommentList.
	 */
	public List<ShopStaffComment> getmShopStaffCommentList() {
		return mShopStaffCommentList;
	}

	public void setmShopStaffCommentList(
			List<ShopStaffComment> mShopStaffCommentList) {
		this.mShopStaffCommentList = mShopStaffCommentList;
	}

	public String getAvatarSmallUrl() {
		return avatarSmallUrl;
	}

	public void setAvatarSmallUrl(String avatarSmallUrl) {
		this.avatarSmallUrl = avatarSmallUrl;
	}

	public String getStaffFunction() {
		return staffFunction;
	}

	public void setStaffFunction(String staffFunction) {
		this.staffFunction = staffFunction;
	}

	
	
}
