/*
 * Runs the settings screen: onCreate reads the login info, looks up the rows, sets the push switch
 * from EGApplication.isPush, shows logout only when someone is logged in, fills in the version and
 * the size of the app cache directory, and then attaches click handlers. The safe-row and
 * push-switch handlers reread the login info on each event, so they see a login or logout that
 * happened after setup. The presenter calls back through showMessage, setLogoutVisibility and
 * loginoutBack; the last one broadcasts logout and reload events and closes the activity.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ClearCacheRequest;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.activity.SafeActivity;
import com.sylator.android.generalplatform.activity.UserGuiDeActivity;
import com.sylator.android.generalplatform.activity.VersionUserActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.SettingsPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

public class SettingsView implements LoadDataView {
	private static String TAG = "SettingsView";
	private final Context context;
	private final EGActivity mActivity;
	private final SettingsPresenter settingsPresenter;
	/**
	 * Login info as read at onCreate; null means no user is logged in, which hides the logout
	 * button.
	 */
	private MineInfo mineInfo = null;
	private RelativeLayout safeLayout;
	private ToggleButton msgNewSwitch;
	private RelativeLayout versionLayout; // 版本信息
	private RelativeLayout bufferLayout; // 缓存信息
	private RelativeLayout guideLayout; // 用户指南
	private RelativeLayout aboutLayout; // 关于我们
	private Button logout;
	private TextView tv_buffer;// 缓存
	private View welcomeLayout;

	public SettingsView(EGActivity mActivity,
			SettingsPresenter settingsPresenter) {
		context = mActivity;
		this.mActivity = mActivity;
		this.settingsPresenter = settingsPresenter;
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
	}

	@Override
	public void addItemList(List itemList) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void init() {
		mineInfo = LoginStatus.getLoginInfo(mActivity);
	}

	private void initViews() {
		safeLayout = (RelativeLayout) mActivity.findViewById(R.id.safe_layout);
		msgNewSwitch = (ToggleButton) mActivity
				.findViewById(R.id.new_message_switch);
		// Initial switch state comes from the application-wide push flag.
		boolean flag = EGApplication.isPush;
		if (flag) {
			msgNewSwitch.setToggleOn();
		} else {
			msgNewSwitch.setToggleOff();
		}

		tv_buffer = (TextView) mActivity.findViewById(R.id.tv_buffer);
		bufferLayout = (RelativeLayout) mActivity
				.findViewById(R.id.buffer_layout);
		guideLayout = (RelativeLayout) mActivity
				.findViewById(R.id.guide_layout);
		aboutLayout = (RelativeLayout) mActivity
				.findViewById(R.id.about_layout);
		versionLayout = (RelativeLayout) mActivity
				.findViewById(R.id.version_layout);
		welcomeLayout = mActivity.findViewById(R.id.welcome_layout);
		logout = (Button) mActivity.findViewById(R.id.settings_logout);
		if (mineInfo != null) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}
		TextView version = (TextView) mActivity.findViewById(R.id.tv_version);
		version.setText("V" + EGApplication.getAppVersionName());

		// Measures the cache directory size and shows it formatted; any failure in measuring or
		// formatting is only printed, leaving the text unchanged.
		try {
			long size = PhotoUtils.getFileSize(mActivity.getCacheDir());
			String value = FileUtils.formatFileSize(size);
			tv_buffer.setText(value);
			if (value == "") {
				tv_buffer.setText("0.0M");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initEvents() {

		safeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Three outcomes: no login sends the user to log in, a light login goes to
				// complete registration with the mobile number passed along, and a full login
				// opens SafeActivity.
				MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
				if (mineInfo == null) {
					mActivity.toLogin(0);
				} else {
					if (mineInfo.isLightLogin()) {
						Bundle extras = new Bundle();
						extras.putString("mobile", mineInfo.getMobile());
						mActivity.toCompleteLightRegist(
								0, extras);
					} else {
						mActivity.showActivity(mActivity, SafeActivity.class);
					}
				}
			}
		});

		msgNewSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Without a login the switch is flipped back to the state it had before the tap,
				// e.g. a tap that turned it on is undone with setToggleOff, and the user is sent
				// to log in; only a logged-in user's change reaches the presenter.
				MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
				if (mineInfo == null) {
					if (on) {
						msgNewSwitch.setToggleOff();

					} else {
						msgNewSwitch.setToggleOn();
					}
					mActivity.toLogin(1);
				} else {
					settingsPresenter.setMsgPushSwitch(on);
				}
			}
		});

		bufferLayout.setOnClickListener(new View.OnClickListener() { // 清除缓存

					@Override
					public void onClick(View arg0) {
						showCacheDialog();
					}

				});

		guideLayout.setOnClickListener(new View.OnClickListener() { // 用户指南
					@Override
					public void onClick(View arg0) {
						// Guide and about rows both open PrivateStrProcActivity, which receives a
						// page address under the preanaly key and a title under browsertitle.
						Intent intent = new Intent(mActivity,
								PrivateStrProcActivity.class);
						intent.putExtra("preanaly",
								"https://mobile.service.example:17178/v2.4.0/setting/help/index.shtml");
						intent.putExtra("browsertitle", "用户指南");
						mActivity.showActivity(mActivity, intent);
					}
				});

		aboutLayout.setOnClickListener(new View.OnClickListener() { // 关于我们
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity,
								PrivateStrProcActivity.class);
						intent.putExtra("preanaly",
								"https://mobile.service.example:17178/about/android/aboutus.shtml");
						intent.putExtra("browsertitle", "关于我们");
						mActivity.showActivity(mActivity, intent);
					}
				});

		versionLayout.setOnClickListener(new View.OnClickListener() { // 版本信息
					@Override
					public void onClick(View v) {

						mActivity.showActivity(mActivity,
								VersionUserActivity.class);
					}
				});

		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingsPresenter.logout();
			}
		});

		welcomeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens UserGuiDeActivity with the fromSetting extra set to true.
				Intent intent = new Intent();
				intent.putExtra("fromSetting", true);
				intent.setClass(mActivity, UserGuiDeActivity.class);
				mActivity.showActivity(mActivity, intent);
			}
		});
	}

	private void showCacheDialog() { // 清除缓存 弹出框

		DialogHelper.createHint(context, "提示?",
				"     您确定要清除所有缓存数据吗？", R.string.txt_clear,
				R.string.txt_cancel, new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						// The click is counted only when the application's userClick tracker
						// exists.
						if (EGApplication.getInstance().userClick != null) {
							EGApplication
									.getInstance()
									.userClick
									.addClick(UserClickDefine.User_Click_Clean_Cache);
						}

						final VolleySingleton instance = VolleySingleton
								.getInstance(mActivity);
						// Volley clears the request queue's cache when it handles this request,
						// then runs the callback, which toasts success and resets the shown size
						// to 0.0M.
						ClearCacheRequest clearReq = new ClearCacheRequest(
								instance.getRequestQueue().getCache(),
								new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(mActivity, "清除成功",
												Toast.LENGTH_SHORT);
										tv_buffer.setText("0.0M");
									}
								});
						instance.executeRequest(clearReq, TAG);

					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * Only ever shows the button; hiding happens in initViews when no login exists.
	 */
	public void setLogoutVisibility() {

		logout.setVisibility(View.VISIBLE);

	}

	/**
	 * Single-argument messages become short toasts, while the coded variant below goes through a
	 * dialog.
	 */
	@Override
	public void showMessage(String message) {

		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	public void showMessage(int msgCode, String message) {
		DialogHelper.show(context, msgCode, message);
	}

	public void loginoutBack() {

		// Sends user_logout and then load_mine_info as broadcasts before finishing, so both go out
		// before this screen closes.
		Intent intent = new Intent();
		intent.setAction("user_logout");
		mActivity.sendBroadcast(intent);
		Intent intent1 = new Intent();
		intent1.setAction("load_mine_info");
		mActivity.sendBroadcast(intent1);
		mActivity.finish();
	}
}
