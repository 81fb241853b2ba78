/*
 * Plain data for one share tile: caption, platform key, drawable and listener.
 */
package com.brivarex;

import android.view.View;

public class CustomerLogo {
	public String label;
	public String platform;
	public int logo;
	public View.OnClickListener listener;
}
