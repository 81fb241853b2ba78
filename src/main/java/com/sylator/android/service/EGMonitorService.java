/*
 * Watches, while the network is up and a reconnect is wanted, whether EGService is running, and
 * restarts it when it is not. onCreate reads the current network state, registers a receiver for
 * connectivity, "serviceConnected" and "kickoff" broadcasts, and starts a background thread that
 * loops while isRunning. When the network is available, isReconnect is true and no check is
 * pending, the thread posts message 0 to the handler five seconds ahead. The handler then either
 * starts EGService or broadcasts "servicemMonitor", and clears isMonitored so the next check can
 * be queued. The flags are volatile because the thread, the handler and the receiver all read and
 * write them.
 */
package com.sylator.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.utils.NetworkHelper;

/**
 * Shares the static isReconnect with outside callers: setting it true starts the watchdog, and a
 * "serviceConnected" broadcast sets it false.
 */
public class EGMonitorService extends Service {

	/**
	 * 日志标签
	 */
	private static final String TAG = "EGMonitorService";

	/**
	 * 上下文
	 */
	private static Context context = null;

	/**
	 * 是否正在运行标志
	 */
	private volatile boolean isRunning = true;

	/**
	 * 是否已经在Handler监测标志
	 */
	private volatile boolean isMonitored = false;

	/**
	 * 网络硬件是否有网标记
	 */
	private volatile boolean isNetAvailable = false;

	/**
	 * 长连接服务未启动恢复时间 5秒
	 */
	private static final int MONITORTIME = 5000;

	/**
	 * 是否发送连接长连接服务标志
	 */
	public static volatile boolean isReconnect = false;

	/**
	 * 实例化绑定对象
	 */
	private final IBinder binder = new EGMonitorBinder();

	/**
	 * 实例化网络状态广播接收器
	 */
	private NetState netReceiver = null;

	/**
	 * Handler,主要用于eg的service 看门狗
	 */
	Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the service, so
		// the checks run there and not on the monitor thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 is the only message posted here. Clearing isMonitored after the check lets
			// the thread queue another one, so checks repeat about every five seconds while
			// reconnect stays true.
			case 0:
				// 监测服务
				_egServiceMonitor();
				isMonitored = false;
				break;
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "EGMonitorService onStartCommand");
		// Asks the system to restart the service after it is killed, without the guarantee that
		// onStartCommand is called again.
		return START_STICKY_COMPATIBILITY;
	}

	/**
	 * 重写Service被销毁方法
	 * 
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "EGMonitorService destroy");
		// Setting isRunning false ends the monitor thread's loop on its next pass.
		this.isRunning = false;
		BaseApplication.isEGMonitorServiceStart = false;
		_unregisterBroadcast();
		super.onDestroy();
	}

	/**
	 * 重写服务绑定Service方法
	 * 
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 重写服务解绑定Service方法
	 * 
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 重写服务onRebind
	 * 
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * 重写服务onCreate方法
	 * 
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "EGMonitorService create");
		// Kept in a static field because the handler's check reads it to start EGService.
		context = getBaseContext();
		// Seeds the network flag before any connectivity broadcast arrives, so the thread can act
		// at once.
		this.isNetAvailable = NetworkHelper.isConnected(context);
		BaseApplication.isEGMonitorServiceStart = true;
		_registerBroadcast();
		_moniterThread();
	}

	/**
	 * eg服务的service监测
	 * 
	 */
	private void _egServiceMonitor() {

		// When the status check reports not running, starts EGService with extra "type" set to 2.
		// Otherwise it only sends the "servicemMonitor" broadcast.
		if (!EGServiceStatus.isEGMonitorServiceRunning(context)) {
			// 启动服务
			Intent service = new Intent(context, EGService.class);
			service.putExtra("type", 2);
			context.startService(service);
		} else {
			Intent intent = new Intent();
			intent.setAction("servicemMonitor");
			sendBroadcast(intent);
		}
		
	}

	/**
	 * 线程循环通过isReconnect标志来启动Handler,监测服务是否运行
	 * 
	 */
	private void _moniterThread() {
		new Thread() {
			@Override
			public void run() {
				// The isMonitored guard keeps at most one delayed check queued from this thread.
				// It is set true before posting, and only the handler or the receiver clears it.
				while (isRunning) {
					if (isNetAvailable) {
						if (isReconnect()) {
							// 启动handler迭代
							if (!isMonitored) {
								Log.i(TAG, "eg service monitor");
								isMonitored = true;

								// The delay is MONITORTIME, 5000 ms.
								handler.sendEmptyMessageDelayed(0, MONITORTIME);
							}
						}
					}
				}
			};
		}.start();
	}

	/**
	 * 服务是否正在运行标志位
	 * 
	 */
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * 是否重连标志
	 * 
	 */
	public boolean isReconnect() {
		// Returns the static flag, so every instance sees the same value.
		return isReconnect;
	}

	/**
	 * Static so callers can change it without holding the service. A true value starts checks on
	 * the thread's next pass if the network is up.
	 */
	public static void setReconnect(boolean isReconnect) {
		Log.i(TAG, "eg service isReconnect = " + isReconnect);
		EGMonitorService.isReconnect = isReconnect;
	}

	/**
	 * 动态注册网络状态广播和Service连接广播和踢出广播
	 * 
	 */
	private void _registerBroadcast() {
		// The null guard keeps a second call from registering twice. _unregisterBroadcast resets
		// the field so a later call can register again.
		if (netReceiver == null) {
			netReceiver = new NetState();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction("serviceConnected");
			intentFilter.addAction("kickoff");
			BroadcastHelper.registerReceiver(this, netReceiver, intentFilter);
			// Calling onReceive with a null intent computes network availability right away. The
			// null intent skips all action handling.
			netReceiver.onReceive(this, null);
		}
	}

	/**
	 * 反注册网络状态广播和Service连接广播
	 * 
	 */
	private void _unregisterBroadcast() {
		if (netReceiver != null) {
			this.unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}

	/**
	 * 内部类
	 */
	public class EGMonitorBinder extends Binder {
		/**
		 * Returns the outer service so bound clients can call its methods directly.
		 */
		public EGMonitorService getService() {
			return EGMonitorService.this;
		}
	}

	/**
	 * 内部网络状态广播接收器
	 */
	private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The two conditions are complements, so exactly one of them sets the flag. For
			// example, a missing mobile network with WiFi connected sets it true.
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
				isNetAvailable = true;
			}
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
				isNetAvailable = false;
			}
			if (intent != null) {
				String action = intent.getAction();
				// A connectivity action matches neither branch and only updates the network flag.
				if (action.equals("serviceConnected")) {
					Log.i(TAG, "eg service connected");
					// Drops any queued check and stops further checks until someone sets reconnect
					// true again.
					handler.removeMessages(0);
					isMonitored = false;
					setReconnect(false);
				} else if (action.equals("kickoff")) {
					// Cancels the pending check but leaves reconnect unchanged. If it is still
					// true and the network is up, the thread queues a new check at once.
					handler.removeMessages(0);
					isMonitored = false;
				}
			}
		}
	}

}
