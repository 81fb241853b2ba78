/*
 * Shows the version screen: after inflating its layout, it sets the title bar to the version title
 * and hands the rest of the view setup to a VersionUserPresenter. The presenter is built with this
 * activity and its class-name tag.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.VersionUserPresenter;
import com.sylator.android.utils.TitlebarHelper;

public class VersionUserActivity extends EGActivity {
    private static String TAG = VersionUserActivity.class.getSimpleName();
    private VersionUserPresenter versionUserPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        _init();
    }
    private void _init(){
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_vTitle), 2, null);
        versionUserPresenter = new VersionUserPresenter(this,TAG);
        versionUserPresenter.createView();
    }
}
