/*
 * Shows a sheet at the bottom of the screen, half the screen height tall, with sort orders for
 * stored items. The menuIndex extra picks one of three layouts, each with its own rows plus a
 * price row and a cancel row. Any click ends the sheet; the sort rows first set an order code in
 * the result.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;

public class StorageWineBottomDialogActivity extends Activity implements
		OnClickListener {
	private RelativeLayout button_cancle;
	private RelativeLayout last_storage;
	private RelativeLayout price;
	private RelativeLayout last_cast; // 最新下单
	private RelativeLayout expired; // 即将过期
	private RelativeLayout last_expired; // 刚刚过期
	/**
	 * Used as 1 when the intent has no extras; with extras but no menuIndex key, getInt gives 0.
	 */
	private int menuIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			menuIndex = bundle.getInt("menuIndex");
		}
		// Rows that the chosen layout lacks stay null and never get listeners, so each menu
		// reports only its own order codes.
		switch (menuIndex) {
		case 1:
			setContentView(R.layout.activity_storage_bottom_dialog);
			expired = (RelativeLayout) findViewById(R.id.expired);
			last_storage = (RelativeLayout) findViewById(R.id.last_storage);
			price = (RelativeLayout) findViewById(R.id.price);
			expired.setOnClickListener(this);
			last_storage.setOnClickListener(this);
			price.setOnClickListener(this);
			break;
		case 2:
			setContentView(R.layout.storage_cast_bottom);
			last_cast = (RelativeLayout)findViewById(R.id.last_cast);
			price  = (RelativeLayout) findViewById(R.id.price);

			last_cast.setOnClickListener(this);
			price.setOnClickListener(this);
			break;
		case 3:
			setContentView(R.layout.storage_last_expired_bottom);
			last_expired  = (RelativeLayout)findViewById(R.id.last_expired);
			price = (RelativeLayout)findViewById(R.id.price);

			last_expired.setOnClickListener(this);
			price.setOnClickListener(this);
			break;
		default:
			break;
		}
		// init runs after the layout is chosen because it looks up the cancel row in that layout.
		init();
	}

	private void init() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		// Half the app-wide screen height; for example, 1920 px gives a 960 px sheet.
		lp.height = BaseApplication.mScreenHeight / 2;
		this.getWindow().setAttributes(lp);

		button_cancle = (RelativeLayout) findViewById(R.id.storage_button_cancle);
		button_cancle.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		// Order codes: last_storage 1, expired 2, last_cast 3, last_expired 4, price 5. The cancel
		// row matches no case, so it finishes without a result.
		switch (v.getId()) {
		case R.id.price:
			result.putExtra("order", 5);
			setResult(Activity.RESULT_OK, result);
			break;
		case R.id.expired:
			result.putExtra("order", 2);
			setResult(Activity.RESULT_OK, result);
			break;
		case R.id.last_storage:
			result.putExtra("order", 1);
			setResult(Activity.RESULT_OK, result);
			break;
		case R.id.last_cast:
			result.putExtra("order", 3);
			setResult(Activity.RESULT_OK, result);
			break;
		case R.id.last_expired:
			result.putExtra("order", 4);
			setResult(Activity.RESULT_OK, result);
			break;
		default:
			break;
		}
		// Reached on every click, so each choice both sets its result and closes the sheet with
		// dialog_exit.
		finish();
	}
}
