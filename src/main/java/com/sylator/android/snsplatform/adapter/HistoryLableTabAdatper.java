/*
 * Adds nothing to HotLableTabAdatper, so rows, data and counts behave identically.
 */
package com.sylator.android.snsplatform.adapter;

import com.sylator.android.base.EGActivity;

/**
 * 心情标签页“历史”列表：本地存过的标签，行样式与热门列表相同
 */
public class HistoryLableTabAdatper extends HotLableTabAdatper {

	public HistoryLableTabAdatper(EGActivity egActivity) {
		super(egActivity);
	}
}
