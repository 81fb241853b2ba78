/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Answers on the main thread, as the SDK does. The stand-in has no route data: every route search
 * reports ERROR_RESULT_NOT_FOUND. A reverse geocode reports the point with the address the system
 * property baidu.location.addr gives (else baidu.location.city, else 深圳市).
 */
public class MKSearch {

	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public void destory() {
		mListener = null;
	}

	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(new Runnable() {
			@Override
			public void run() {
				mListener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return answer(new Runnable() {
			@Override
			public void run() {
				mListener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(new Runnable() {
			@Override
			public void run() {
				mListener.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_REVERSEGEOCODE;
		info.geoPt = point;
		info.strAddr = System.getProperty("baidu.location.addr",
				System.getProperty("baidu.location.city", "深圳市"));
		return answer(new Runnable() {
			@Override
			public void run() {
				mListener.onGetAddrResult(info, 0);
			}
		});
	}

	private int answer(final Runnable call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					call.run();
				}
			}
		});
		return 0;
	}
}
