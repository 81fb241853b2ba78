/*
 * Holds permission name strings in a nested permission class, read as Manifest.permission
 * constants; two use this package's prefix.
 */
package com.sylator.android;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

		public static final String JPUSH_MESSAGE = "com.sylator.android.permission.JPUSH_MESSAGE";

		public static final String RECEIVE_LOCAL_BROADCAST = "com.sylator.android.permission.RECEIVE_LOCAL_BROADCAST";
	}
}
