/*
 * Read-only id and name pair for one selectable option.
 */
package com.sylator.android.businessplatform.mode;

public class SelectMode {

	private int select_id;
	private String select_name;

	public int getSelect_id() {
		return select_id;
	}

	public String getSelect_name() {
		return select_name;
	}
}
