/*
 * Serializable bean for one stored-wine record: venue name, goods data, a verify code, storage
 * time, status and storage type, each with a getter and setter. The no-argument constructor leaves
 * the strings null and the int fields 0.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 存酒
 */
public class StorageWine implements Serializable {

	/**
	 * id, goodsId, goodsNum and storageType are ints, so an unset value reads as 0.
	 */
	private int id;
	/**
	 * verifyCode, storageTime and status are free strings, and no format is checked here.
	 */
	private String verifyCode;
	private String shopName;
	private int goodsId;
	private String goodsName;
	private String imageUrl;
	private int goodsNum;
	private String storageTime;
	private String status;
	private int storageType;

	public StorageWine() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getStorageTime() {
		return storageTime;
	}

	public void setStorageTime(String storageTime) {
		this.storageTime = storageTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStorageType() {
		return storageType;
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}
}
