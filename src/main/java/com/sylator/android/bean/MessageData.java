/*
 * Holds one row of the message list: a type code, display name and id, image, a count, request
 * name and status, time, message text, distance and a read flag. It can be built empty and filled
 * through setters, or built in one step by the eleven-argument constructor. Each field has a
 * getter and setter.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 消息列表中的一条会话（单聊、群聊、系统消息、好友请求）
 */
public class MessageData implements Serializable {

	/**
	 * The int type tells what kind of row this is; the meaning of each code is set by the code
	 * that reads it, not here.
	 */
	private int type;
	private String name;
	private int id;
	private String imageUrl;
	/**
	 * num is an int count that defaults to 0; nothing here bounds it or links it to read.
	 */
	private int num;
	private String requestName;
	private int requestStatus;
	private String time;
	private String message;
	private String distance;
	/**
	 * A primitive boolean, so a row made with the empty constructor starts as false until
	 * setRead(true) is called.
	 */
	private boolean read;

	public MessageData() {
	}

	/**
	 * Takes positional arguments that include adjacent Strings (time, message, distance). The
	 * order must match the parameter list, because a swap compiles silently.
	 */
	public MessageData(int type, String name, int id, String imageUrl, int num, String requestName, int requestStatus, String time, String message, String distance, boolean read) {
		this.type = type;
		this.name = name;
		this.id = id;
		this.imageUrl = imageUrl;
		this.num = num;
		this.requestName = requestName;
		this.requestStatus = requestStatus;
		this.time = time;
		this.message = message;
		this.distance = distance;
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public int getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(int requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
