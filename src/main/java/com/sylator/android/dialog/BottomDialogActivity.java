/*
 * Shows a full-width panel at the bottom of the screen with four sort choices and a cancel button.
 * A choice returns RESULT_OK with "returnType" -2 and a "sort" code, while cancel closes without
 * setting a result. Every close plays the dialog_exit animation.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sylator.android.R;

/**
 * @Fuction 底部弹出框
 *
 */
public class BottomDialogActivity extends Activity implements View.OnClickListener 
{
	
	private RelativeLayout button_cancle, distance, evaluation, popularity, time;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	  	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bottom_dialog);
		
		init();
		initView();
	}
	
	
	private void init()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Anchors the window to the bottom edge across the full width.
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		button_cancle = (RelativeLayout) findViewById(R.id.button_cancle);
		button_cancle.setOnClickListener(this);
	}
	
	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(0, R.anim.dialog_exit);
	}
	
	private  void initView()
	{
		//排序选项
		distance = (RelativeLayout)findViewById(R.id.distance);
		evaluation = (RelativeLayout)findViewById(R.id.evaluation);
		popularity = (RelativeLayout)findViewById(R.id.popularity);
		time = (RelativeLayout)findViewById(R.id.time);	
		distance.setOnClickListener(this);
		evaluation.setOnClickListener(this);
		popularity.setOnClickListener(this);
		time.setOnClickListener(this);
	}

	/**
	 * Sort codes: time 1, popularity 2, evaluation 3, distance 4. Cancel calls no setResult, so
	 * the caller gets RESULT_CANCELED.
	 */
	@Override
	public void onClick(View v) 
	{
		Intent result = new Intent();
		// Set on every intent, but only sent back for the four sort choices.
		result.putExtra("returnType", -2);
		switch (v.getId()) 
		{
			case R.id.button_cancle:
				finish();
				break;
		    case R.id.evaluation:
	        	result.putExtra("sort", 3);
	        	setResult(RESULT_OK,result);
	        	finish();
	        	break;
		    case R.id.popularity:
	        	result.putExtra("sort", 2);
	        	setResult(RESULT_OK,result);
	        	finish();
	        	break;
		    case R.id.time:
	        	result.putExtra("sort", 1);
	        	setResult(RESULT_OK,result);
	        	finish();
	        	break;
		    case R.id.distance:
	        	result.putExtra("sort", 4);
	        	setResult(RESULT_OK,result);
	        	finish();
	        	break;
		}
		
	}

}
