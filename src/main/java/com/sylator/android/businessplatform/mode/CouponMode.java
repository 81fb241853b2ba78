/*
 * Coupon record with getters only and no setters or constructor, so a plain new instance reads 0
 * for the ints and null for expire_date.
 */
package com.sylator.android.businessplatform.mode;

public class CouponMode {

	private int coupon_id;
	private int amount;
	private int type;
	private String expire_date;
	private int status;
	private int is_usable;

	public int getCoupon_id() {
		return coupon_id;
	}

	public int getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public int getStatus() {
		return status;
	}

	public int getIs_usable() {
		return is_usable;
	}
}
