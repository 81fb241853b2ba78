/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public GeoPoint geoPt;
	public String strAddr;
}
