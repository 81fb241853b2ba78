/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves and zooms the map; the stand-in map shows no tiles, so nothing changes on screen. */
public class MapController {

	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint point) {
	}

	public void setCenter(GeoPoint point) {
	}

	public float setZoom(float zoom) {
		return zoom;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
