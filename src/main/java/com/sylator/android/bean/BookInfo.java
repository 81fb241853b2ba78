/*
 * Serializable holder of shop and client ids and names plus a fee-acceptance flag, all set once by
 * the constructor and readable through getters.
 */
package com.sylator.android.bean;

import java.io.Serializable;

/**
 * 预约顾问的信息
 */
public class BookInfo implements Serializable {

	private String shopId;
	private String shopName;
	private String clientId;
	private String clientName;
	/**
	 * The fee flag is a String, not a boolean, and its values are not checked here.
	 */
	private String isAcceptFee;

	public BookInfo(String shopId, String shopName, String clientId, String clientName, String isAcceptFee) {
		this.shopId = shopId;
		this.shopName = shopName;
		this.clientId = clientId;
		this.clientName = clientName;
		this.isAcceptFee = isAcceptFee;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getIsAcceptFee() {
		return isAcceptFee;
	}
}
