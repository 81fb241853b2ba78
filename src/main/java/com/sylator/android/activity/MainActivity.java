/*
 * Splash screen that copies saved session and user data into BaseApplication and, during a fixed
 * countdown, requests the launch config through Volley, tagged with TAG. When the countdown ends,
 * any unfinished request is cancelled and showView picks the next screen. It shows the user guide
 * on first run or after a version change; otherwise it goes to the home screen, first showing an
 * ad image for another countdown when one was offered. parseJsonData sets showAddImage,
 * addImageUrl and BaseApplication.loadVersion, and showView reads the first two; if no response
 * arrives in time, the defaults apply and the ad is skipped.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseActivity;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.Version;
import com.sylator.android.generalplatform.activity.UserGuiDeActivity;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.database.EGDatabaseUtil;
import com.sylator.android.volley.VolleySingleton;

import org.json.JSONObject;

/**
 * 启动Activity
 */
public class MainActivity extends BaseActivity {

	private ImageView addImage;
	private ImageView launchImage;

	private SharePreferenceUtil sp;

	/**
	 * Length in milliseconds of each countdown, used for both the first splash and the ad display.
	 */
	public static final int SPLASH_DISPLAY_TIME = 3000;
	private final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Set only by parseJsonData when launch.isShow is "1"; while false, the ad is skipped.
	 */
	private boolean showAddImage;
	private String addImageUrl;
	private ImageLoader mImageLoader;
	/**
	 * Holds whichever countdown is running, the first or the ad one, so onDestroy can cancel it
	 * before it navigates.
	 */
	private CountDownTimer splashTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		sp = new SharePreferenceUtil(this);
		mImageLoader = VolleySingleton.getInstance(this).getImageLoader();

		initViews();
		loadLoginInfo(sp);
		loadData();

		// The tick interval has no effect, because onTick is empty and only onFinish acts.
		splashTimer = new CountDownTimer(SPLASH_DISPLAY_TIME, 1000) {
			@Override
			public void onFinish() {
				// Cancelling by tag stops a late response from changing showAddImage after the
				// choice is made.
				VolleySingleton.getInstance(MainActivity.this).cancelPendingRequests(TAG);
				showView();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		launchImage = (ImageView) findViewById(R.id.launch_image);
		addImage = (ImageView) findViewById(R.id.ad_image);
	}

	@Override
	protected void initEvents() {

	}

	private void loadData() {
		String url = "https://m.api.sample.example/v1.0.5/app/launch";
		String param = "?type=2&version=" + BaseApplication.getAppVersionName();
		// getEGExtraParams receives the query built so far, and its result is appended to it.
		param += NetTool.getEGExtraParams(param);

		VolleySingleton.getInstance(this).executeRequest(new JsonObjectRequest(Request.Method.GET, url + param, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseJsonData(response);
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the splash goes on with no ad and loadVersion is left
					// unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}), TAG);
	}

	/**
	 * Restores the persisted session ids, user info and message count into BaseApplication statics
	 * and resets both service-start flags to false.
	 */
	private void loadLoginInfo(SharePreferenceUtil sp) {
		BaseApplication.PHPSESSID = sp.getPHPSESSID();
		BaseApplication.UserPHPSESSID = sp.getUserPHPSESSID();
		BaseApplication.mineInfo = sp.getMineInfo();
		BaseApplication.msgNewNum = sp.getMsgNewNum();
		BaseApplication.isEGServiceStart = false;
		BaseApplication.isEGMonitorServiceStart = false;

		EGDatabaseUtil.getInstance().updateDatabase(this);
	}

	private void toHomeActivity() {
		Intent homeIntent = new Intent(this, HomeActivity.class);
		startActivity(homeIntent);
		defaultFinish();
	}

	private void toUserGuiDeActivity() {
		Intent mainIntent = new Intent(this, UserGuiDeActivity.class);
		startActivity(mainIntent);
		defaultFinish();
	}

	private void parseJsonData(JSONObject response) {
		try {
			JSONObject dataObj = response.getJSONObject("data");
			// 启动页图片路由地址
			JSONObject launchObj = dataObj.getJSONObject("launch");
			// optString returns an empty string when isShow is absent, so only an explicit "1"
			// enables the ad.
			String showStr = launchObj.optString("isShow");
			if ("1".equals(showStr)) {
				addImageUrl = launchObj.optString("launchImgUrl");
				showAddImage = true;
			}

			// A missing version field throws and is caught below, leaving loadVersion unchanged,
			// while the launch fields parsed above are kept.
			JSONObject versionObj = dataObj.getJSONObject("version");
			String updateUrl = versionObj.getString("upgrade_url");
			String version = versionObj.getString("version");
			String updateTime = versionObj.getString("update_time");
			String updateType = versionObj.getString("update_type");
			String description = versionObj.getString("description");

			Version v = new Version();
			v.setmUpdateUrl(updateUrl);
			v.setmVersion(version);
			v.setmUpdateTime(updateTime);
			v.setmUpdateType(updateType);
			v.setmDescription(description);

			BaseApplication.loadVersion = v;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showView() {
		String localVersion = BaseApplication.getAppVersionName();
		// A stored value of "0", or one that differs from the installed versionName, counts as a
		// first run. The new version is saved so the guide appears once per version.
		if (sp.getShareVersion().equals("0") || !sp.getShareVersion().equals(localVersion)) {
			sp.setShareVersion(localVersion);
			toUserGuiDeActivity();

		} else {

			if (showAddImage && !TextUtils.isEmpty(addImageUrl)) {
				// 启动页加载广告图片
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(addImage, 0, 0);
				mImageLoader.get(addImageUrl, listener);

				launchImage.setVisibility(View.GONE);
				addImage.setVisibility(View.VISIBLE);

				// A second countdown replaces the finished first one in splashTimer, keeping the
				// ad up for SPLASH_DISPLAY_TIME before the home screen opens.
				splashTimer = new CountDownTimer(SPLASH_DISPLAY_TIME, 1000) {
					@Override
					public void onFinish() {
						toHomeActivity();
					}

					@Override
					public void onTick(long millisUntilFinished) {
					}
				}.start();

			} else {
				toHomeActivity();
			}

		}

	}

}
