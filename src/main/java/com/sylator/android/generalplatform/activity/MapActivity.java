/*
 * Map screen that marks a destination from the "lat", "lng" and "pos" intent extras and starts
 * navigation to it. The start point comes from the shared Constants.lat and Constants.lng. The
 * title-bar action opens a full-screen bottom pop-up whose navigate option tries, in order, the
 * Baidu map app, another installed navigation app through a URI intent, and finally a prompt to
 * install the Baidu map. MapView lifecycle calls are passed on from this activity's pause, resume
 * and destroy.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.PackageHelper;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;

public class MapActivity extends EGActivity {

	private View view;// 弹出框的父视图
	private PopupWindow mapPup; // 底部弹出框
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private RelativeLayout naviBtn;
	private TextView posTxt;
	private String posStr;
	/**
	 * Start and end points for navigation, both fixed in onCreate.
	 */
	private LatLng fp, tp;
	private double fromLat = 0;
	private double fromLng = 0;
	private double toLat = 0;
	private double toLng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		fromLat=Constants.lat;
		fromLng=Constants.lng;
		fp= new LatLng(fromLat, fromLng);
		// A missing extra gives 0, so the marker would sit at latitude and longitude zero.
		toLat = getIntent().getDoubleExtra("lat", 0);
		toLng = getIntent().getDoubleExtra("lng", 0);
		posStr = getIntent().getStringExtra("pos");
		tp= new LatLng(toLat, toLng);
		// initView must run before initOverlay, because initOverlay draws on mBaiduMap, which
		// initView assigns.
		initTitleBar();
		initView();
		initOverlay();
	}

	private void initTitleBar() {
		// 标题初始化
		TitlebarHelper.TitleBarInit(mActivity, getResources().getString(
				R.string.txt_map), 1, new int[] { R.string.txt_nav });
	}

	private void initView() {
		view = getWindow().getDecorView();
		// 标题栏导航按钮
		naviBtn = (RelativeLayout) findViewById(R.id.titlebar_action);
		posTxt = (TextView) findViewById(R.id.position_txt);
		posTxt.setText(posStr);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		// Zoom level 14 is applied first; initOverlay then animates the centre to the destination
		// while keeping this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		naviBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mapPup = makeMapPopupwindow(MapActivity.this);
				mapPup.setAnimationStyle(R.style.PopAnim);
				// popupwindow的显示位置
				mapPup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		});
		
	}

	/**
	 * Marker icon created when the activity is built and recycled in onDestroy; resetOverlay
	 * reuses it, so it stays valid until then.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	public void initOverlay() {
		// add marker overlay
		LatLng llA = new LatLng(toLat, toLng);
		// A z-index of 9 and dragging off keep the destination marker fixed on top of lower-index
		// overlays.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd)
				.zIndex(9).draggable(false);
		mBaiduMap.addOverlay(ooA);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.animateMapStatus(u);
	}

	public PopupWindow makeMapPopupwindow(final EGActivity egActivity) {
		// 弹出框
		View view = egActivity.getLayoutInflater().inflate(
				R.layout.activity_map_dialog, null);
		// The window is built once, at full screen size with focus, and later calls return the
		// same instance.
		if (mapPup == null) {
			mapPup = new PopupWindow(view, ScreenHelper
					.getScreenWidth(egActivity), ScreenHelper
					.getScreenHeight(egActivity), true);
		}
		mapPup.setFocusable(true);
		mapPup.setOutsideTouchable(true);
		// 这样才能使popupwindow在其他区域点击后消失
		ColorDrawable dw = new ColorDrawable(0);
		mapPup.setBackgroundDrawable(dw);

		RelativeLayout naviLayout = (RelativeLayout) view
				.findViewById(R.id.navi_layout);
		RelativeLayout button_cancle = (RelativeLayout) view
				.findViewById(R.id.cancle_layout);

		naviLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pop-up is closed before navigation starts, so it is not left open behind the
				// navigation app or the install prompt.
				mapPup.dismiss();
				navi();
			}
		});
		button_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mapPup.isShowing()) {
					mapPup.dismiss();
				}
			}
		});

		return mapPup;
	}

	// 启动导航的方法。
	public void navi() {
		// The first installed app in this order wins, so a user with both apps always gets the
		// Baidu navigation.
		if (PackageHelper.isBDInstalled(this)) {
			NaviPara para = new NaviPara();
			para.startPoint = fp;
			para.startName = "从这里开始";
			para.endPoint = tp;
			para.endName = "到这里结束";
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} else if (PackageHelper.isGDChatInstalled(this)) {
			
			Intent intent = new Intent("android.intent.action.VIEW",
					android.net.Uri.parse("androidamap://navi?sourceApplication=sylator&lat="+toLat+"&lon="+toLng+"&dev=0&style=2"));
			startActivity(intent);
		} else {
			// 弹出提示
			showNoticeDialog();
		}

	}
	
	/**
	 * 弹出提示
	 */
	private void showNoticeDialog() {
		DialogHelper.createStandard(
				this,
				"您尚未安装地图相关APP，点击确认安装百度地图？",
				R.string.txt_sure, R.string.txt_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						// On confirm the map SDK opens its page for getting the latest Baidu map
						// app; cancel does nothing.
						BaiduMapNavigation.getLatestBaiduMapApp(MapActivity.this);
					}

					@Override
					public void onCancel() {
					}
				});
	}
	

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// The view parameter is not used, which lets resetOverlay pass null.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Clearing first stops a second marker from stacking on the old one before initOverlay
		// adds it again.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		// The Baidu MapView needs these lifecycle calls passed on so that map rendering pauses and
		// resumes with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		// The icon is recycled only after the map is destroyed, so no remaining overlay still
		// draws with it.
		bd.recycle();
	}

}
