/*
 * Feedback screen driven by SuggestionPresenter. onCreate sets the layout before the presenter
 * shows its content. onPause calls the presenter's _hideKeybroad each time the screen pauses, and
 * activity results are passed to the presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.SuggestionPresenter;

/**
 * 描述：意见反馈
 */
public class SuggestionActivity extends EGActivity {

	private SuggestionPresenter suggestionPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		suggestionPresenter = new SuggestionPresenter(this);
		suggestionPresenter.showContentView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		suggestionPresenter._hideKeybroad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		suggestionPresenter.onActivityResult(requestCode, resultCode, data);
	}
}
