package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 动态菜单：发布动态(release)、我的动态(my)、与我相关(aboutMe)。
 * 显示在调用界面标题栏下方（"layoutHeight"为标题栏底边的屏幕y坐标），选择后通过setResult返回"action"
 */
public class DynamicDialogActivity extends Activity {

	private static final String[] ITEMS = { "发布动态", "我的动态", "与我相关" };
	private static final String[] VALUES = { "release", "my", "aboutMe" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ITEMS.length; i++) {
			final String value = VALUES[i];
			Button button = new Button(this);
			button.setText(ITEMS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent result = new Intent();
					result.putExtra("action", value);
					setResult(RESULT_OK, result);
					finish();
				}
			});
			content.addView(button);
		}
		setContentView(content);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;
		lp.y = getIntent().getIntExtra("layoutHeight", 0) - getStatusHeight();
		getWindow().setAttributes(lp);
	}

	private int getStatusHeight() {
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
	}
}
