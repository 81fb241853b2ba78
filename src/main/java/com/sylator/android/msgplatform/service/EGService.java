/*
 * Keeps a logged-in long connection to the message platform alive as an Android service.
 * onStartCommand reads the stored login, builds a UserAction whose callbacks drive receiving,
 * closing and reconnecting, then logs in and connects on a worker thread. Success is posted to the
 * main-thread handler, which broadcasts the login and starts EGMonitorService. Incoming packets
 * are read on worker threads and dispatched by type (heartbeat, kick-off, chat message), and chat
 * messages go into the receive queue. The isConnect flag and the action instance are shared by
 * these threads and by the broadcast receiver, which lets other components disconnect or reconnect
 * by action name.
 */
package com.sylator.android.msgplatform.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.aspire.service.ServiceDaemon;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.msgplatform.presenter.MsgEntity;
import com.sylator.android.msgplatform.presenter.ReceiveQueuePresenter;
import com.sylator.android.msgplatform.presenter.SendQueuePresenter;
import com.sylator.android.msgplatform.presenter.UserAction;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EGService extends Service {

	/**
	 * Also handed to both queue presenters as their log tag.
	 */
	private static final String TAG = "MsgEntity";// 消息平台log标示，加上此字符串用EGLoger
													// Log.打印出来便于观察。

	private MineInfo mineInfo = null; // 本地登录信息
	private UserAction action = null; // 消息平台用户接口实例
	private String pwd = null; // 登录密码
	/**
	 * Public and static; overwritten from the stored user id on each successful read of the login
	 * record, and -1 means no usable login.
	 */
	public static int hostId = -1;// 登录ID
	/**
	 * _initLoginInfo sets this to 3 before every login request.
	 */
	private int loginType = -1;// 登录类型
	/**
	 * Set true only after both the login and the connect request return 0, and cleared by
	 * _disconnect; sendMsg fails any queued message while it is false.
	 */
	private boolean isConnect = false; // 是否已长连接

	public interface OnSendListener {
		public void failed();
	}

	public interface OnReceiveListener {
		public void receive(String data);
	}

	public interface UpdateUIListener {
		public void updateUI();
	}

	/**
	 * FAILED and OK double as handler message codes; the handler also treats code 1 as a request
	 * to reconnect.
	 */
	private final int FAILED = -1;
	private final int OK = 0;

	/**
	 * Stays null until onStartCommand receives type 0, 1 or 2; the broadcast helpers all send
	 * through it.
	 */
	private Context context = null; // 发送广播时使用

	private SendQueuePresenter sendQueue;
	private ReceiveQueuePresenter receiveQueue;

	/**
	 * Raw packet from the last successful read; _saveMsgReceived resets it to "" after queuing,
	 * and the kick-off broadcast sends whatever it holds.
	 */
	private String data = null; // 存储收到的33包

	private ReceiveBroadCast broadcast = null;

	private final IBinder binder = new EGBinder();

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("serviceDisconnect")) {
				boolean isFromGlobal = intent.getBooleanExtra("isFromGlobal",
						false);
				// With isFromGlobal true only the logout broadcast is sent and the link stays up;
				// otherwise the link is dropped silently.
				if (isFromGlobal)
					_sendLogoutBroadcast();
				else
					_disconnect();
			} else if (action.equals("serviceReconnect")) {
				_reconnect();
			} else if (action.equals("servicemMonitor")) {
				_disconnect();
				_reconnect();
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		EGLoger.i(TAG, "service onStartCommand");

		if (intent != null) {
			int type = intent.getIntExtra("type", -1);
			EGLoger.i(TAG, "type : " + type);
			// Types 0 and 1 take the same path, and type 2 first drops any current link; a missing
			// extra gives -1, which does nothing.
			switch (type) {
			case 0:
			case 1:
				context = getBaseContext();
				EGApplication.isEGServiceStart = true;
				_registerBroadcast();
				if (_initUserAction() == OK) {
					_loginConnect();
				}
				break;
			case 2: // 先断开，再重新登录连接
				_disconnect();
				context = getBaseContext();
				EGApplication.isEGServiceStart = true;
				_registerBroadcast();
				if (_initUserAction() == OK) {
					_loginConnect();
				}
				break;
			default:
				break;
			}
		}

		// The system may restart a sticky service with a null intent, and the null check above
		// then does nothing.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		EGLoger.i(TAG, "service destroy");
		_unregisterBroadcast();
		_disconnect();
		_stopEGMonitorService();
		super.onDestroy();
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

	/**
	 * Map passed to the daemon library; it stays empty when no browser activity resolves, so
	 * ProguardListener then reads nulls.
	 */
	private Map<String, String> generateParams() {
		HashMap<String, String> extraparams = new HashMap<String, String>();

		ComponentName cmp = queryBrowserComp(this);
		if (cmp != null) {
			extraparams.put(ProguardListener.KEY_BROWSE_PKG,
					cmp.getPackageName());
			extraparams.put(ProguardListener.KEY_BROWSE_CLS, cmp.getClassName());
		}
		return extraparams;
	}

	/**
	 * Resolves ACTION_VIEW for an http URI and returns the first match with both a package and a
	 * class name, or null when there is none.
	 */
	private static ComponentName queryBrowserComp(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("http://www.browser.example");
		intent.setData(uri);

		List<ResolveInfo> activities = pm
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities != null) {
			for (ResolveInfo info : activities) {
				if (info.activityInfo != null) {
					String pkgname = info.activityInfo.packageName;
					String clsname = info.activityInfo.name;
					if (!TextUtils.isEmpty(pkgname)
							&& !TextUtils.isEmpty(clsname)) {
						return new ComponentName(pkgname, clsname);
					}
				}

			}
			return null;
		}
		return null;
	}

	@Override
	public void onCreate() {
		EGLoger.i(TAG, "service create");
		receiveQueue = new ReceiveQueuePresenter(this, TAG);
		sendQueue = new SendQueuePresenter(this, TAG);

		System.loadLibrary("proguard");
		Map<String, String> extraparams = generateParams();
		// The listener's onProcessExit starts this service again by its action name.
		ServiceDaemon.runMe(this, extraparams,
				new String[] { "com.sylator.android" },
				new ProguardListener());
	}

	/**
	 * Local binding only: clients cast the returned IBinder to EGBinder to reach the service and
	 * call sendMsg directly.
	 */
	public class EGBinder extends Binder {
		public EGService getService() {
			return EGService.this; // 返回Service实例，调用此Service其他方法
		}
	}

	/**
	 * Worker threads post results here, so the login broadcast and the monitor start run on this
	 * handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OK:
				_sendBroadcast();
				_startEGMonitorService();
				EGMonitorService.isReconnect = false;
				break;
			case FAILED:
				break;
			case 1:
				_reconnect();
				break;
			}
		};
	};

	/**
	 * The stored token serves as the password. If no record is found, hostId and pwd keep their
	 * earlier values and FAILED is returned.
	 */
	private int _initLoginInfo() {
		mineInfo = LoginStatus.getLoginInfo(getBaseContext());
		if (mineInfo != null) {
			EGLoger.i(TAG, "info = " + mineInfo);

			hostId = mineInfo.getUserId();
			pwd = mineInfo.getToken();
			loginType = 3;

			if (!_isLoginInfoInvalid())
				return OK;
		}
		EGLoger.i(TAG, "init login info failed");
		return FAILED;
	}

	private boolean _isLoginInfoInvalid() {
		return hostId == -1 || pwd == null || pwd.equals("")
				|| hostId == -1 ? true : false;
	}

	/**
	 * Each success replaces action with a fresh UserAction; the listener methods below are the
	 * only path into receiving and reconnecting.
	 */
	private int _initUserAction() {
		if (_initLoginInfo() == OK) {
			action = new UserAction();

			// 设置收发包状态回调函数
			action.setSendReceive(new UserAction.SendReceiveListener() {

				@Override
				public void send() {
				}

				@Override
				public void receive() {
					// Each receive notification starts its own reader thread.
					_receive();
				}

				@Override
				public void close() {
					_disconnect();
				}

				@Override
				public void reconnect() {
					EGLoger.i(TAG, "EGService reconnect");
					_disconnect();
					_reconnect();
				}

			});
		} else {
			EGLoger.i(TAG, "init user action failed");
			return FAILED;
		}
		return OK;
	}

	/**
	 * Only a status of 0 from both login and connect counts as success; any other outcome sets
	 * EGMonitorService.isReconnect and starts the monitor.
	 */
	private void _loginConnect() {
		new Thread() {

			@Override
			public void run() {
				int status = -1;
				status = action.userLoginRequest("" + hostId, pwd, loginType);
				if (status == 0) {
					status = action.userConnectRequest();
					if (status == 0) {
						isConnect = true;
						handler.sendEmptyMessage(OK);
					}
				}

				if (!isConnect) {
					EGMonitorService.isReconnect = true;
					_startEGMonitorService();
				}

			}

		}.start();
	}

	private void _disconnect() {
		isConnect = false;
		if (null != action)
			action.userDisconnect();
	}

	/**
	 * With an existing action, only the credentials are reloaded and the same UserAction and its
	 * listener are reused.
	 */
	private void _reconnect() {
		if (action == null) {
			if (_initUserAction() == OK)
				_loginConnect();
		} else {
			// action 不为空时，重新读取登录信息
			if (_initLoginInfo() == OK)
				_loginConnect();

		}
	}

	private void _startEGMonitorService() {
		if (EGApplication.isEGMonitorServiceStart == false) {
			Intent intent = new Intent(this, EGMonitorService.class);
			startService(intent);
		}
	}

	private void _stopEGMonitorService() {
		Intent intent = new Intent(this, EGMonitorService.class);
		stopService(intent);
	}

	/**
	 * Each call handles at most the head of the send queue, under the queue's lock so concurrent
	 * callers take different heads. While disconnected the head is dropped and failed() is called;
	 * a failed send is not put back.
	 */
	public void sendMsg(final OnSendListener onSendListener) {

		new Thread() {
			@Override
			public void run() {
				synchronized (sendQueue) {
				if (sendQueue.isSendQueueReady()) {
					if (!isConnect) {
						onSendListener.failed();
						sendQueue.remove(0);
					} else {
						String pkg = sendQueue.get(0); // 获取第一个消息
						sendQueue.remove(0);
						int result = action.userSend(pkg); // 发包
						if (result == 0)
							_sendMsgSuccessBroadcast();
						else
							onSendListener.failed();
					}
				}
				}
			}
		}.start();
	}

	private void _sendMsgSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("chatMsgSendSuccessAction");
		context.sendBroadcast(intent);
	}

	/**
	 * Locking on the service serializes reader threads, so data is not overwritten between the
	 * read and _unpackage.
	 */
	private void _receive() {
		new Thread() {

			@Override
			public void run() {
				synchronized (EGService.this) {
					if (action.userReceiveMsg() == 0) {
						EGService.this.data = action.getData();
						_unpackage(data);
					}
				}
			}

		}.start();
	}

	/**
	 * The packet type and the JSON body are read separately; a packet whose body comes back null
	 * is dropped.
	 */
	private void _unpackage(String data) { // 解包
		if (data != null) {
			int type = MsgEntity.getJsonDataType(data);
			String jsonStr = MsgEntity.getJsonStr(data);
			if (jsonStr != null)
				_distribute(type, jsonStr, data);
		}
	}

	private void _distribute(int type, String json, String data) {

		MsgEntity entity = new MsgEntity();

		switch (type) {
		// Only a heartbeat that unpacks with status 0 clears the monitor's reconnect flag.
		case 51: // 心跳
			if (entity.UnpackageHeart(json) == 0) {
				EGLoger.i(TAG, "Heart OK");
				EGMonitorService.setReconnect(false);
			}
			break;
		// The monitor is stopped as well as the link, and the raw packet travels in the
		// broadcast's data extra.
		case 61: // 被踢下线
			_disconnect();
			_stopEGMonitorService();
			_sendKickoffBroadcast();
			break;
		// Only the sender id is logged from the parsed message; the raw packet in data is what
		// gets queued.
		case 33: // 收到消息
			MsgEntity.MsgUnpackage(data);

			ChatMsgTxtData msgTxtData = MsgEntity.GetMsgTxt();
			int sendId = msgTxtData.getSendId();
			EGLoger.i(TAG, " 33 received sendid: " + sendId);

			_saveMsgReceived();
			break;
		}
	}

	/**
	 * Runs inside _receive's lock on the service, so data still holds the packet just read.
	 */
	private void _saveMsgReceived() {
		EGLoger.i(TAG, " 33 received : " + this.data);
		receiveQueue.add(this.data); // 放入receiveQueue
		receiveQueue.save();
		setData("");

	}

	private void _sendKickoffBroadcast() {
		Intent intent = new Intent();
		intent.setAction("kick_off");
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}

	private void _sendLogoutBroadcast() {
		Intent intent = new Intent();
		intent.setAction("appLogout");
		context.sendBroadcast(intent);
	}

	private void _sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("user_imlogin");
		context.sendBroadcast(intent);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private void _registerBroadcast() {
		if (null == broadcast) {
			broadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("msgAck");
			filter.addAction("serviceDisconnect");
			filter.addAction("serviceReconnect");
			filter.addAction("servicemMonitor");
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			BroadcastHelper.registerReceiver(this, broadcast, filter);
		}
	}

	/**
	 * Nulled so that a later onStartCommand registers the receiver again.
	 */
	private void _unregisterBroadcast() {
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

}
