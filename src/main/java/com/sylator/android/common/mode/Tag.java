/*
 * Serializable holder for a single tag name, exposed only through a getter.
 */
package com.sylator.android.common.mode;

import java.io.Serializable;

/**
 * 商家标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag_name;

	public String getTag_name() {
		return tag_name;
	}
}
