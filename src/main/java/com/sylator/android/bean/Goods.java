/*
 * Mutable holder for one product's id, name, price, description, image URL and recommendation
 * count, built empty and filled through getter and setter pairs.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class Goods implements Serializable {

	private int id;
	private String name;
	/**
	 * The price is a primitive float, so an unset price reads as 0.0, and float rounding applies
	 * to any sum built from it.
	 */
	private float price;
	private String description;
	private String imageUrl;
	/**
	 * recommentCount is a String here, although GoodsDetail stores its own as an int.
	 */
	private String recommentCount;

	public Goods() {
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRecommentCount() {
		return recommentCount;
	}

	public void setRecommentCount(String recommentCount) {
		this.recommentCount = recommentCount;
	}
}
