/*
 * Serializable bean for one recommended venue: identity, display data, flag strings, rating,
 * location and its ShopStaff list. It is built with the no-argument constructor and filled by
 * setters; isVerify and isReserve can be set but have no getter here.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐的夜店
 */
public class RecommendClub implements Serializable {

	/**
	 * id and type are ints, so they read 0 until set.
	 */
	private int id;
	private int type;
	private String shopName;
	private String logo;
	/**
	 * The is* flags are plain strings, so their values are not checked here.
	 */
	private String isVerify;
	private String isReserve;
	private String isUnsub;
	private String isSeat;
	private String isBook;
	/**
	 * star is a boxed Float, so getStar returns null when it is unset, and unboxing that null into
	 * a float throws NullPointerException.
	 */
	private Float star;
	private String address;
	/**
	 * distance and price are strings, so no unit or number format is enforced.
	 */
	private String distance;
	private String price;
	/**
	 * The coordinates are strings and must be parsed before any numeric use.
	 */
	private String lat;
	private String lng;
	private List<ShopStaff> staffList;

	public RecommendClub() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}

	public void setIsReserve(String isReserve) {
		this.isReserve = isReserve;
	}

	public String getIsUnsub() {
		return isUnsub;
	}

	public void setIsUnsub(String isUnsub) {
		this.isUnsub = isUnsub;
	}

	public String getIsSeat() {
		return isSeat;
	}

	public void setIsSeat(String isSeat) {
		this.isSeat = isSeat;
	}

	public String getIsBook() {
		return isBook;
	}

	public void setIsBook(String isBook) {
		this.isBook = isBook;
	}

	public Float getStar() {
		return star;
	}

	public void setStar(Float star) {
		this.star = star;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public List<ShopStaff> getStaffList() {
		return staffList;
	}

	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	public void setStaffList(List<ShopStaff> staffList) {
		this.staffList = staffList;
	}
}
