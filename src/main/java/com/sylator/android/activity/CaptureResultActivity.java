/*
 * Shows a scanned result as underlined text. Tapping it opens ScanDetailsActivity with that text
 * as the "url" extra and closes this screen; the cancel area just closes it.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;

public class CaptureResultActivity extends Activity{
	private TextView scan_result;
	private LinearLayout cancleBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_result);
		initView();
		initEvents();
		
		// Expects the scanned text in the "result" extra.
		Bundle bundle = this.getIntent().getExtras();
		final String text = bundle.getString("result");
		
		scan_result.setText(text);
		// setFlags replaces all of the paint's flags with the underline flag alone, instead of
		// adding it to the ones already set.
		scan_result.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		scan_result.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CaptureResultActivity.this, ScanDetailsActivity.class);
				intent.putExtra("url", text);
				CaptureResultActivity.this.startActivity(intent);
				// Closing here means pressing back from the details screen skips this result
				// screen.
				finish();
			}
		});
	}

	private void initView() {
		scan_result = (TextView) findViewById(R.id.scan_result);
		cancleBtn = (LinearLayout) findViewById(R.id.cancle_btn);
	}
	
	private void initEvents() {
		cancleBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
