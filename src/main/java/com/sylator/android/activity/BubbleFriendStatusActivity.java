/*
 * Shows a friend-status screen whose name label shows the numeric id passed as the "id" extra, and
 * whose back area closes the screen. initViews must run before initEvents and init, because both
 * use the views it looks up.
 */
package com.sylator.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.tabs.TabItemActivity;

public class BubbleFriendStatusActivity extends TabItemActivity {
	private final String TAG = "BubbleFriendStatus";

	private LinearLayout back = null;
	private TextView name = null;
	private int userId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubblefriend_status);
		initViews();
		initEvents();
		init();

	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.bubblefriend_status_back_layout);
		name = (TextView)findViewById(R.id.bubblefriend_status_name);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BubbleFriendStatusActivity.this.finish();
			}
		});
	}

	protected void init() {
		Log.i(TAG, "init()");
		// With no "id" extra this is -1, and the label shows "-1".
		userId = getIntent().getIntExtra("id", -1);
		Log.i(TAG, "userId = " + userId);
		name.setText(userId + "");
	}
}
