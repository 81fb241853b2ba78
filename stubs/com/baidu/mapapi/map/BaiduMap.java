/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.map;

/** The 3.x map controller: nothing is drawn, so the overlays added to it are not kept. */
public class BaiduMap {

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void addOverlay(OverlayOptions options) {
	}

	public void clear() {
	}
}
