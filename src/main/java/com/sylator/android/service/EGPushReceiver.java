/*
 * Handles JPush broadcasts. It stores the registration id in BaseApplication, plays the custom
 * sound when a notification arrives, and when one is opened clears all JPush notifications and
 * brings HomeActivity forward. Other actions are ignored.
 */
package com.sylator.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sylator.android.BaseApplication;
import com.sylator.android.activity.HomeActivity;

/**
 * 极光推送广播接收器
 * 
 */
public class EGPushReceiver extends BroadcastReceiver {

	private final String TAG = "EGPushReceiver";

	public EGPushReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Intent startIntent = new Intent();

		if (action.equals(JPushInterface.ACTION_REGISTRATION_ID)) {

			BaseApplication.setJPUSHID(intent
					.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {

			Log.i(TAG, "action = " + action);

			EGNotifycation.play(context);
		} else if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {

			// 打开自定义的Activity
			JPushInterface.clearAllNotifications(context);// 清空所有通知

			startIntent.setClass(context, HomeActivity.class);
			// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
			// finishes any activities above an existing HomeActivity.
			startIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startIntent);
		}
	}
}
