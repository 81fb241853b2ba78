/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.platform.comapi.basestruct;

/** A point in microdegrees; the stand-in map reads no coordinates. */
public class GeoPoint {

	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
