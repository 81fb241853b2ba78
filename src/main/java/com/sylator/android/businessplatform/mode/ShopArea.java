/*
 * Read-only district with its id, name and list of ShopSection entries; the list getter returns
 * the stored reference.
 */
package com.sylator.android.businessplatform.mode;

import java.util.List;

public class ShopArea {

	private String district_id;
	private String name;
	private List<ShopSection> section_list;

	public String getDistrict_id() {
		return district_id;
	}

	public String getName() {
		return name;
	}

	public List<ShopSection> getSection_list() {
		return section_list;
	}
}
