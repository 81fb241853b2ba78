/*
 * Carries one nearby person's id, head image, name, age, sex, level, time, sdf and distance, all
 * set once by the constructor. Every field except id has a getter. Age, level and distance are
 * strings, so any numeric use needs parsing.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 附近的好友
 */
public class Friend implements Serializable {

	private int id;
	private String head;
	private String name;
	private String age;
	private String sex;
	private String level;
	private String time;
	private String sdf;
	private String distance;

	public Friend(int id, String head, String name, String age, String sex, String level, String time, String sdf, String distance) {
		this.id = id;
		this.head = head;
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.level = level;
		this.time = time;
		this.sdf = sdf;
		this.distance = distance;
	}

	public String getHead() {
		return head;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getLevel() {
		return level;
	}

	public String getTime() {
		return time;
	}

	public String getSdf() {
		return sdf;
	}

	public String getDistance() {
		return distance;
	}
}
