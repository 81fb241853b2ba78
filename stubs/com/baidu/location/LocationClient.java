/* Stand-in for the Baidu Location SDK, which no registry serves as a jar: only the members this app calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the place the system properties give (baidu.location.lat, baidu.location.lng,
 * baidu.location.city, baidu.location.citycode; Shenzhen by default) to the registered listeners,
 * on the main thread, after start() and after each requestLocation() while started.
 */
public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public LocationClient(Context context, LocationClientOption option) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public void requestLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("baidu.location.lat", "22.543099")),
						Double.parseDouble(System.getProperty("baidu.location.lng", "114.057868")),
						System.getProperty("baidu.location.city", "深圳市"),
						System.getProperty("baidu.location.citycode", "340"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					if (mStarted) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
