/*
 * Loads the help page from the app's host in a WebView with JavaScript enabled.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;

/**
 * 用户帮助（网页）
 */
public class UserHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_help);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps links opening inside this WebView rather than handing them
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseApplication.HOST + BaseApplication.USER_HELP_URL);
	}
}
