/*
 * Serializable bean for one seat: id, name, money amounts, hold, minimum spend, status, remark and
 * a list of image URL strings. It is filled through setters after the no-argument constructor;
 * paoMoney has a setter but no getter here.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 座位
 */
public class SeatDetail implements Serializable {

	private String seatId;
	private String seatName;
	/**
	 * All amounts and counts are strings, so no numeric check happens when they are set.
	 */
	private String price;
	private String paoMoney;
	private String hold;
	private String leastSpend;
	private String status;
	private String remark;
	/**
	 * imageUrl holds a list of strings, not a single URL, and getImageUrl returns that same list.
	 */
	private List<String> imageUrl;

	public SeatDetail() {
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public String getHold() {
		return hold;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

	public String getLeastSpend() {
		return leastSpend;
	}

	public void setLeastSpend(String leastSpend) {
		this.leastSpend = leastSpend;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<String> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(List<String> imageUrl) {
		this.imageUrl = imageUrl;
	}
}
