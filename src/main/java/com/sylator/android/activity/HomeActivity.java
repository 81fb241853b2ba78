/*
 * Runs the app's five-tab main screen, switching between tab fragments declared in the layout by
 * hiding four and showing one in a single transaction. Tabs 2 to 4 need a session; without one, a
 * login screen opens for result with the tab index as request code, and a successful return
 * selects that tab. A NetState receiver handles connectivity changes and the custom "toHome" and
 * "tabTick" actions. It warns when no network is up, starts EGService once a network is available,
 * and routes the two actions. onResume and onPause resume and pause JPush. currentFragment, set by
 * changeTabStatus, decides what the back key does, and the unread badge is refreshed in onStart
 * and on "tabTick".
 */
package com.sylator.android.activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.BaseDialog;
import com.sylator.android.R;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.fragment.ChatFragment;
import com.sylator.android.fragment.DynamicFragment;
import com.sylator.android.fragment.FindFragment;
import com.sylator.android.fragment.HomeFragment;
import com.sylator.android.fragment.MessageFragment;
import com.sylator.android.service.EGService;
import com.sylator.android.util.Constants;
import com.sylator.android.util.EGFaceUtil;

import java.util.Set;

public class HomeActivity extends FragmentActivity {
	/**
	 * Window in milliseconds within which a second back press on the home tab finishes the
	 * activity.
	 */
	private static final int INTERVAL = 2000;
	private static final String TAG = "HomeActivity";
	private ImageView mHomeImage, mDynamicImage, mFindImage, mChatImage,
			mMessageImage;
	private TextView mHomeText, mDynamicText, mFindText, mChatText,
			mMessageText;
	private HomeFragment mHomeFragment;
	private DynamicFragment mDynamicFragment;
	private FindFragment mFindFragment;
	private ChatFragment mChatFragment;
	private MessageFragment mMessageFragment;
	private FragmentManager fm;
	private int unselectedTextColor;
	private int selectedTextColor;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Index of the selected tab, 0 to 4, using the same numbering as changeTabStatus.
	 */
	private int currentFragment;
	private BaseDialog mBackDialog;
	private View bottomBarLayout;
	/**
	 * Created with the activity so onResume can call it directly and onDestroy can unregister it.
	 */
	private NetState receiver = new NetState();
	private TextView messageNew = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the title feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		initViews();
		initBackDialog();
		// Runs after initViews because its changeTabStatus(0) call changes the tab image and text
		// views.
		prepareTabFragments();
		_loadChatFaceData();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("toHome");
		filter.addAction("tabTick");
		BroadcastHelper.registerReceiver(this, receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		_updateMsgNewNum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 2 to 4 are the tab indices passed by loginRegister; a cancelled login or
		// any other code leaves the current tab.
		if (resultCode == RESULT_OK) {
			if (requestCode == 4) {
				changeTabStatus(4);
			} else if (requestCode == 3) {
				changeTabStatus(3);
			} else if (requestCode == 2) {
				changeTabStatus(2);
			}
		}
	}

	private void initViews() {
		// Selected tabs take the selector_background color and unselected tabs take
		// maintab_text_selected_color, as assigned here.
		selectedTextColor = getResources().getColor(R.color.selector_background);
		unselectedTextColor = getResources().getColor(R.color.maintab_text_selected_color);
		bottomBarLayout = findViewById(R.id.bottom_bar);
		mHomeImage = (ImageView) findViewById(R.id.home_image);
		mDynamicImage = (ImageView) findViewById(R.id.dynamic_image);
		mFindImage = (ImageView) findViewById(R.id.find_image);
		mChatImage = (ImageView) findViewById(R.id.chat_image);
		mMessageImage = (ImageView) findViewById(R.id.message_image);
		mHomeText = (TextView) findViewById(R.id.home_text);
		mDynamicText = (TextView) findViewById(R.id.dynamic_text);
		mFindText = (TextView) findViewById(R.id.find_text);
		mChatText = (TextView) findViewById(R.id.chat_text);
		mMessageText = (TextView) findViewById(R.id.message_text);
		messageNew = (TextView) findViewById(R.id.messagenew_number);
	}

	private void prepareTabFragments() {
		fm = getSupportFragmentManager();
		// All five fragments come from the layout and must be found, since every changeTabStatus
		// case hides or shows each of them.
		mHomeFragment = (HomeFragment) fm.findFragmentById(R.id.farment_home);
		mDynamicFragment = (DynamicFragment) fm
				.findFragmentById(R.id.farment_dynamic);
		mFindFragment = (FindFragment) fm.findFragmentById(R.id.farment_find);
		mChatFragment = (ChatFragment) fm.findFragmentById(R.id.farment_chat);
		mMessageFragment = (MessageFragment) fm
				.findFragmentById(R.id.farment_message);
		changeTabStatus(0);
	}

	public void homeClick(View view) {
		changeTabStatus(0);
	}

	public void findClick(View view) {
		changeTabStatus(1);
		// Find data of type 0 reloads on every click. isHidden reflects the last executed
		// transaction, and the show committed just above is only queued.
		mFindFragment.loadDataByType(0);
		if (mFindFragment.isHidden()) {
			hideBottomBar(true);
		}
	}

	public void messageClick(View view) {
		// Logged-in users switch directly; others go through loginRegister with the same index.
		if (isLogin()) {
			changeTabStatus(2);
		} else {
			loginRegister(2);
		}

	}

	public void dynamicClick(View view) {
		if (isLogin()) {
			changeTabStatus(3);
		} else {
			loginRegister(3);
		}
	}

	public void chatClick(View view) {
		if (isLogin()) {
			changeTabStatus(4);
		} else {
			loginRegister(4);
		}
	}

	public void loginRegister(int index) {
		Intent mIntent = new Intent(this, LoginRegisterActivity.class);
		// The request code carries the tab index back to onActivityResult.
		startActivityForResult(mIntent, index);
		overridePendingTransition(R.anim.dialog_enter, 0);
	}

	public boolean isLogin() {
		// A null or empty session id counts as logged out.
		if (TextUtils.isEmpty(BaseApplication.UserPHPSESSID)) {
			return false;
		}
		return true;
	}

	public void changeTabStatus(int index) {
		currentFragment = index;
		// All tabs are reset first, so exactly one is highlighted after a valid index.
		clearSelection();
		switch (index) {
		case 0:
			mHomeImage.setImageResource(R.drawable.tab_club_active);
			mHomeText.setTextColor(selectedTextColor);
			// commitAllowingStateLoss lets this run after state is saved, for example from
			// onActivityResult, without throwing.
			fm.beginTransaction().hide(mDynamicFragment).hide(mFindFragment)
					.hide(mMessageFragment).hide(mChatFragment)
					.show(mHomeFragment).commitAllowingStateLoss();
			break;
		case 1:
			mFindImage.setImageResource(R.drawable.tab_find_active);
			mFindText.setTextColor(selectedTextColor);
			fm.beginTransaction().hide(mHomeFragment).hide(mMessageFragment)
					.hide(mDynamicFragment).hide(mChatFragment)
					.show(mFindFragment).commitAllowingStateLoss();
			break;
		case 2:
			mMessageImage.setImageResource(R.drawable.tab_message_active);
			mMessageText.setTextColor(selectedTextColor);
			fm.beginTransaction().hide(mHomeFragment).hide(mDynamicFragment)
					.hide(mFindFragment).hide(mChatFragment)
					.show(mMessageFragment).commitAllowingStateLoss();
			break;
		case 3:
			mDynamicImage.setImageResource(R.drawable.tab_dynamic_active);
			mDynamicText.setTextColor(selectedTextColor);
			fm.beginTransaction().hide(mHomeFragment).hide(mFindFragment)
					.hide(mMessageFragment).hide(mChatFragment)
					.show(mDynamicFragment).commitAllowingStateLoss();
			// The dynamic tab reloads its data each time it is selected.
			mDynamicFragment.loadDynamicData();
			break;
		case 4:
			mChatImage.setImageResource(R.drawable.tab_chat_active);
			mChatText.setTextColor(selectedTextColor);
			fm.beginTransaction().hide(mHomeFragment).hide(mDynamicFragment)
					.hide(mFindFragment).hide(mMessageFragment)
					.show(mChatFragment).commitAllowingStateLoss();
			break;
		// An unknown index still updates currentFragment and clears all highlights, but leaves the
		// fragments as they were.
		default:
			break;
		}
	}

	/**
	 * 清空底部所有TAB的选择状态
	 */
	public void clearSelection() {
		mHomeImage.setImageResource(R.drawable.tab_club_normal);
		mHomeText.setTextColor(unselectedTextColor);
		mDynamicImage.setImageResource(R.drawable.tab_dynamic_normal);
		mDynamicText.setTextColor(unselectedTextColor);
		mFindImage.setImageResource(R.drawable.tab_find_normal);
		mFindText.setTextColor(unselectedTextColor);
		mChatImage.setImageResource(R.drawable.tab_chat_normal);
		mChatText.setTextColor(unselectedTextColor);
		mMessageImage.setImageResource(R.drawable.tab_message_normal);
		mMessageText.setTextColor(unselectedTextColor);
	}

	@Override
	public void onBackPressed() {
		// On the Find tab, back is handed to the fragment instead of leaving the tab.
		if (currentFragment == 1) {
			mFindFragment.toHome();
		} else if (currentFragment == 0) {
			// Example: a press at 10000 with mExitTime 0 gives 10000 > 2000, so the toast shows
			// and mExitTime becomes 10000. A press at 11500 gives 1500, so finish runs. A press at
			// 12500 instead gives 2500, so the toast shows again.
			if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
				Toast.makeText(HomeActivity.this, R.string.exit_app,
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			// From tabs 2 to 4, back returns to the home tab.
			changeTabStatus(0);
		}
	}

	private void initBackDialog() {
		// OK dismisses and finishes the activity; cancel only cancels the dialog.
		mBackDialog = BaseDialog.getDialog(HomeActivity.this, R.string.tip,
				R.string.exit_app, R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
	}

	@Override
	protected void onDestroy() {
		// The service is stopped only when logged in; see _stopEGService.
		_stopEGService();
		unregisterReceiver(receiver);
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		StatService.onEventDuration(this, "22", "首页", 50L);
		_resumePush();
		// A null intent runs only the connectivity check and the service start, skipping the
		// action routing.
		receiver.onReceive(this, null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Runs after super.onPause, so push is paused whenever the screen is left.
		_stopPush();
	}

	// ****************** 极光推送 *******************************************
	// JPUSH 代码开始
	private void _resumePush() {
		JPushInterface.onResume(this);
		JPushInterface.resumePush(this); // 开启推送

		// Parameters are reapplied on every resume, so a login made elsewhere sets the alias here.
		_setJPushParams();
	}

	private void _stopPush() {
		JPushInterface.onPause(this);
		JPushInterface.clearAllNotifications(this);
		SharedPreferences sharedPreferences = getSharedPreferences(
				Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		boolean boolPush = sharedPreferences
				.getBoolean("accept_notice", true);
		// Push is stopped only when the "accept_notice" setting is false; a missing setting
		// defaults to true and keeps push running.
		if (!boolPush)
			JPushInterface.stopPush(this); // 停止推送
	}

	private void _setJPushParams() {
		JPushInterface.clearAllNotifications(this);
		// Keeps at most one JPush notification in the status bar.
		JPushInterface.setLatestNotifactionNumber(this, 1);
		Notification notification = new NotificationCompat.Builder(this)
				.setAutoCancel(true).build();
		// The sound is an android.resource URI inside this package; the builder below copies only
		// this notification's defaults field.
		notification.sound = Uri.parse("android.resource://"
				+ getPackageName() + "/2131034113");

		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationDefaults = notification.defaults;
		// The builder is registered under id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);

		// The alias is the user's id as a string. On result code 0, the registration ID is stored
		// in BaseApplication; any other code is only logged.
		if (isLogin())
			JPushInterface.setAlias(this, "" + BaseApplication.mineInfo.id,
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							switch (code) {
							case 0:
								Log.i(TAG, "push set alias success ");
								BaseApplication
										.setJPUSHID(JPushInterface
												.getRegistrationID(HomeActivity.this));
								break;
							default:
								Log.i(TAG, "push set alias error : " + code);
							}
						}
					});
	}

	// JPUSH 代码结束
	// ****************** 极光推送 *******************************************

	// ----------------------------------------------------------
	// eggame service

	private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获得网络连接服务
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备可能没有某种网络，此时视为未连接
			boolean gprsConnected = gprs != null && gprs.isConnected();
			boolean wifiConnected = wifi != null && wifi.isConnected();
			// 如果2者都断开
			if (!gprsConnected && !wifiConnected) {
				// Shown for 1500 ms whenever both networks are down, including on each onResume
				// while offline.
				new ToastDialog(HomeActivity.this, getString(R.string.txt_errCode_network),
						1500, HomeActivity.this);
			}

			// 任一网络连接时启动服务
			if ((gprsConnected || wifiConnected)
					&& !BaseApplication.isEGServiceStart) {
				_startEGService();
			}

			// The intent is null when onResume calls this directly.
			if (intent != null) {
				String flag = intent.getAction();
				Log.i(TAG, flag);
				// "toHome" selects tab 0 and "tabTick" refreshes the unread badge; other actions,
				// such as connectivity changes, are only logged.
				if (flag.equals("toHome"))// 返回到首页
					changeTabStatus(0);
				else if (flag.equals("tabTick"))
					_updateMsgNewNum();
			}
		}
	}

	private void _startEGService() {
		// Both start and stop are skipped without a session.
		if(!isLogin())	return;
		Intent eggService = new Intent(this, EGService.class);
		// The service is started with a "type" extra of 0.
		eggService.putExtra("type", 0);
		startService(eggService);
	}

	private void _stopEGService() {
		if(!isLogin())	return;
		Intent eggService = new Intent(this, EGService.class);
		stopService(eggService);
	}

	private void _loadChatFaceData() {
		// The chat face data is read off the UI thread, using the application context instead of
		// the activity.
		Thread thread = new Thread() {
			public void run() {
				EGFaceUtil.getInstace().getFileText(HomeActivity.this.getApplication());
			}
		};
		thread.start();
	}

	private void _updateMsgNewNum() {
		// A count below 1 hides the badge. 5 shows "5", and 150 is first set as "150" and then
		// replaced with "99+".
		if (BaseApplication.msgNewNum < 1) {
			messageNew.setVisibility(View.INVISIBLE);
		} else {
			messageNew.setVisibility(View.VISIBLE);
			messageNew.setText("" + BaseApplication.msgNewNum);
			if (BaseApplication.msgNewNum > 99)
				messageNew.setText("99+");
		}
	}

	public void hideBottomBar(boolean result) {
		if (result) {
			// isShown is false if any ancestor is hidden, so visibility changes only when the
			// bar's effective state differs from the requested one.
			if (bottomBarLayout.isShown())
				bottomBarLayout.setVisibility(View.GONE);
		} else {
			if (!bottomBarLayout.isShown())
				bottomBarLayout.setVisibility(View.VISIBLE);
		}
	}

	// eggame service end

}
