/*
 * Base activity for the app's screens. In onCreate it joins EGActivityStack, registers for sticky
 * EventBus events and registers a broadcast receiver, and onDestroy undoes all three. It records
 * its own lifecycle in activityState and uses isActive to detect a return from the background:
 * onStop clears the flag when isAppOnForeground finds no foreground process for the package, and
 * the next onResume sets it again and records a launch click. The showActivity and
 * showAndFinishActivity helpers build navigation intents, and the toLogin and
 * toCompleteLightRegist shortcuts go through them using mActivity.
 */
package com.sylator.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.CompleteUserRegisterActivity;
import com.sylator.android.generalplatform.activity.KickoffActivity;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.utils.EGLoger;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class EGActivity extends FragmentActivity implements
		I_EGActivity {
	/**
	 * Set to this as the first step of onCreate, so the receiver registration and navigation
	 * shortcuts can use it; it is null before onCreate runs.
	 */
	public Activity mActivity;

	public enum ActivityState {
		RESUME,
		PAUSE,
		STOP,
		DESTROY
	}

	/**
	 * Starts as DESTROY and changes only in onResume, onPause, onStop and onDestroy; onStart and
	 * onRestart leave it as it is.
	 */
	public ActivityState activityState = ActivityState.DESTROY;
	public EGFragment mCurrentFragment;
	/**
	 * Per instance and starts true; it becomes false only after onStop finds the app out of the
	 * foreground, which lets onResume recognise a return from the background.
	 */
	private boolean isActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		EGActivityStack.create().addActivity(this);
		// Sticky registration immediately delivers the last sticky event that was posted; the
		// empty onEventMainThread below gives EventBus a subscriber method and gives subclasses a
		// hook.
		EventBus.getDefault().registerSticky(this);

		EGLoger.d(getClass().getName(), "---------onCreat ");

		// Only kick_off is handled in initBroadcastReceiver; the other actions still reach any
		// subclass that overrides it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("app_resume");
		mFilter.addAction("user_change");
		mFilter.addAction("user_offline");
		mFilter.addAction("kick_off");
		registerBroadcast(mActivity, mBroadcastReceiver, mFilter);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Called on the main thread for each posted EventBusFlag; it does nothing here, so subclasses
	 * override it only when needed.
	 */
	public void onEventMainThread(EventBusFlag eventBusFlag) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		EGLoger.d(getClass().getName(), "---------onStart ");

	}

	@Override
	protected void onResume() {
		super.onResume();
		activityState = ActivityState.RESUME;
		ScreenUtils.initScreen(this);
		// Example: the user presses home, onStop finds the package in the background and sets
		// isActive to false; on return onResume sees false, sets it to true and logs one Launch_Up
		// click with type=2.
		if (!isActive) {
			isActive = true;
			EGLoger.i("1002", "---从后台唤醒，进入前台---");
			if (EGApplication.getInstance().userClick != null) {
				EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Launch_Up, "type=2");
			}
		}
		// Sent on every resume; the receiver this activity registered in onCreate also receives
		// it.
		Intent intent = new Intent("app_resume");
		mActivity.sendBroadcast(intent);
		EGLoger.d(getClass().getName(), "---------onResume ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = ActivityState.PAUSE;
		EGLoger.d(getClass().getName(), "---------onPause ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = ActivityState.STOP;
		EGLoger.d(getClass().getName(), "---------onStop ");
		// Stopping while the package's process still reports foreground importance leaves isActive
		// true.
		if (!isAppOnForeground()) {
			isActive = false;
			EGLoger.i("1002", "app 进入后台---isActive = false");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EGLoger.d(getClass().getName(), "---------onRestart ");
	}

	@Override
	protected void onDestroy() {
		// A failure in any step is logged and swallowed, and the steps after it are skipped,
		// including super.onDestroy when it comes later.
		try {
			activityState = ActivityState.DESTROY;
			EGLoger.d(getClass().getName(), "---------onDestroy ");
			EventBus.getDefault().unregister(this);
			unRegisterBroadcast(mActivity, mBroadcastReceiver);
			super.onDestroy();
			// Runs after super.onDestroy and removes this activity from the stack it joined in
			// onCreate.
			EGActivityStack.create().finishActivity(this);
		} catch (Exception e) {
			EGLoger.exception(e);
		}
	}

	@Override
	public void showAndFinishActivity(Activity aty, Class<?> cls) {
		// Starts the target first and then finishes aty, so the new screen takes its place.
		showActivity(aty, cls);
		aty.finish();
	}

	@Override
	public void showAndFinishActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}

	@Override
	public void showAndFinishActivity(Activity aty, Class<?> cls, Bundle extras) {
		showActivity(aty, cls, extras);
		aty.finish();
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	@Override
	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivityForResult(intent, requestCode);
	}

	@Override
	public void showActivity(Activity aty, Class<?> cls, int requestCode,
			Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		intent.putExtras(extras);
		aty.startActivityForResult(intent, requestCode);
	}

	public void showActivity(Activity aty, Intent it, int requestCode) {
		aty.startActivityForResult(it, requestCode);
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initBroadcastReceiver(context, intent);
		}
	};

	public void initBroadcastReceiver(Context context, Intent intent) {
		// Each live EGActivity has its own receiver, so one kick_off broadcast starts
		// KickoffActivity once per registered activity, forwarding the data extra.
		if (intent != null && intent.getAction().equals("kick_off")) {
			Intent i = new Intent(context, KickoffActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("data", intent.getStringExtra("data"));
			startActivity(i);
		}
	}

	public void registerBroadcast(Context context, BroadcastReceiver mReceiver,
			IntentFilter mFilter) {
		BroadcastHelper.registerReceiver(context, mReceiver, mFilter);
	}

	/**
	 * Exceptions, for example from unregistering a receiver twice, are printed and swallowed.
	 */
	public void unRegisterBroadcast(Context context,
			BroadcastReceiver mReceiver) {
		try {
			context.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void toLogin() {
		showActivity(mActivity, LoginActivity.class);
	}

	/**
	 * Stores aty on EGApplication through setToActivity before it opens LoginActivity.
	 */
	public void toLogin(Class aty) {
		EGApplication mApplication = (EGApplication) mActivity.getApplication();

		mApplication.setToActivity(aty);
		showActivity(mActivity, LoginActivity.class);
	}

	public void toLogin(int requestCode) {
		showActivity(mActivity, LoginActivity.class, requestCode);
	}

	public void toCompleteLightRegist(Bundle b) {
		showActivity(mActivity, CompleteUserRegisterActivity.class, b);
	}

	public void toCompleteLightRegist(int requestCode, Bundle b) {
		showActivity(mActivity, CompleteUserRegisterActivity.class, requestCode,
				b);
	}


	/**
	 * Returns true only when a running process named after the package reports
	 * IMPORTANCE_FOREGROUND; a null process list counts as background.
	 */
	public boolean isAppOnForeground() {

		boolean appOnForeground = false;

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return appOnForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				appOnForeground = true;
				break;
			}
		}

		return appOnForeground;
	}



}
