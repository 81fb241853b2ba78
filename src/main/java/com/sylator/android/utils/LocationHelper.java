/*
 * Drives the application's shared location client: the first start takes it from the application
 * instance, and every start re-applies high-accuracy, gcj02, 5000 ms, address-included options
 * before starting it.
 */
package com.sylator.android.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;

/***
 * 百度定位
 * 
 */
public class LocationHelper {

	private static LocationClient mLocationClient;

	// 设置LocationMode
	private static LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	// 设置返回经纬度坐标类型
	private static String tempcoor = "gcj02";

	// 设置发起定位请求的间隔时间为5000ms
	private static int span = 5000;

	// 开始获取定位
	public static void startGetLocation() {
		// Looked up once and kept in the static field, so later starts reuse the same client.
		if (mLocationClient == null) {
			mLocationClient = EGApplication.getInstance().mLocationClient;

			EGLoger.i("EGActivity", "lat=" + Constants.lat + " , lng=" + Constants.lng);
		}

		// 设置定位参数
		InitLocation();

		// 开始定位
		mLocationClient.start();
	}

	// 停止获取定位
	public static void stopGetLocation() {
		// 停止定位服务
		if (mLocationClient != null) {
			// Stopping before any start does nothing, since no client has been fetched yet.
			mLocationClient.stop();
		}
	}

	// 设置定位参数
	private static void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode); // 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果坐标类型为gcj02
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		// Needs mLocationClient already assigned, which startGetLocation does before calling this.
		mLocationClient.setLocOption(option);
	}

}
