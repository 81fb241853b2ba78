package com.sylator.android.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
}
