/*
 * Shows an agreement or rules page in a WebView, chosen by the "type" string extra of the
 * launching intent. onCreate looks up the views, makes the back row finish the activity, then maps
 * the type to a URL and loads it. onResume and onPause report the page to StatService.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;

/**
 * 用户条约页面
 * 
 */
public class UserAgreementActivity extends Activity{
	private final String TAG = "UserAgreementActivity";
	private WebView webView ; 
	private String type;
	private LinearLayout back = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_useragreement);
		type=getIntent().getStringExtra("type");
		// Views must be found before initEvents and init run, because both use back and webView.
		initViews();
		initEvents();
		init(type);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.entryuseragreement_back_layout);
		webView = (WebView) findViewById(R.id.entryuseragreement_webview);
	}
	
	protected void initEvents(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	protected void init(String type){
		String url=null;
		if("register".equals(type)){
		    url= "https://m.api.sample.example/v1.0.5/company/agreement.shtml";
		}else if("apply".equals(type)){
    		url="https://m.api.sample.example/v1.0.5/staff/apply_rules.shtml";
   	    }
		
		// Any type other than "register" or "apply", including a missing extra, leaves url null,
		// and it is still passed on to loadWeb.
		loadWeb(url);
	}
	
	private void loadWeb(String url){
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Returning true after loading the link in the same view keeps every followed link inside
		// this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	} 
	
}
