/*
 * One bill detail line: an id that has no getter and an info text that can be read.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 账单中的一项商品明细
 */
public class BillTopayDetailData implements Serializable {

	private String detailId;
	private String info;

	public BillTopayDetailData(String detailId, String info) {
		this.detailId = detailId;
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
