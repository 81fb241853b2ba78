/*
 * Serializable holder of one image URL string, read through a getter only.
 */
package com.sylator.android.businessplatform.mode;

import java.io.Serializable;

public class ShopImageMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
