/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** A plain layout in place of the map: it holds the overlays and child views but draws no tiles. */
public class MapView extends FrameLayout {

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_VIEW;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height, alignment);
		}
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController();
	private final BaiduMap mMap = new BaiduMap();
	private MKMapViewListener mListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void refresh() {
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	/** Draws the view into a screen-sized bitmap and hands it to the listener. */
	public void getCurrentMap() {
		if (mListener == null) {
			return;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
				Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetCurrentMap(bitmap);
				}
			}
		});
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		mListener = null;
	}

	public void onDestroy() {
		destroy();
	}
}
