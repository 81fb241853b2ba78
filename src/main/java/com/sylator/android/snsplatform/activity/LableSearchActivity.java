/*
 * Shows the label search screen. It reads the "lableType" extra and lets LableSearchPresenter
 * build its view; no data load starts here.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.LableSearchPresenter;

/**
 * 标签搜索
 */
public class LableSearchActivity extends EGActivity {

	private static String TAG = LableSearchActivity.class.getSimpleName();
	
	private LableSearchPresenter lableSearcgPresenter;
	private int lableType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable_search);
		_init();
	}

	/** 初始化 */
	private void _init() {
		// A missing key yields 0 and replaces the field's -1; an intent with no extras makes
		// getExtras() return null and throws.
		lableType = getIntent().getExtras().getInt("lableType");
		
		lableSearcgPresenter = new LableSearchPresenter(this, TAG, lableType);
        lableSearcgPresenter.createView();
	}

}
