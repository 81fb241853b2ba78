/*
 * Carries one saved favourite with its collection id, owner, type, target, time, display status
 * and the shop's id, name, address, logo and rating. The constructor sets all eleven fields. Only
 * the target, shop id, name, address, logo and rating have getters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 收藏
 */
public class FavorData implements Serializable {

	private String collectId;
	private String userId;
	private String type;
	private String targetId;
	private String time;
	private String showStatus;
	private String shopId;
	private String shopName;
	private String address;
	private String logo;
	/**
	 * The rating is a String here, unlike the float ratings on Club and CommentContents, so it
	 * needs parsing before any numeric comparison.
	 */
	private String star;

	public FavorData(String collectId, String userId, String type, String targetId, String time, String showStatus, String shopId, String shopName, String address, String logo, String star) {
		this.collectId = collectId;
		this.userId = userId;
		this.type = type;
		this.targetId = targetId;
		this.time = time;
		this.showStatus = showStatus;
		this.shopId = shopId;
		this.shopName = shopName;
		this.address = address;
		this.logo = logo;
		this.star = star;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getAddress() {
		return address;
	}

	public String getLogo() {
		return logo;
	}

	public String getStar() {
		return star;
	}
}
