/*
 * A three-item top menu that returns the chosen position as a string action.
 */
package com.sylator.android.dialog;

import android.content.Intent;

import com.sylator.android.R;

/**
 * 动态菜单：发布动态(release)、我的动态(my)、与我相关(aboutMe)，通过"action"返回
 */
public class DynamicDialogActivity extends TopMenuDialogActivity {

	public DynamicDialogActivity() {
		super(R.string.lbl_79, R.string.txt_dynamic_my, R.string.txt_dynamic_aboutme);
	}

	@Override
	protected void putResult(Intent result, int i) {
		// Position 0 gives release, 1 gives my and 2 gives aboutMe, in the same order as the
		// labels.
		result.putExtra("action", new String[] { "release", "my", "aboutMe" }[i]);
	}
}
