/*
 * Fallback download callback that only logs the finished StateInfo.
 */
package com.brivarex.download;

import android.util.Log;

import java.util.Observable;

/**
 * 默认回调：只记录下载结果
 */
public class DefaultCallback implements CallBack {

	@Override
	public void update(Observable observable, Object data) {
		// The observable is the StateInfo, so its toString logs the url and the state code.
		Log.i("download", "state:" + observable);
	}
}
