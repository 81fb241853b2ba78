/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		FOLLOWING
	}

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public boolean enableCompass() {
		return true;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setMarker(Drawable marker) {
	}
}
