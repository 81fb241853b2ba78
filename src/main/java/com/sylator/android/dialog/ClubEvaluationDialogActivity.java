package com.sylator.android.dialog;

import android.content.Intent;

/**
 * 评论排序：全部(100)、好评(1)、中评(2)、差评(3)，通过"returnType"返回
 */
public class ClubEvaluationDialogActivity extends TopMenuDialogActivity {

	public ClubEvaluationDialogActivity() {
		super("全部", "好评", "中评", "差评");
	}

	@Override
	protected void putResult(Intent result, int i) {
		result.putExtra("returnType", new int[] { 100, 1, 2, 3 }[i]);
	}
}
