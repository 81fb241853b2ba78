/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** The 3.x map controller: keeps the overlays added to it; nothing is drawn. */
public class BaiduMap {

	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void clear() {
		mOverlays.clear();
	}
}
