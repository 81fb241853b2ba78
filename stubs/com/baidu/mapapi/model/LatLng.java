/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
