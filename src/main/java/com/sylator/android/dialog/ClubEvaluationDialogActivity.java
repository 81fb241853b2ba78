/*
 * A four-item top menu that returns the chosen position as an int code under returnType.
 */
package com.sylator.android.dialog;

import android.content.Intent;

import com.sylator.android.R;

/**
 * 评论排序：全部(100)、好评(1)、中评(2)、差评(3)，通过"returnType"返回
 */
public class ClubEvaluationDialogActivity extends TopMenuDialogActivity {

	public ClubEvaluationDialogActivity() {
		super(R.string.all, R.string.txt_evaluation_good, R.string.txt_evaluation_middle, R.string.txt_evaluation_bad);
	}

	@Override
	protected void putResult(Intent result, int i) {
		// Maps the position to a code: 0 gives 100, and 1 to 3 give 1 to 3.
		result.putExtra("returnType", new int[] { 100, 1, 2, 3 }[i]);
	}
}
