/*
 * Watches network and login broadcasts and, while the network is up and a reconnect is flagged,
 * repeatedly schedules a check of the messaging service. onCreate seeds network state, registers
 * the NetState receiver and starts a polling thread. Every 100 ms that thread posts handler
 * message 0, delayed by MONITORTIME, when no check is pending. The handler runs _egServiceMonitor
 * and then clears isMonitored so the next check can be queued. A login broadcast cancels the
 * pending check and stretches the interval to 120000 ms. Kick-off, app-close and logout broadcasts
 * end the polling loop, and so does onDestroy.
 */
package com.sylator.android.msgplatform.service;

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

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.base.EGApplication;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.NetworkHelper;

public class EGMonitorService extends Service {

	private static final String TAG="EGMonitorService";
	/**
	 * Static and rewritten by setReconnect and by the receiver, so the delay used is whatever
	 * value it holds when the polling thread posts the message.
	 */
	private static int MONITORTIME=10000;
	private static Context context = null;
	private static  final int MONITOR_DISTANCE_NORMAL=10000;
	public  static volatile boolean isReconnect=false;
	
	private volatile boolean isRunning=true;
	private volatile boolean isMonitored=false;
	private volatile boolean isNetAvailable=false;
	private NetState netReceiver = null;
	
	private final IBinder binder = new EGMonitorBinder();
	public class EGMonitorBinder extends Binder{
		public EGMonitorService getService(){ 
			return EGMonitorService.this; 
		} 
	}
	
	/**
	 * Created in a field initializer, so it uses the looper of the thread constructing the
	 * service, and _egServiceMonitor runs there rather than on the polling thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				_egServiceMonitor();
				// Cleared only after the check runs, so the polling thread queues at most one
				// pending check at a time.
				isMonitored=false;
				break;
			}
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 
		EGLoger.i(TAG,"EGMonitorService onStartCommand");
		
		// START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed
		// without promising another onStartCommand call.
		return START_STICKY_COMPATIBILITY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public void onDestroy() {
		EGLoger.i(TAG,"EGMonitorService destroy");
		// Stops the polling loop within about 100 ms; a check already queued in the handler still
		// fires but returns early in _egServiceMonitor.
		isRunning=false;
		EGApplication.isEGMonitorServiceStart=false;
		_unregisterBroadcast();
		super.onDestroy();
	}
	
	
	@Override
	public void onCreate() {
		EGLoger.i(TAG,"EGMonitorService create");
		context = getBaseContext();
		isNetAvailable=NetworkHelper.isConnected(context);
		EGApplication.isEGMonitorServiceStart=true;
		_registerBroadcast();
		_moniterThread();
		
	}
	
	private void _egServiceMonitor(){
		if(!isRunning){
			EGLoger.i(TAG,"EGMonitorService monitor discart");
			return ;
		}else if (!EGServiceStatus.isEGMonitorServiceRunning(context)) {
			Intent startIntent = new Intent(context, EGService.class);
			startIntent.putExtra("type", 2);
			context.startService(startIntent);
		}else{
			Intent intent = new Intent();
			intent.setAction("servicemMonitor");
			sendBroadcast(intent);
		}
	}
	
	private void _moniterThread(){
		new Thread(){
			public void run() {
				while(isRunning){
					// All three conditions must hold at once. Losing the network or clearing the
					// reconnect flag pauses scheduling without ending the loop.
					if(isNetAvailable&&isReconnect()&&!isMonitored){
						EGLoger.i(TAG,"eg service monitor");
						isMonitored=true;
						// Example: with MONITORTIME at 10000 the check runs about 10 s later,
						// isMonitored is cleared, and the next 100 ms poll queues another, giving
						// a cycle of roughly 10.1 s.
						handler.sendEmptyMessageDelayed(0, MONITORTIME);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public boolean isReconnect() {
		return isReconnect;
	}

	public static void setReconnect(boolean isReconnect) {
		EGLoger.i(TAG, "eg service isReconnect = "+isReconnect);
		EGMonitorService.isReconnect = isReconnect;
		// Any switch to reconnect mode restores the 10000 ms interval, undoing the 120000 ms set
		// on login.
		if(isReconnect)
			EGMonitorService.MONITORTIME=MONITOR_DISTANCE_NORMAL;
	}

	private class NetState extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// devices without a mobile or wifi radio return null here
			boolean gprsConnected = gprs != null && gprs.isConnected();
			// Both flags are computed null-safely, so a device lacking either radio counts that
			// radio as disconnected.
			boolean wifiConnected = wifi != null && wifi.isConnected();
			
			if (gprsConnected || wifiConnected) {
				isNetAvailable=true;
			}
			
			if ( !gprsConnected && !wifiConnected) {
				isNetAvailable=false;
				// Losing all connectivity also resets the interval to 10000 ms for when the
				// network returns.
				MONITORTIME=MONITOR_DISTANCE_NORMAL;
			}
			
			if(intent != null){
				String action = intent.getAction();
				// Connectivity broadcasts carry CONNECTIVITY_ACTION and match neither branch; only
				// the four custom actions change monitoring.
				if(action.equals("user_imlogin")){
					EGLoger.i(TAG,"eg service connected");
					// Removing message 0 cancels a check already waiting in the handler, and
					// setReconnect(false) prevents the polling thread from queueing another.
					handler.removeMessages(0);	
					isMonitored=false;
					setReconnect(false);
					MONITORTIME=120000;
				}else if(action.equals("kick_off")||action.equals("app_close")
						||action.equals("user_logout")){
					handler.removeMessages(0);
					isMonitored=false;
					// The polling thread exits, and nothing in this class starts it again short of
					// a new onCreate.
					isRunning=false;
					MONITORTIME=MONITOR_DISTANCE_NORMAL;
				}
			}
		}
	}
	
	private void _registerBroadcast(){
		// The null check keeps the receiver from being registered twice.
		if (netReceiver == null) {
			netReceiver = new NetState();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction("user_imlogin");
			intentFilter.addAction("kick_off");
			intentFilter.addAction("app_close");
			intentFilter.addAction("user_logout");
			BroadcastHelper.registerReceiver(this, netReceiver, intentFilter);
			// Calling onReceive directly with a null intent refreshes isNetAvailable immediately;
			// the null skips the action handling.
			netReceiver.onReceive(EGMonitorService.this,null);
		}
	}
	
	private void _unregisterBroadcast(){
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}
}
