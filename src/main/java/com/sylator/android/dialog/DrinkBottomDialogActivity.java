/*
 * Shows a full-width sheet pinned to the bottom of the screen, with two sort choices and a cancel
 * row. Recommend returns returnType 1 and price returns returnType 2. Cancel closes without
 * setting a result, so the caller gets the default canceled result.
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

import com.sylator.android.R;

public class DrinkBottomDialogActivity extends Activity implements OnClickListener{

	private RelativeLayout button_cancle;
	private RelativeLayout recommend;
	private RelativeLayout price;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_drink_bottom_dialog);
		
		init();
		// init and initView both look up views, so they must follow setContentView.
		initView();
	}
	private void init(){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// Full width with bottom gravity pins the window to the screen's bottom edge.
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		
		button_cancle = (RelativeLayout) findViewById(R.id.cancle);
		button_cancle.setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();

		// Runs on every close path, so all three choices slide out with dialog_exit.
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}
	private void initView(){
		recommend = (RelativeLayout)findViewById(R.id.recommend);
		price = (RelativeLayout)findViewById(R.id.price);
		
		recommend.setOnClickListener(this);
		price.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A fresh result intent is built for each click; only the two sort rows attach it.
		Intent result =new Intent();
		switch (v.getId()) {
		case R.id.recommend:
			result.putExtra("returnType", 1);
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		case R.id.price:
			result.putExtra("returnType", 2);
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		case R.id.cancle:
			finish();
			break;
		default:
			break;
		}
	}

}
