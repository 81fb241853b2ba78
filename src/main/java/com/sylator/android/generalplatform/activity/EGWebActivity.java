/*
 * Displays a page in EGWebView using the "title" and "url" extras. Location updates start on
 * create and restart and stop on stop, so they run only while the screen is visible. Back steps
 * through the page history before leaving the activity.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.view.EGWebView;
import com.sylator.android.utils.LocationHelper;

public class EGWebActivity extends EGActivity {

    private String mUrl;
    private EGWebView mEGWebview;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start location
        LocationHelper.startGetLocation();
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        // A missing or empty title falls back to a fixed default.
        mTitle = TextUtils.isEmpty(mTitle) ? "一起吧" : mTitle;
        mUrl = intent.getStringExtra("url");
        setContentView(R.layout.activity_eg_webview);
        mEGWebview = new EGWebView(EGWebActivity.this, mTitle, mUrl);
        mEGWebview.onCreate();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while one exists; only then does the activity close.
        if (mEGWebview.canGoBack()) {
            mEGWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // start location
        LocationHelper.startGetLocation();
    }

    @Override
    protected void onStop() {
        // stop location
        LocationHelper.stopGetLocation();
        super.onStop();
    }

}
