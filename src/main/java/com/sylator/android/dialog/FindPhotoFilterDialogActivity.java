package com.sylator.android.dialog;

import android.content.Intent;

/**
 * 附近的人按性别筛选：全部(0)、只看男生(1)、只看女生(2)，通过"action"返回
 */
public class FindPhotoFilterDialogActivity extends TopMenuDialogActivity {

	public FindPhotoFilterDialogActivity() {
		super("全部", "只看男生", "只看女生");
	}

	@Override
	protected void putResult(Intent result, int i) {
		result.putExtra("action", i);
	}
}
