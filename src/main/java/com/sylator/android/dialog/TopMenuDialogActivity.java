/*
 * Shows a list of buttons in a full-width window pinned to the top of the screen, one button per
 * string resource id given to the subclass constructor. Tapping button i lets the subclass fill
 * the result Intent through putResult. The activity then returns that Intent with RESULT_OK and
 * closes. The window's y offset is the caller's "layoutHeight" extra minus the status bar height,
 * so the list starts right under the caller's title bar.
 */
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

import com.sylator.android.R;

/**
 * 标题栏下方的选择菜单：显示在调用界面标题栏下方（"layoutHeight"为标题栏底边的屏幕y坐标），
 * 选择第i项后由子类的putResult填入返回值，通过setResult返回
 */
public abstract class TopMenuDialogActivity extends Activity {

	/**
	 * String resource ids, shown in order; an id's array index is the i later passed to putResult.
	 */
	private final int[] items;

	protected TopMenuDialogActivity(int... items) {
		this.items = items;
	}

	protected abstract void putResult(Intent result, int i);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top_menu_dialog);
		LinearLayout content = (LinearLayout) findViewById(R.id.topmenu_items);
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local because the anonymous listener cannot capture the changing
			// loop variable; each button keeps its own index.
			final int index = i;
			Button button = (Button) getLayoutInflater().inflate(R.layout.top_menu_item, content, false);
			button.setText(items[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent result = new Intent();
					putResult(result, index);
					setResult(RESULT_OK, result);
					finish();
				}
			});
			content.addView(button);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;
		// The code subtracts the status bar height from the caller's screen coordinate; e.g.
		// layoutHeight 200 px with a 50 px status bar gives y = 150.
		lp.y = getIntent().getIntExtra("layoutHeight", 0) - getStatusHeight();
		getWindow().setAttributes(lp);
	}

	private int getStatusHeight() {
		// Looks the platform dimen up by name; getIdentifier returns 0 when it is not found, and
		// then the height is taken as 0.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
	}
}
