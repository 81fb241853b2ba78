/*
 * Mutable sub-type bean whose name and type id strings are null until their setters run.
 */
package com.sylator.android.businessplatform.mode;

public class ShopSubType {

	private String name;
	private String type_id;

	public ShopSubType() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
