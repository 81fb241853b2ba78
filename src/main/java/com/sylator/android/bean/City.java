/*
 * Mutable holder for one city record, built empty and filled field by field through setters. Every
 * field keeps its Java default of 0, null or 0.0 until its setter runs.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {

	private int id;
	private String name;
	private String fullName;
	private String firstName;
	/**
	 * Coordinates are primitive doubles, so a coordinate that was never set reads as 0.0 and
	 * cannot be told apart from a real zero value.
	 */
	private double lat;
	private double lng;

	public City() {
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

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
