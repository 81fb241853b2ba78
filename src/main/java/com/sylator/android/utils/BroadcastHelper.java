/*
 * Sends action-only broadcasts and registers receivers in a way that depends on the platform
 * version.
 */
package com.sylator.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sylator.android.Manifest;

public class BroadcastHelper {

	public static void sendBroadcast(Context context, String action) {
		// The intent names only an action, with no package or permission.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/** Registers a receiver for the app's own actions, which other apps can't send to it */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a receiver must declare whether it is exported, and here it is not. Below
		// that, senders must hold RECEIVE_LOCAL_BROADCAST, and the null scheduler delivers on the
		// main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, Manifest.permission.RECEIVE_LOCAL_BROADCAST, null);
		}
	}
}
