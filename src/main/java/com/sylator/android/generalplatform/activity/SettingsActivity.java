/*
 * Settings screen of the personal centre: sets the layout and title bar, then builds
 * SettingsPresenter, which creates the view, and forwards every activity result to that presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.SettingsPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * 个人中心设置页面
 *
 */
public class SettingsActivity extends EGActivity {

    private SettingsPresenter settingsPresenter;
    private static String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        _init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void _init() {
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_settings));
        // Created before createView is called and before any result can arrive, since
        // onActivityResult uses it.
        settingsPresenter = new SettingsPresenter(this, TAG);
        settingsPresenter.createView();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Results are handed to the presenter unfiltered; the presenter decides which request
        // codes matter.
        settingsPresenter.OnActivityResult(requestCode,resultCode,data);
    }
}
