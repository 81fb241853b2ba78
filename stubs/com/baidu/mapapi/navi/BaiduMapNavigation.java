/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hands the route to the Baidu Maps app, or sends the user to its store page, by an intent. */
public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context) {
		String uri = "baidumap://map/direction?origin=latlng:" + para.startPoint.latitude + ","
				+ para.startPoint.longitude + "|name:" + para.startName + "&destination=latlng:"
				+ para.endPoint.latitude + "," + para.endPoint.longitude + "|name:" + para.endName
				+ "&mode=driving";
		start(context, uri);
	}

	public static void getLatestBaiduMapApp(Context context) {
		start(context, "market://details?id=com.baidu.BaiduMap");
	}

	private static void start(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
