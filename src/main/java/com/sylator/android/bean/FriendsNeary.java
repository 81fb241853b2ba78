/*
 * Mutable holder for one nearby user, built empty and filled through setters. Id, name, image URL,
 * personal URL, time and distance can be read back. Sex, age, level, levelName and description
 * have setters only.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 附近的人
 */
public class FriendsNeary implements Serializable {

	/**
	 * The id is a String, so an unset id reads as null rather than 0.
	 */
	private String id;
	private String name;
	private String sex;
	private String age;
	/**
	 * level and levelName are separate fields set independently, and nothing here keeps them
	 * consistent with each other.
	 */
	private String level;
	private String levelName;
	private String imageUrl;
	private String personalUrl;
	private String description;
	private String time;
	private String distance;

	public FriendsNeary() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPersonalUrl() {
		return personalUrl;
	}

	public void setPersonalUrl(String personalUrl) {
		this.personalUrl = personalUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
