/*
 * Authorizes the user on a third-party platform chosen by the index extra and binds that account
 * to the signed-in user. onCreate picks the platform and calls showUser, whose callbacks decide
 * the outcome. onComplete builds the bind parameters and starts BindTask; onError and onCancel
 * show a toast and close. Every path ends in showAndFinish, so the screen closes after one attempt
 * whatever the result.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * 绑定第三方账号：参数index为0 QQ、1 新浪微博、2 腾讯微博（opentype为index+1）。
 * 授权取得用户信息后把token、openid提交到账号绑定接口，然后关闭
 */
public class ThirdLoginActivity extends Activity implements PlatformActionListener {

	/**
	 * Read once in onCreate; onComplete needs it again to build opentype.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_login);
		index = getIntent().getIntExtra("index", 0);
		Platform plat;
		switch (index) {
		case 1:
			plat = new SinaWeibo(this);
			break;
		case 2:
			plat = new TencentWeibo(this);
			break;
		// Index 0 and any value other than 1 or 2 land here and use QQ.
		default:
			plat = new QQ(this);
			break;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// For index 1 this gives opentype=2, plus the token and user id kept in the platform's
		// stored credentials.
		final String params = "opentype=" + (index + 1) + "&token=" + plat.getDb().getToken() + "&openid="
				+ plat.getDb().getUserId();
		// Platform callbacks may arrive off the main thread, and an AsyncTask must be started from
		// the main thread, hence runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BindTask().execute(params);
			}
		});
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		showAndFinish("授权失败");
	}

	@Override
	public void onCancel(Platform plat, int action) {
		showAndFinish("已取消授权");
	}

	private void showAndFinish(final String text) {
		// Posted to the UI thread because onError and onCancel may be called from a platform
		// thread; the toast is shown before finish closes the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastHelper.showInfoToast(ThirdLoginActivity.this, text, 1000);
				finish();
			}
		});
	}

	/**
	 * result.errNo为0时绑定成功，否则显示result.errMessage
	 */
	private class BindTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Unlike the other requests, this address is written out in full rather than built
			// from BaseApplication.HOST.
			String url = "https://m.api.app.example/v1.0.5/account/accountbind";
			String result = NetTool.sendTxtWithSessionId(url, params[0]);
			try {
				JSONObject resultObj = JSONUtils.getJSONObject(result, "result", null);
				// Always returns a message, success included, so onPostExecute can show it in
				// every case.
				return resultObj.getInt("errNo") == 0 ? "绑定成功" : resultObj.getString("errMessage");
			} catch (Exception e) {
				return "网速不给力,请重试";
			}
		}

		@Override
		protected void onPostExecute(String text) {
			showAndFinish(text);
		}
	}
}
