package com.sylator.android.view.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Isolates the API 16 call so that older devices never load it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);

	}
}
