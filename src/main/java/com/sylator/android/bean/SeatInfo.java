/*
 * Groups a server time string with two separate lists, seat types and seat details. This class
 * keeps no link between the entries of the two lists.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 座位信息
 */
public class SeatInfo implements Serializable {

	private String serverTime;
	private List<SeatType> seatTypeList;
	private List<SeatDetail> seatDetailList;

	public SeatInfo() {
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public List<SeatType> getSeatTypeList() {
		return seatTypeList;
	}

	public void setSeatTypeList(List<SeatType> seatTypeList) {
		this.seatTypeList = seatTypeList;
	}

	public List<SeatDetail> getSeatDetailList() {
		return seatDetailList;
	}

	/**
	 * Stores the given list reference directly.
	 */
	public void setSeatDetailList(List<SeatDetail> seatDetailList) {
		this.seatDetailList = seatDetailList;
	}
}
