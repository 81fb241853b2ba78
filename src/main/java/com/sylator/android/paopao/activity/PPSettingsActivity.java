/*
 * Shows the settings screen. _init sets the title, builds the PPsettingsPresenter view, and then
 * asks the presenter to fetch the current settings from the get_setting endpoint. Results from
 * launched screens are passed straight to the presenter.
 */
package com.sylator.android.paopao.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.paopao.presenter.PPsettingsPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * @ClassName: PPSettingsActivity
 * @Description: 泡泡设置界面
 */
public class PPSettingsActivity extends EGActivity {

	private static String TAG = "PPSettingsActivity";
	private PPsettingsPresenter ppsettingsPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pp_settings);
		// _init runs after setContentView, so the layout already exists when the title bar and
		// presenter view are set up.
		_init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this,
				getString(R.string.txt_settings));
		ppsettingsPresenter = new PPsettingsPresenter(this, TAG);
		ppsettingsPresenter.createView();
		String url = "https://m.api.service.example:17178/v2.4.0/paopao/set/get_setting";
		// The fetch starts only after createView has returned.
		ppsettingsPresenter.getPPinfo(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ppsettingsPresenter.OnActivityResult(requestCode, resultCode, data);
	}
}
