/*
 * Serializable bean for one seat type: id, name and seat total, all strings. seatTotal can be set
 * but not read back through this class.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 座位类型
 */
public class SeatType implements Serializable {

	private String typeId;
	private String typeName;
	private String seatTotal;

	public SeatType() {
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setSeatTotal(String seatTotal) {
		this.seatTotal = seatTotal;
	}
}
