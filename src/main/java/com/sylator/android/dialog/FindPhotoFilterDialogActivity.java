/*
 * A three-item top menu that returns the chosen position itself as an int under action.
 */
package com.sylator.android.dialog;

import android.content.Intent;

import com.sylator.android.R;

/**
 * 附近的人按性别筛选：全部(0)、只看男生(1)、只看女生(2)，通过"action"返回
 */
public class FindPhotoFilterDialogActivity extends TopMenuDialogActivity {

	public FindPhotoFilterDialogActivity() {
		super(R.string.all, R.string.txt_filter_male, R.string.txt_filter_female);
	}

	@Override
	protected void putResult(Intent result, int i) {
		// No mapping is applied; the position is the filter code.
		result.putExtra("action", i);
	}
}
