/*
 * Describes one tag placed on a show image: an id, a label, an item id, a position, the side it
 * points to and how it was added. It is a Serializable plain bean whose getters and setters only
 * copy values, with a toString that prints every field.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

public class ShowTag implements Serializable{
	/**
	 * Fixed so that serialized copies stay readable across compatible changes to the class;
	 * changing the value breaks reading data serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private int tag_id;
	private String tag_name;
	private int item_id;
	/**
	 * Position is kept as floats, and no range is enforced on either coordinate.
	 */
	private float tag_x;
	private float tag_y;
	private int towards;//1向左；2向右
	private int type;//1手动标记；2自动标记
	
	public ShowTag() {
		super();
	}
	
	public ShowTag(int tag_id, String tag_name, int item_id, float tag_x,
			float tag_y, int towards, int type) {
		super();
		this.tag_id = tag_id;
		this.tag_name = tag_name;
		this.item_id = item_id;
		this.tag_x = tag_x;
		this.tag_y = tag_y;
		this.towards = towards;
		this.type = type;
	}

	public int getTag_id() {
		return tag_id;
	}
	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public float getTag_x() {
		return tag_x;
	}
	public void setTag_x(float tag_x) {
		this.tag_x = tag_x;
	}
	public float getTag_y() {
		return tag_y;
	}
	public void setTag_y(float tag_y) {
		this.tag_y = tag_y;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTowards() {
		return towards;
	}
	public void setTowards(int towards) {
		this.towards = towards;
	}

	@Override
	public String toString() {
		return "ShowTag [tag_id=" + tag_id + ", tag_name=" + tag_name
				+ ", item_id=" + item_id + ", tag_x=" + tag_x + ", tag_y="
				+ tag_y + ", towards=" + towards + ", type=" + type + "]";
	}
}
