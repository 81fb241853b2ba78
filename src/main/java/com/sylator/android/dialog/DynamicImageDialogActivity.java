/*
 * Shows a full-width sheet pinned to the bottom of the screen, asking where an image should come
 * from. Tapping camera or photo returns that word as the String extra returnType with RESULT_OK.
 * Cancel just closes, leaving the default canceled result, and every close plays the dialog_exit
 * animation.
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

public class DynamicImageDialogActivity extends Activity implements OnClickListener {

	private RelativeLayout button_cancle;
	private static int screenHeight;
	private RelativeLayout camera;
	private RelativeLayout photo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dynamic_image_dialog);
		
		init();
		// Both helpers call findViewById, so they depend on the layout set just before.
		initView();
	}
	private void init(){
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// Full width with bottom gravity pins the sheet to the bottom of the screen.
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		
		button_cancle = (RelativeLayout) findViewById(R.id.cancle);
		button_cancle.setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();

		this.overridePendingTransition(0, R.anim.dialog_exit);
	}
	
	private void initView(){
		this.camera = (RelativeLayout) findViewById(R.id.camera);
		this.photo = (RelativeLayout) findViewById(R.id.photo);
		
		this.camera.setOnClickListener(this);
		this.photo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Here the returnType value is a String, not an int as in the other sheets, so callers
		// must read it with getStringExtra.
		Intent result =new Intent();
		switch (v.getId()) {
		case R.id.cancle:
			finish();
			break;
		case R.id.camera:
			result.putExtra("returnType", "camera");
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		case R.id.photo:
			result.putExtra("returnType", "photo");
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		default:
			break;
		}

	}

}
