/*
 * Mutable section bean whose id and name strings each have a getter and setter and are null until
 * set.
 */
package com.sylator.android.businessplatform.mode;

public class ShopSection {

	private String section_id;
	private String name;

	public ShopSection() {
	}

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
