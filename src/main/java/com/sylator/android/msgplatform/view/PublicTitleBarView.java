package com.sylator.android.msgplatform.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 通用标题栏：返回（结束所在的 Activity）、标题、右上角“更多”
 */
public class PublicTitleBarView extends LinearLayout {

	public TextView titleTextView;
	public View moreLayout;

	public PublicTitleBarView(Context context) {
		super(context);
		initView();
	}

	public PublicTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.public_titlebar_common_view, this);
		titleTextView = (TextView) findViewById(R.id.titlebar_titile);
		moreLayout = findViewById(R.id.titlebar_action);
		findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}
}
