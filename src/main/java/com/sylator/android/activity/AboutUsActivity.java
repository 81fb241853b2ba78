/*
 * Shows the about page in a WebView, loaded from the app host plus the about path, with JavaScript
 * enabled.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;

/**
 * 关于我们（网页）
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseApplication.HOST + BaseApplication.ABOUT_US_URL);
	}
}
