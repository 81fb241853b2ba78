/* Stand-in for the Baidu Location SDK, which no registry serves as a jar: only the members this app calls. */
package com.baidu.location;

/** One position fix. */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mCityCode;

	BDLocation(double latitude, double longitude, String city, String cityCode) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mCityCode = cityCode;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	/** How the fix was made: this stand-in's fixes count as satellite fixes. */
	public int getLocType() {
		return TypeGpsLocation;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return 30f;
	}

	/** Heading in degrees. */
	public float getDerect() {
		return 0f;
	}
}
