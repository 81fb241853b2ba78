/*
 * Sets the recommend layout and hands the rest of the screen setup to a RecommendPresenterImpl
 * built with this activity and a name string.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.RecommendPresenterImpl;

/**
 * 推荐关注：列表与说明文字由启动时的 "list"、"content" 传入
 */
public class RecommendActivity extends EGActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		new RecommendPresenterImpl(this, "RecommendActivity").createView();
	}
}
