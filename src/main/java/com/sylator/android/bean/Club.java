/*
 * Holds one club listing with a name, address, logo, rating, distance text and short name. It can
 * be built empty and filled through setters, or built in one step from the display fields.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 夜店
 */
public class Club implements Serializable {

	private int id;
	private String name;
	private String addr;
	private String logo;
	/**
	 * Stored as the Float wrapper, so getStar returns null on an instance made with the
	 * no-argument constructor until setStar runs. Unboxing that null to float throws
	 * NullPointerException.
	 */
	private Float star;
	/**
	 * Distance is text, so any unit or formatting is part of the string itself.
	 */
	private String distance;
	private String shortName;
	private String lat;
	private String lng;

	/**
	 * Sets only the six display fields and boxes the float rating into star; id is left at 0.
	 */
	public Club(String logo, String name, String addr, float star, String distance, String shortName) {
		this.logo = logo;
		this.name = name;
		this.addr = addr;
		this.star = star;
		this.distance = distance;
		this.shortName = shortName;
	}

	public Club() {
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Float getStar() {
		return star;
	}

	public void setStar(Float star) {
		this.star = star;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
