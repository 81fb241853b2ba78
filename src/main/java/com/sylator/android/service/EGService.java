/*
 * Runs the chat connection in the background. It logs in to the message server on a worker thread,
 * sends queued packets from BaseApplication.sendQueue, and stores incoming packets in the shared
 * EGDatabase. After a successful connect, the handler starts a save thread that polls
 * BaseApplication.receiveQueue. UserAction callbacks drive the two directions: send() dispatches
 * on fields that ReceiveBroadCast has just set, and receive() unpacks one packet and routes it in
 * _distribute. Routed packets either go to the bound UI listener, when they belong to the open
 * chat window, or to the receive queue. The save thread writes queued packets to the database and
 * queues acks, which reach the wire through a "msgAck" broadcast that this service itself
 * receives.
 */
package com.sylator.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.ChatMsgImgData;
import com.sylator.android.bean.ChatMsgToReadData;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.GroupChatMsgData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.bean.GroupMemberInfo;
import com.sylator.android.bean.GroupMsgToReadData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.msgplatform.mode.MsgAckData;
import com.sylator.android.bean.SysEgData;
import com.sylator.android.bean.SysMsgData;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.util.msg.MsgEntity;
import com.sylator.android.util.msg.UserAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EGService extends Service {
	/**
	 * Log tag shared by every log line in this service.
	 */
	private static final String TAG = "MsgEntity" ; 
	
	/**
	 * Created by _initUserAction once login info is valid; all network calls and the connection
	 * callbacks go through it.
	 */
	private UserAction action = null;
	private int hostId = -1;
	private String loginPwd = null;
	private int accountType = -1;
	/**
	 * Set to true only after both login and connect succeed in _loginConnect. sendMsg reads it to
	 * decide between sending the queue head and dropping it.
	 */
	private boolean isConnect = false;
	/**
	 * Result codes compared against the int results of UserAction calls and the local init
	 * helpers.
	 */
	private final int FAILED = -1;
	private final int OK = 0;
	
	private Context context = null;
	/**
	 * Last raw packet read in _receive. _saveMsgToReadReceive, _saveGroupMsgToReadReceive and the
	 * kickoff broadcast read this field rather than a parameter.
	 */
	private String data = null;
	/**
	 * Set by ReceiveBroadCast together with sendMsgType and the id/content fields. _send consumes
	 * and clears it so each broadcast triggers at most one send.
	 */
	private boolean isSend = false;
	private int sendMsgType = -1;
	private int idSend = -1;
	private int idReceive = -1;
	private String content = null;
	private String url = null;
	private int chatType = -1;
	/**
	 * Position of the image being sent in the caller's list. It is echoed back in the send-success
	 * broadcast so the sender can mark that item.
	 */
	private int index = -1;
	/**
	 * Id of the chat currently on screen, set through the binder. _distribute compares it with the
	 * sender id (single chat) or the group id (group chat).
	 */
	private int chatWindowUserId = -1;
	/**
	 * Open chat kind as used by _distribute: 0 matches single-chat images, 1 matches group
	 * messages.
	 */
	private int chatWindowType = -1;
	
	private EGDatabase db = null;
	private ReceiveBroadCast broadcast = null;
	private boolean isScreenOff = false;
	private Vibrator vibrator = null;
	/**
	 * Vibration length in milliseconds used by _notifycation when the screen is on.
	 */
	private final int VIBRATE_DURATION = 300;
	private boolean isVibrate = true;
	private boolean isSound = true;
	private SharedPreferences sp = null;
	
	private OnReceiveListener onReceiveListener = null;
	private OnSendListener onSendListener = null;
	/**
	 * Set by onStartCommand type 2 when an intent carries a packet. The first successful connect
	 * then sends that packet and clears the flag.
	 */
	private boolean isRetry = false;
	
	private ChatMsgData chatMsgData = null;
	private MessageData msgData = null;
	// 没有界面设置监听时什么也不刷新，收到的消息照样保存、回执
	private UpdateUIListener updateUIListener = new UpdateUIListener() {
		public void updateUI() {
		}
	};
	/**
	 * Scratch list of acks, reused by every save method. Each method clears it before filling it,
	 * so it holds only the acks of the latest save.
	 */
	private List<MsgAckData> ackList = new ArrayList<MsgAckData>();
	/**
	 * Loop condition of the save thread. It is volatile so that the false written by onDestroy on
	 * another thread ends the loop.
	 */
	private volatile boolean isSave = true;
	/**
	 * Makes _saveThread start its polling thread at most once per service instance, even though
	 * every connect calls it.
	 */
	private boolean isSaveThreadStarted = false;
	
	/**
	 * Returned from onBind so bound clients can reach this instance and set listeners and the open
	 * chat window.
	 */
	private final IBinder binder = new EGBinder();
	
	/**
	 * Runs follow-up work off the login worker thread. Message 0 is posted after a successful
	 * login and connect; message 1 triggers a reconnect.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Connect sequence: tell listeners we are connected, make sure the save thread
				// runs, start the monitor service, then clear the monitor's reconnect flag.
				_sendServiceConnectedBroadcast();
				_saveThread();
				_startEGMonitorService();
				EGMonitorService.isReconnect = false;
				
				// A packet queued by onStartCommand type 2 is the only queue entry at this point,
				// so this sendMsg call takes it from the head.
				if(isRetry) {
					isRetry = false;
					sendMsg(new OnSendListener() {
						
						@Override
						public void failed() {
							Log.i(TAG, "retry failed");
						}
					});
				}
				// Asks the server for the to-read counts. The reply is packet type 81, which
				// _distribute stores and answers with further requests.
				String toReadRequest = MsgEntity.JsonChatToReadRequestPKG(hostId);
				BaseApplication.sendQueue.add(toReadRequest);
				sendMsg(new OnSendListener() {
					
					@Override
					public void failed() {
						Log.i(TAG, "81 failed");
					}
				});
				break;
			case 1:
				_reconnect();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Type 1 restarts the connection. Type 2 does the same and also re-queues one packet to send
	 * after connecting. Any other value, or a null intent, changes nothing.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "service onStartCommand");
		if(intent != null) {
			int type = intent.getIntExtra("type", -1);
			Log.i(TAG, "type : " + type);
			switch(type) {
			case 1:
				// Drops any existing connection before building a new UserAction, so a restart
				// never leaves two live sessions.
				_disconnect();
				context = getBaseContext();
				BaseApplication.isEGServiceStart = true;
				_registerBroadcast();
				_dbOpen();
				if(_initUserAction() == OK) {
					_loginConnect();
				}
				break;
			case 2:
				_disconnect();
				
				context = getBaseContext();
				BaseApplication.isEGServiceStart = true;
				_registerBroadcast();
				_dbOpen();
				if(_initUserAction() == OK) {
					_loginConnect();
				}
				
				// The queue is replaced rather than appended to. Login runs on a worker thread, so
				// the packet is queued before the handler's connect step reads isRetry.
				String data = intent.getStringExtra("data");
				if(data != null) {
					isRetry = true;
					BaseApplication.sendQueue.clear();
					BaseApplication.sendQueue.add(data);
				}
				break;
			}
		}
		// Asks the system to restart the service after it is killed.
		return START_STICKY_COMPATIBILITY;
	}
	
	/**
	 * Closes the database and the connection, stops the save loop and stops the monitor service
	 * before the service goes away.
	 */
	public void onDestroy() {
		Log.i(TAG, "service destroy");
		_dbClose();
		_unregisterBroadcast();
		_disconnect();
		isSave = false;
		_stopEGMonitorService();
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Reads the vibrator and the settings preferences once. It then registers for broadcasts,
	 * opens the database and starts login when the login info is usable.
	 */
	public void onCreate() {
		Log.i(TAG, "service create");
		context = getBaseContext();
		vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
		sp = getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		BaseApplication.isEGServiceStart = true;
		_registerBroadcast();
		_dbOpen();
		if(_initUserAction() == OK) {
			_loginConnect();
		}
	}

	/**
	 * Reuses the application-wide database when it is open; otherwise it opens a new one and
	 * publishes it back to BaseApplication so other code shares it.
	 */
	private void _dbOpen() {
		db = BaseApplication.db;
		if(db == null || !db.isOpen()) {
			db = new EGDatabase(context);
			db.open();
			BaseApplication.db = db;
		}
	}
	
	/**
	 * Closes the shared database if it is open, leaving the closed instance in BaseApplication.
	 * _dbOpen replaces it on the next use.
	 */
	private void _dbClose() {
		db = BaseApplication.db;
		if(db.isOpen()) {
			db.close();
			BaseApplication.db = db;
		}
	}
	
	/**
	 * Copies id, password and account type from BaseApplication.mineInfo. It returns OK only when
	 * mineInfo exists and the resulting id and password pass _isLoginInfoInvalid.
	 */
	private int _initLoginInfo() {
		if(BaseApplication.mineInfo != null) {
			Log.i(TAG, "info = " + BaseApplication.mineInfo.toString());
			hostId = BaseApplication.mineInfo.id;
			loginPwd = BaseApplication.mineInfo.pwd;
			accountType = BaseApplication.mineInfo.accountType;
			// For account type 2 the stored password is not used: the login password is the MD5 of
			// the id, salt and openId plus a fixed suffix string, in that order.
			if(accountType == 2) {
				loginPwd = EGEncrypt.MD5(String.valueOf(hostId) + BaseApplication.mineInfo.salt + BaseApplication.mineInfo.openId + "YOUR_LOGIN_SALT");
			}
			if(!_isLoginInfoInvalid()) {
				return OK;
			}
		}
		Log.i(TAG, "init login info failed");
		return FAILED;
	}
	
	/**
	 * Reports invalid when the id is still -1 or the password is null or empty.
	 */
	private boolean _isLoginInfoInvalid() {
		if(hostId == -1 ||
		   loginPwd == null ||
		   loginPwd.equals("") ||
		   hostId == -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a new UserAction only if login info loads. Its callbacks tie socket events to this
	 * service: send and receive run the dispatchers, close disconnects, and reconnect tears down
	 * then logs in again.
	 */
	private int _initUserAction() {
		int isUserActionInit = FAILED;
		if(_initLoginInfo() == OK) {
			action = new UserAction();
			action.setSendReceive(new UserAction.SendReceiveListener() {
				
				@Override
				public void send() {
					_send();
				}
				
				@Override
				public void receive() {
					_receive();
				}
				
				@Override
				public void close() {
					_disconnect();
				}
				
				@Override
				public void reconnect() {
					Log.i(TAG, "EGService reconnect");
					_disconnect();
					_reconnect();
				}
			});
			isUserActionInit = OK;
		} else {
			Log.i(TAG, "init user action failed");
		}
		
		return isUserActionInit;
	}
	
	/**
	 * Login and connect block on the network, so they run on a new thread. Only when both return
	 * OK is isConnect set and message 0 posted. Any failure instead flags the monitor service to
	 * reconnect and starts it.
	 */
	private void _loginConnect() {
		new Thread() {
			public void run() {
				int isLoginSuccess = FAILED;
				isConnect = false;
				isLoginSuccess = action.userLoginRequest(hostId + "", loginPwd, accountType);
				if (isLoginSuccess == OK) {
					int isConnectSuccess = action.userConnectRequest();
					if (isConnectSuccess == OK) {
						isConnect = true;
						handler.sendEmptyMessage(0);
					}
				}
				if(isConnect == false) {
					EGMonitorService.isReconnect = true;
					_startEGMonitorService();
				}
			}
		}.start();
	}
	
	private void _disconnect() {
		if(action != null) {
			action.userDisconnect();
		}
	}
	
	/**
	 * Reopens the database, then re-logs in. It builds a UserAction first if none exists;
	 * otherwise it refreshes the login info in case mineInfo changed.
	 */
	private void _reconnect() {
		_dbOpen();
		if(action == null) {
			if(_initUserAction() == OK) {
				_loginConnect();
			}
		} else {
			if(_initLoginInfo() == OK) {
				_loginConnect();
			}
		}
	}
	
	/**
	 * Starts the monitor service only when BaseApplication reports it is not running yet.
	 */
	private void _startEGMonitorService() {
		if(!BaseApplication.isEGMonitorServiceStart) {
			Intent intent = new Intent(EGService.this, EGMonitorService.class);
			startService(intent);
		}
	}
	
	private void _stopEGMonitorService() {
		Intent intent = new Intent(EGService.this, EGMonitorService.class);
		stopService(intent);
	}
	
	/**
	 * Called through the UserAction send callback. Message types 1 and 2 send chat content, 5 to 8
	 * send read-state requests using the ids set by the last broadcast, and 9 drains one queued
	 * packet such as an ack.
	 */
	private void _send() {
		if(isSend) {
			isSend = false;
			switch(sendMsgType) {
			case 1:
				_sendTxtMsg();
				break;
			case 2:
				_sendImgMsg();
				break;
			case 5:
				_sendChatToReadMsg();
				break;
			case 6:
				_sendSystemToReadMsg();
				break;
			case 7:
				_sendChatMsgToReadMsg();
				break;
			case 8:
				_sendChatReadDoneMsg();
				break;
			case 9:
				sendMsg(new OnSendListener(){

					@Override
					public void failed() {
						Log.i(TAG, "92 failed");
					}
					
				});
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each call starts a thread that sends at most one packet, the queue head, while holding the
	 * queue's lock so concurrent calls never take the same entry. When not connected the head is
	 * still removed after failed(), so that packet is lost rather than retried.
	 */
	public void sendMsg(final OnSendListener onSendListener) {
		new Thread() {
			public void run() {
				synchronized (BaseApplication.sendQueue) {
					if(isSendQueueReady()) {
						if(!isConnect) {
							onSendListener.failed();
							BaseApplication.sendQueue.remove(0);
						} else {
							String data = BaseApplication.sendQueue.get(0);
							BaseApplication.sendQueue.remove(0);
							int isSendSuccess = action.userSend(data);
							if(isSendSuccess == OK) {
								_sendMsgSuccessBroadcast();
							} else {
								onSendListener.failed();
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Sends the text held in content from idSend to idReceive and broadcasts success; a failure is
	 * silent.
	 */
	private void _sendTxtMsg() {
		new Thread() {
			public void run() {
				int isSendSuccess = action.userSendMsg(idReceive, idSend, content);
				if(isSendSuccess == OK) {
					_sendMsgSuccessBroadcast();
				}
			};
		}.start();
	}

	private boolean isSendQueueReady() {
		return BaseApplication.sendQueue.size() > 0;
	}
	
	/**
	 * Does nothing when no image is selected. If no url came with the broadcast, it falls back to
	 * the first selected image and reports index 0.
	 */
	private void _sendImgMsg() {
		if(BaseApplication.imgList.size() < 1) {
			Log.i(TAG, "no image selected");
		} else {
			if(url == null) {
				url = BaseApplication.imgList.get(0);
				index = 0;
			}
			new Thread() {
				public void run() {
					int isSendSuccess = action.userSendImg(idReceive, idSend, url);
					if(isSendSuccess == OK) {
						_sendMsgSuccessBroadcast();
					}
				};
			}.start();
		}
	}
	
	/**
	 * The four methods below each send one read-state request on their own thread, using the ids
	 * captured by the last broadcast; the result is only logged.
	 */
	private void _sendChatToReadMsg() {
		new Thread() {
			public void run() {
				int isToReadSuccess = action.userSendChatToRead(idSend);
				if(isToReadSuccess == OK) {
					Log.i(TAG, "chat to read equest success");
				}
			}
		}.start();
	}
	
	private void _sendSystemToReadMsg() {
		new Thread() {
			public void run() {
				int isToReadSuccess = action.userSendSystemToRead(idSend);
				if(isToReadSuccess == OK) {
					Log.i(TAG, "chat to read equest success");
				}
			}
		}.start();
	}
	
	private void _sendChatMsgToReadMsg() {
		new Thread() {
			public void run() {
				int isToReadSuccess = action.userSendChatMsgToRead(idReceive, idSend);
				if(isToReadSuccess == OK) {
					Log.i(TAG, "chat to read equest success");
				}
			}
		}.start();
	}
	
	private void _sendChatReadDoneMsg() {
		new Thread() {
			public void run() {
				int isReadDoneSuccess = action.userSendChatMsgReadDone(idReceive, idSend, chatType);
				if(isReadDoneSuccess == OK) {
					Log.i(TAG, "chat to read equest success");
				}
			}
		}.start();
	}
	
	/**
	 * Locks on the service so only one packet is read and routed at a time. The raw packet is kept
	 * in data because some save paths reread it from there.
	 */
	private void _receive() {
		new Thread() {
			public void run() {
				synchronized (EGService.this) {
					int isReceiveSuccess = action.userReceiveMsg();
					if(isReceiveSuccess == OK) {
						data = action.getData();
						_unpackage(data);
					}
				}
			};
		}.start();
	}
	
	/**
	 * Splits the raw packet into its type and JSON body. Packets with no body are dropped before
	 * routing.
	 */
	private void _unpackage(String data) {
		if(data != null) {
			int dataType = MsgEntity.getJsonDataType(data); 
			String json = MsgEntity.getJsonStr(data);
			if(json != null) {
				_distribute(dataType, json, data);
			}
		}
	}
	
	/**
	 * Routes one packet by type. Chat and group messages for the open window are handed straight
	 * to the UI listener, with a vibrate or sound. Others go to the receive queue for the save
	 * thread. Heartbeat, kickoff, group-change and to-read-count packets are handled here
	 * directly.
	 */
	private void _distribute(final int dataType, final String json, final String data) {
		GroupChatMsgData chatGroupMsgData = null;
		ChatMsgImgData chatImgMsgData = null;
		ChatMsgTxtData chatTxtMsgData = null;
		MsgEntity entity = new MsgEntity();
		switch (dataType) {
		case 31:
		case 41:
		case 131:
		case 141:
			// These types are forwarded only when a listener is set; with no listener they are
			// dropped.
			if(onReceiveListener != null) {
				onReceiveListener.receive(data);
			}
			break;
		case 33:
			// Text type: the parsed message is read back through MsgEntity.GetMsgTxt, so unpack
			// must run first. Unlike images and group messages, this match checks only the sender
			// id, not chatWindowType.
			MsgEntity.MsgUnpackage(data);
			chatTxtMsgData = MsgEntity.GetMsgTxt();
			int sendId = chatTxtMsgData.getSendId();
			if(sendId == chatWindowUserId) {
				_notifycation();
				onReceiveListener.receive(data);
			} else {
				_saveMsgReceived(data);
			}
			break;
		case 43:
			MsgEntity.MsgUnpackage(data);
			chatImgMsgData = MsgEntity.GetMsgImg();
			int id = chatImgMsgData.getSendId();
			if(id == chatWindowUserId && chatWindowType == 0) {
				_notifycation();
				onReceiveListener.receive(data);
			} else {
				_saveMsgReceived(data);
			}
			break;
		case 51:
			// A heartbeat result of 0 tells the monitor service that no reconnect is needed.
			int result = entity.UnpackageHeart(json);
			if (result == 0) {
				Log.i(TAG, "Heart OK");
				EGMonitorService.setReconnect(false);
			}
			break;
		case 61:
			// Server kicked this session: close the connection, stop the monitor so it does not
			// reconnect, and broadcast the raw packet to the UI.
			_disconnect();
			_stopEGMonitorService();
			_sendKickoffBroadcast();
			break;
		case 81:
			// save the to-read counts, then request the system messages to read
			_saveMsgToReadReceive();
			_loadServerSystemMessageData();
			break;
		case 82:
			// Same as type 81, but the follow-up request asks for the group to-read list.
			_saveMsgToReadReceive();
			_loadGroupAllToReadMessageData();
			break;
		case 83:
		case 152:
			Log.i(TAG, "receive to read");
			_saveMsgReceived(data);
			break;
		case 101:
			// receive add request
			Log.i(TAG, "receive add request");
			onReceiveListener.receive(data);
			break;
		case 103:
		case 111:
			_saveMsgReceived(data);
			break;
		case 104:
		case 3304:
			// MsgUnpackage returns the packet's own type; the add-agree broadcast fires only when
			// that type is 104 or 3304.
			result = MsgEntity.MsgUnpackage(data);
			if (result == 3304 || result == 104) {
				_sendAddAgreeBroadcast();
			}
			break;
		case 121:// create
		case 122:// add member
		case 123:// exit
		case 125:// remove
		case 126:// rename
			// Group membership changes are not stored here. Each type becomes its own broadcast
			// action carrying the raw packet.
			_sendGroupBaseBroadcast(dataType, data);
			break;
		case 133:
		case 143:
			MsgEntity.MsgUnpackage(data);
			chatGroupMsgData = MsgEntity.getGroupChatMsgData();
			int groupId = chatGroupMsgData.getGroupId();
			Log.i(TAG, "groupId = " + groupId + ", chatWindowUserId = " + chatWindowUserId + ", chatWindowType = " + chatWindowType);
			// Group messages match the open window only when it shows this group, that is, its id
			// equals the group id and the window type is 1.
			if(groupId == chatWindowUserId && chatWindowType == 1) {
				_notifycation();
				onReceiveListener.receive(data);
			} else {
				_saveMsgReceived(data);
			}
			break;
		case 151:
			// receive group msg to read
			_saveGroupMsgToReadReceive();
			
			_sendSystemToReadDoneBroadcast();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Queues the raw packet for the save thread and clears the last-packet field.
	 */
	private void _saveMsgReceived(String data) {
		_dbOpen();
		BaseApplication.receiveQueue.add(data);
		setData("");
	}
	
	/**
	 * Merges the server's unread counts into the message list. For example, a row with 3 unread
	 * plus an incoming count of 2 is stored as 5. New senders are inserted. Each sender also gets
	 * a chat to-read request so the messages themselves are fetched. The parsed list is cleared
	 * afterwards so the next unpack starts empty.
	 */
	private synchronized void _saveMsgToReadReceive() {
		_dbOpen();
		MsgEntity.MsgUnpackage(data);
		List<MessageData> msgDataList = MsgEntity.GetMsgDataList();
		if(!msgDataList.isEmpty()) {
			int len = msgDataList.size();
			for(int i = 0; i < len; i++) {
				MessageData data = msgDataList.get(i);
				if(data  != null) {
					int userId = data.getId();
					if(db.isMsgExist(userId)) {
						Log.i(TAG, userId + " exist");
						int num = db.queryMsg(userId).getNum();
						num += data.getNum();
						data.setNum(num);
						db.update(userId, data);
					} else {
						Log.i(TAG, userId + " not exist");
						db.insert(data);
					}
					String chatMsgToReadRequest = MsgEntity.JsonChatMsgToReadRequestPKG(hostId, userId);
					BaseApplication.sendQueue.add(chatMsgToReadRequest);
					sendMsg(new OnSendListener(){

						@Override
						public void failed() {
							Log.i(TAG, "83 failed");
						}
						
					});
				}
			}
		}
		MsgEntity.ClearMsgDataList();
	}
	
	/**
	 * Group counterpart of _saveMsgToReadReceive: adds incoming counts to the stored group unread
	 * count and queues a group to-read request per group.
	 */
	private synchronized void _saveGroupMsgToReadReceive() {
		_dbOpen();
		MsgEntity.MsgUnpackage(data);
		List<MessageData> msgDataList = MsgEntity.GetMsgDataList();
		if(!msgDataList.isEmpty()) {
			int len = msgDataList.size();
			for(int i = 0; i < len; i++) {
				MessageData data = msgDataList.get(i);
				if(data  != null) {
					int groupId = data.getId();
					if(db.isGroupMsgExist(groupId)) {
						Log.i(TAG, groupId + " exist");
						int num = db.queryGroupMsg(groupId).getNum();
						num += data.getNum();
						data.setNum(num);
						db.updateGroup(groupId, data);
					} else {
						Log.i(TAG, groupId + " not exist");
						db.insert(data);
					}
					String chatMsgToReadRequest = MsgEntity.JsonGroupToReadRequestPKG(hostId, groupId);
					BaseApplication.sendQueue.add(chatMsgToReadRequest);
					sendMsg(new OnSendListener(){

						@Override
						public void failed() {
							Log.i(TAG, "152 failed");
						}
						
					});
				}
			}
		}
		MsgEntity.ClearMsgDataList();
	}
	
	/**
	 * Preferences are read on every call, so settings changes apply at once. With the screen off
	 * it plays the sound if enabled; with the screen on it vibrates for VIBRATE_DURATION if
	 * enabled.
	 */
	private void _notifycation() {
		isVibrate = sp.getBoolean("shake", true);
		isSound = sp.getBoolean("sound", true);
		if(isScreenOff) {
			if(isSound) {
				EGNotifycation.play(context);
			}
		} else {
			if(isVibrate) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
		
	}
	
	/**
	 * Carries the current index field, which only image sends set; text sends report whatever
	 * index was left from earlier.
	 */
	private void _sendMsgSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("chatMsgSendSuccessAction");
		intent.putExtra("index", index);
		context.sendBroadcast(intent);
	}
	
	private void _sendServiceConnectedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("serviceConnected");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Queues the request for every group's unread messages and sends it; the reply arrives as
	 * packet type 151.
	 */
	private void _loadGroupAllToReadMessageData() {
		String groupAllToReadRequest = MsgEntity.JsonGroupAllToReadRequestPKG(hostId);
		BaseApplication.sendQueue.add(groupAllToReadRequest);
		sendMsg(new OnSendListener(){

			@Override
			public void failed() {
				Log.i(TAG, "151 failed");
			}
		});
	}
	
	/**
	 * Queues the system to-read request and sends it; the reply arrives as packet type 82.
	 */
	private void _loadServerSystemMessageData() {
		String systemToReadRequest = MsgEntity.JsonSystemToReadRequestPKG(hostId);
		BaseApplication.sendQueue.add(systemToReadRequest);
		sendMsg(new OnSendListener(){

			@Override
			public void failed() {
				Log.i(TAG, "82 failed");
			}
		});
	}
	
	private void _sendSystemToReadDoneBroadcast() {
		Intent intent = new Intent();
		intent.setAction("systemToReadResponseAction");
		context.sendBroadcast(intent);
	}
	
	private void _sendAddAgreeBroadcast() {
		Intent intent = new Intent();
		intent.setAction("receiveAddRequestDone");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Includes the last raw packet so receivers can read the server's kickoff details.
	 */
	private void _sendKickoffBroadcast() {
		Intent intent = new Intent();
		intent.setAction("kickoff");
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
	
	private void _sendLogoutBroadcast() {
		Intent intent = new Intent();
		intent.setAction("appLogout");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Maps group packet types to actions. An unknown type still sends a broadcast, with no action
	 * set.
	 */
	private void _sendGroupBaseBroadcast(int dataType, String data) {
		Intent intent = new Intent();
		switch(dataType) {
		case 121:
			intent.setAction("groupCreateRequestAction");
			break;
		case 122:
			intent.setAction("groupAddMemberRequestAction");
			break;
		case 123:
			intent.setAction("groupExitRequestAction");
			break;
		case 125:
			intent.setAction("groupRemoveRequestAction");
			break;
		case 126:
			intent.setAction("groupRenameRequestAction");
			break;
		default:
			break;
		}
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getChatWindowUserId() {
		return chatWindowUserId;
	}

	public void setChatWindowUserId(int chatWindowUserId) {
		this.chatWindowUserId = chatWindowUserId;
	}

	public int getChatWindowType() {
		return chatWindowType;
	}

	public void setChatWindowType(int chatWindowType) {
		this.chatWindowType = chatWindowType;
	}
	
	// acks are sent in packages of at most 60 entries, 10 ms apart
	private void _sendAck() {
		if(BaseApplication.mineInfo != null) {
			int receiveId = BaseApplication.mineInfo.id;
			Intent intent = new Intent();
			intent.setAction("msgAck");
			intent.putExtra("type", 9);
			for(int start = 0; start == 0 || start < ackList.size(); start += 60) {
				if(start > 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				String pkg = MsgEntity.JsonMsgAckRequestPKG(receiveId, ackList.subList(start, Math.min(start + 60, ackList.size())));
				BaseApplication.sendQueue.add(pkg);
				context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * The polling thread takes the head of the receive queue, unpacks it and runs the matching
	 * save method, sleeping 100 ms between polls. The save methods read the parsed result back
	 * through MsgEntity getters, so they must run right after MsgUnpackage on this thread.
	 */
	private void _saveThread() {
		if(isSaveThreadStarted) {
			return;
		}
		isSaveThreadStarted = true;
		new Thread() {
			public void run() {
				while(isSave) {
					if (_isReceQueneReady()) {
						String quene = BaseApplication.receiveQueue.get(0);
						BaseApplication.receiveQueue.remove(0);
						switch (MsgEntity.MsgUnpackage(quene)) {
						case 33:
							_saveTxt();
							break;
						case 43:
							_saveImg();
							break;
						case 83:
							_saveChatToRead(); // chat msg to read
							break;
						case 103:
							_saveAdd(quene);
							break;
						case 111:
							_saveSys(quene);
							break;
						case 133:
							_saveGroupTxt();
							break;
						case 143:
							_saveGroupImg();
							break;
						case 152:
							_saveGroupToRead();
							break;
						default:
							break;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Stores one incoming text. It makes sure the chat table and contact exist, fetching the
	 * friend list and then the stranger's profile when the sender is unknown. It then inserts the
	 * chat row, bumps the sender's unread count by one, notifies and queues an ack. Sender 10000
	 * skips the contact lookup and gets a fixed name and an empty avatar.
	 */
	private synchronized void _saveTxt() {
		ChatMsgTxtData txtMsgData = MsgEntity.GetMsgTxt();
		int msgDataType = txtMsgData.getMsgType();
		int id = txtMsgData.getSendId();
		if(!db.isChatTableExist(id)) {
			db.addChatTableNameItem(id);
		}
		if(!db.isContactTableExist()){
			db.updateDatabase();
		}
		ContactData contactData = db.queryContact(id);
		if(contactData == null) {
			Log.i(TAG, "No friend info found, update contact book");
			_loadContactList();
			contactData = db.queryContact(id);
		}
		// If neither the local contacts nor the friend list know the sender, the stranger's
		// profile is fetched and saved. If that also fails, the message is dropped without an ack.
		if(contactData == null && id != 10000) {
			contactData = _loadStrangerInfo(id);
			if (contactData == null) {
				Log.i(TAG, "No match friend info found, remove this txt msg");
				return;
			}
			if(db.isContactExist(id)) {
				db.update(id, contactData);
			} else {
				db.insert(contactData);
			}
		}
		
		String nameTxt;
		String headUrl;
		int chatMsgType = 1;
		if(id == 10000) {
			nameTxt = "一起吧";
			headUrl = "";
			chatMsgType = txtMsgData.getMsgType();
		} else {
			nameTxt = contactData.getName();
			String remark = contactData.getRemark();
			// A non-empty remark replaces the contact name as the display name.
			if(remark != null && !remark.equals("")) {
				nameTxt = remark;
			}
			headUrl = contactData.getImageUrl().trim();
		}
		chatMsgData = new ChatMsgData();
		chatMsgData.setId(id);
		chatMsgData.setName(nameTxt);
		chatMsgData.setImageUrl(headUrl);
		chatMsgData.setChatMsgType(chatMsgType);
		chatMsgData.setMsgType(txtMsgData.getMsgType());
		chatMsgData.setMsgId(txtMsgData.getMsgId());
		chatMsgData.setMsgTxt(txtMsgData.getMsg());
		chatMsgData.setTimeStamp(txtMsgData.getTimeStamp());
		chatMsgData.setMineMsg(false);
		db.insert(id, chatMsgData);
		
		msgData = new MessageData();
		msgData.setType(msgDataType);
		msgData.setName(nameTxt);
		msgData.setId(id);
		msgData.setImageUrl(headUrl);
		msgData.setNum(1);
		msgData.setRequestName("");
		msgData.setRequestStatus(-1);
		msgData.setTime(chatMsgData.getTimeStamp());
		msgData.setMessage(chatMsgData.getMsgTxt());
		msgData.setDistance("1.5km");
		msgData.setRead(false);
		long _id;
		// An existing list row has its count incremented: 4 unread becomes 5. A new row starts at
		// 1.
		if(db.isMsgExist(id)) {
			int num = db.queryMsg(id).getNum();
			num++;
			msgData.setNum(num);
			_id = db.update(id, msgData);
		} else {
			_id = db.insert(msgData);
		}
		
		// The ack is queued only when the list row was written. The "msgAck" broadcast with type 9
		// makes this service's own receiver trigger one sendMsg.
		if(-1 != _id) {
			updateUIListener.updateUI();
			EGNotifycation.notify(context, msgData);
			ackList.clear();
			ackList.add(new MsgAckData(txtMsgData.getMsgId(), msgDataType));
			String pkg = MsgEntity.JsonMsgAckRequestPKG(txtMsgData.getReceiveId(), ackList);
			BaseApplication.sendQueue.add(pkg);
			Intent intent = new Intent();
			intent.setAction("msgAck");
			intent.putExtra("type", 9);
			context.sendBroadcast(intent);
		} else {
			Log.i(TAG, "update msg failed");
		}
	}
	
	/**
	 * Image version of _saveTxt. The image data is first saved to a local file through ImageUtil,
	 * and all database writes and the ack happen in its callback.
	 */
	private void _saveImg() {
		ChatMsgImgData imgMsgData = MsgEntity.GetMsgImg();
		imgMsgData.setBaseCode(MsgEntity.GetMsgImgBaseCode());
		int id = imgMsgData.getSendId();
		if(!db.isChatTableExist(id)) {
			db.addChatTableNameItem(id);
		}
		if(!db.isContactTableExist()){
			db.updateDatabase();
		}
		ContactData contactData = db.queryContact(id);
		if(contactData == null) {
			Log.i(TAG, "No friend info found, update contact book");
			_loadContactList();
			contactData = db.queryContact(id);
		}
		if(contactData == null) {
			contactData = _loadStrangerInfo(id);
			if (contactData == null) {
				Log.i(TAG, "No match friend info found, remove this img msg");
				return;
			}
			if(db.isContactExist(id)) {
				db.update(id, contactData);
			} else {
				db.insert(contactData);
			}
		}
		
		String nameTxt = contactData.getName();
		String remark = contactData.getRemark();
		if(remark != null && !remark.equals("")) {
			nameTxt = remark;
		}
		String headUrl = contactData.getImageUrl().trim();
		chatMsgData = new ChatMsgData();
		chatMsgData.setId(id);
		chatMsgData.setName(nameTxt);
		chatMsgData.setImageUrl(headUrl);
		chatMsgData.setChatMsgType(2);
		chatMsgData.setMsgType(imgMsgData.getMsgType());
		chatMsgData.setMsgId(imgMsgData.getMsgId());
		chatMsgData.setMsgUrl(imgMsgData.getBaseCode());
		chatMsgData.setTimeStamp(imgMsgData.getTimeStamp());
		chatMsgData.setMineMsg(false);
		// Copied into finals because the callback runs later. This local hostId is the message's
		// receiver id and shadows the field inside the callback.
		final int msgId = imgMsgData.getMsgId();
		final int hostId = imgMsgData.getReceiveId();
		ImageUtil.baseCodeToUrl(
			imgMsgData.getBaseCode(), 
			new ImageUtil.SaveDoneListener() {
		
                @Override
                public void complete(String url) {
                	Log.i(TAG, "url save = " + url);
                	int id = chatMsgData.getId();
					chatMsgData.setMsgUrl(url);
					long _id = db.insert(id, chatMsgData);
					if(-1 == _id) {
						Log.i(TAG, "insert failed");
					}
				
					MsgEntity.ClearMsgImg();
					
					msgData = new MessageData();
					msgData.setType(0);
					msgData.setName(chatMsgData.getName());
					msgData.setId(id);
					msgData.setImageUrl(chatMsgData.getImageUrl());
					msgData.setNum(1);
					msgData.setRequestName("");
					msgData.setRequestStatus(-1);
					msgData.setTime(chatMsgData.getTimeStamp());
					msgData.setMessage(getString(R.string.txt_message_image));
					msgData.setDistance("1.5km");
					msgData.setRead(false);
					long _id2;
					if(db.isMsgExist(id)) {
						int num = db.queryMsg(id).getNum();
						num++;
						msgData.setNum(num);
						_id2 = db.update(id, msgData);
					} else {
						_id2 = db.insert(msgData);
					}
					if(-1 != _id2) {
						updateUIListener.updateUI();
						EGNotifycation.notify(context, msgData);
						ackList.clear();
						ackList.add(new MsgAckData(msgId, 0));
						String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
						BaseApplication.sendQueue.add(pkg);
						Intent intent = new Intent();
						intent.setAction("msgAck");
						intent.putExtra("type", 9);
						context.sendBroadcast(intent);
					} else {
						Log.i(TAG, "update msg failed");
					}
                }

                // On a save error the chat row is still stored, with an empty image url. The
                // unread count is still bumped and the ack still sent, so the server does not
                // resend the message.
                @Override
                public void error(int errCode) {
                    Log.i(TAG, "url save errCode = " + errCode);
                    int id = chatMsgData.getId();
					chatMsgData.setMsgUrl("");
					long _id = db.insert(chatMsgData.getId(), chatMsgData);
					if(-1 == _id) {
						Log.i(TAG, "insert failed");
					}
				
					MsgEntity.ClearMsgImg();
					
					msgData = new MessageData();
					msgData.setType(0);
					msgData.setName(chatMsgData.getName());
					msgData.setId(id);
					msgData.setImageUrl(chatMsgData.getImageUrl());
					msgData.setNum(1);
					msgData.setRequestName("");
					msgData.setRequestStatus(-1);
					msgData.setTime(chatMsgData.getTimeStamp());
					msgData.setMessage(getString(R.string.txt_message_image));
					msgData.setDistance("1.5km");
					msgData.setRead(false);
					long _id2;
					if(db.isMsgExist(id)) {
						int num = db.queryMsg(id).getNum();
						num++;
						msgData.setNum(num);
						_id2 = db.update(id, msgData);
					} else {
						_id2 = db.insert(msgData);
					}
					if(-1 != _id2) {
						updateUIListener.updateUI();
						EGNotifycation.notify(context, msgData);
						ackList.clear();
						ackList.add(new MsgAckData(msgId, 0));
						String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
						BaseApplication.sendQueue.add(pkg);
						Intent intent = new Intent();
						intent.setAction("msgAck");
						intent.putExtra("type", 9);
						context.sendBroadcast(intent);
					} else {
						Log.i(TAG, "update msg failed");
					}
                }
		});
	}
	
	/**
	 * Stores each entry of a chat to-read list, updating the row that has the same message id or
	 * inserting a new one, so a repeated list does not duplicate messages. Entries whose sender
	 * cannot be resolved are skipped and not acked. The other entries are acked together through
	 * _sendAck.
	 */
	private void _saveChatToRead() {
		List<ChatMsgToReadData> chatToReadDataList = MsgEntity.GetChatToReadMsgDataList();
		if(chatToReadDataList == null || chatToReadDataList.isEmpty()) {
			return;
		}
		ContactData contactData = null;
		String nameTxt = "";
		String headUrl = "";
		ackList.clear();
		int len = chatToReadDataList.size();
		for(int i = 0; i < len; i++) {
			ChatMsgToReadData toReadData = chatToReadDataList.get(i);
			int id = toReadData.getSendId();
			if(!db.isChatTableExist(id)) {
				db.addChatTableNameItem(id);
			}
			if(!db.isContactTableExist()){
				db.updateDatabase();
			}
			contactData = db.queryContact(id);
			if(contactData == null) {
				Log.i(TAG, "No friend info found, update contact book");
				_loadContactList();
				contactData = db.queryContact(id);
			}
			if(contactData == null && id != 10000) {
				contactData = _loadStrangerInfo(id);
				if (contactData == null) {
					Log.i(TAG, "No match friend info found, remove this toread msg");
					continue;
				}
				if(db.isContactExist(id)) {
					db.update(id, contactData);
				} else {
					db.insert(contactData);
				}
			}
		
			if(id == 10000) {
				nameTxt = "一起吧";
				headUrl = "";
			} else {
				nameTxt = contactData.getName();
				String remark = contactData.getRemark();
				if(remark != null && !remark.equals("")) {
					nameTxt = remark;
				}
				headUrl = contactData.getImageUrl().trim();
			}
			ChatMsgData chatData = new ChatMsgData();
			chatData.setId(id);
			chatData.setName(nameTxt);
			chatData.setImageUrl(headUrl);
			chatData.setChatMsgType(1);
			chatData.setMsgType(toReadData.getMsgType());
			chatData.setMsgId(toReadData.getMsgId());
			int msgType = toReadData.getChatMsgType();
			// Entry type 0 is stored as text. Type 1 is stored as an image: the received url
			// first, replaced by ImageUtil.netToUrl's result when that is non-null.
			if(msgType == 0) {
				chatData.setChatMsgType(1);
				chatData.setMsgTxt(toReadData.getMsg());
			} else if(msgType == 1){
				chatData.setChatMsgType(2);
				chatData.setMsgUrl(toReadData.getMsg().trim());
				String url = ImageUtil.netToUrl(toReadData.getMsg().trim());
				if(url != null) {
					chatData.setMsgUrl(url);
				}
			}
			String timeStamp = toReadData.getTimeStamp();
			chatData.setTimeStamp(timeStamp);
			chatData.setMineMsg(false);
			long _id;
			if(db.queryChatByMsgId(id, toReadData.getMsgId()).size() > 0) {
				_id = db.update(id, toReadData.getMsgId(), chatData);
			} else {
				_id = db.insert(id, chatData);
			}
			
			if(-1 == _id) {
				Log.i(TAG, "update or insert failed");
			}
			ackList.add(new MsgAckData(toReadData.getMsgId(), toReadData.getMsgType()));
		}
		_sendAck();
		updateUIListener.updateUI();
		MsgEntity.ClearChatToReadMsgDataList();
	}
	
	/**
	 * Uses the friend-request data from the last unpack, re-unpacking this packet if the getter is
	 * empty. It stores a type 2 list row with request status 1, bumps the count when the row
	 * exists, and acks with type 2.
	 */
	private synchronized void _saveAdd(String quene) {
		SysMsgData sysMsgData = MsgEntity.getReceiveAddData();
		if(sysMsgData == null) {
			MsgEntity.MsgUnpackage(quene);
			sysMsgData = MsgEntity.getReceiveAddData();
			if(sysMsgData == null) {
				Log.i(TAG, "unpackage msg failed, discard");
				return;
			}
		}
		int id = sysMsgData.getSendId();
		msgData = new MessageData();
		msgData.setType(2);
		msgData.setName("好友请求");
		msgData.setId(id);
		msgData.setImageUrl(sysMsgData.getImageUrl());
		msgData.setNum(1);
		msgData.setRequestName(sysMsgData.getName());
		msgData.setRequestStatus(1);
		msgData.setTime(sysMsgData.getTimeStamp());
		msgData.setMessage(sysMsgData.getMsg());
		msgData.setDistance("1.5km");
		msgData.setRead(false);
		
		long _id;
		if(db.isMsgExist(id)) {
			int num = db.queryMsg(id).getNum();
			num++;
			msgData.setNum(num);
			_id = db.update(id, msgData);
		} else {
			_id = db.insert(msgData);
		}
		if(-1 != _id) {
			EGNotifycation.notifyAdd(context, msgData);
			updateUIListener.updateUI();
			ackList.clear();
			ackList.add(new MsgAckData(sysMsgData.getMsgId(), 2));
			String pkg = MsgEntity.JsonMsgAckRequestPKG(sysMsgData.getReceiveId(), ackList);
			BaseApplication.sendQueue.add(pkg);
			Intent intent = new Intent();
			intent.setAction("msgAck");
			intent.putExtra("type", 9);
			context.sendBroadcast(intent);
		} else {
			Log.i(TAG, "sysMsgData = " + sysMsgData);
			Log.i(TAG, "msgData = " + msgData);
			Log.i(TAG, "update msg failed + " + _id);
		}
	}
	
	/**
	 * Stores a system notice as a type 3 list row under the fixed system name. Unlike the other
	 * save methods, it queues no ack.
	 */
	private synchronized void _saveSys(String quene) {
		SysEgData sysEgData = MsgEntity.getReceiveSysData();
		if(sysEgData == null) {
			MsgEntity.MsgUnpackage(quene);
			sysEgData = MsgEntity.getReceiveSysData();
			if(sysEgData == null) {
				Log.i(TAG, "unpackage msg failed, discard");
				return;
			}
		}
		int id = sysEgData.getSendId();
		msgData = new MessageData();
		msgData.setType(3);
		msgData.setName("一起吧");
		msgData.setId(id);
		msgData.setImageUrl(sysEgData.getImageUrl());
		msgData.setNum(1);
		msgData.setRequestName("");
		msgData.setRequestStatus(-1);
		msgData.setTime(sysEgData.getTimeStamp());
		msgData.setMessage(sysEgData.getMsg());
		msgData.setDistance("1.5km");
		msgData.setRead(false);
		long _id;
		if(db.isMsgExist(id)) {
			int num = db.queryMsg(id).getNum();
			num++;
			msgData.setNum(num);
			_id = db.update(id, msgData);
		} else {
			_id = db.insert(msgData);
		}
		Log.i(TAG, "db msgData = " + db.queryMsg(id));
		if(-1 != _id) {
			EGNotifycation.notify(context, msgData);
			updateUIListener.updateUI();
		} else {
			Log.i(TAG, "sysMsgData = " + sysEgData);
			Log.i(TAG, "msgData = " + msgData);
			Log.i(TAG, "update msg failed + " + _id);
		}
	}
	
	/**
	 * Stores one group text message. It loads the group list when the group is unknown and the
	 * member list when the sender is missing, so the sender's display name can be found. It writes
	 * the chat row and updates the group's list row. The preview text is the sender name plus a
	 * colon, or a fixed self prefix when the sender is the current user.
	 */
	private synchronized void _saveGroupTxt() {
		GroupChatMsgData groupTxtData = MsgEntity.getGroupChatMsgData();
		int id = groupTxtData.getGroupId();
		if(!db.isGroupChatTableExist(id)) {
			db.addGroupChatTableNameItem(id);
		}
		if(!db.isGroupTableExist()){
			db.updateDatabase();
		}
		GroupInfo groupInfo = db.queryGroup(id);
		if(groupInfo == null) {
			Log.i(TAG, "No group info found, update group book");
			_loadGroupList();
			groupInfo = db.queryGroup(id);
		}
		// A group still unknown after reloading ends the method with no row and no ack. Group id
		// 10000 passes this check with a null groupInfo.
		if(groupInfo == null && id != 10000) {
			Log.i(TAG, "No match group info found, remove this txt msg");
			return;
		}
		
		String nameTxt = "";
		String headUrl = "";
			
		int sendId = groupTxtData.getSendId();
		if(!db.isGroupMemberTabelExist(id) ||
				!db.isGroupMemberExist(id, sendId)) {
			_loadGroupMemberList(id);
		}
		GroupMemberInfo memberInfo = db.queryGroupMember(id, sendId);
		
		// Without a member record the name and avatar stay empty rather than failing.
		if(memberInfo != null) {
			nameTxt = memberInfo.getName();
			String remark = memberInfo.getRemark();
			if(remark != null && !remark.equals("")) {
				nameTxt = remark;
			}
			headUrl = memberInfo.getImageUrl().trim();
		}
		
		chatMsgData = new ChatMsgData();
		chatMsgData.setId(groupTxtData.getSendId());
		chatMsgData.setName(nameTxt);
		chatMsgData.setImageUrl(headUrl);
		chatMsgData.setChatMsgType(1);
		chatMsgData.setMsgType(groupTxtData.getMsgType());
		chatMsgData.setMsgId(groupTxtData.getMsgId());
		chatMsgData.setMsgTxt(groupTxtData.getMsg());
		chatMsgData.setTimeStamp(groupTxtData.getTimeStamp());
		chatMsgData.setMineMsg(false);
		db.insertGroupChat(id, chatMsgData);
		
		msgData = new MessageData();
		msgData.setType(1);
		msgData.setName(groupInfo.getGroupName());
		msgData.setId(groupTxtData.getGroupId());
		msgData.setImageUrl(groupTxtData.getSendHeadUrl());
		msgData.setNum(1);
		msgData.setRequestName("");
		msgData.setRequestStatus(-1);
		msgData.setTime(chatMsgData.getTimeStamp());
		String msg = nameTxt + ":";
		if(BaseApplication.mineInfo != null && BaseApplication.mineInfo.id == chatMsgData.getId()) {
			msg = "我:";
		}
		msg += chatMsgData.getMsgTxt();
		msgData.setMessage(msg);
		msgData.setDistance("1.5km");
		msgData.setRead(false);
		long _id;
		if(db.isGroupMsgExist(id)) {
			int num = db.queryGroupMsg(id).getNum();
			num++;
			msgData.setNum(num);
			_id = db.updateGroup(id, msgData);
		} else {
			_id = db.insert(msgData);
		}
		if(-1 != _id) {
			updateUIListener.updateUI();
			EGNotifycation.notify(context, msgData);
			ackList.clear();
			ackList.add(new MsgAckData(groupTxtData.getMsgId(), 1));
			String pkg = MsgEntity.JsonMsgAckRequestPKG(groupTxtData.getReceiveId(), ackList);
			BaseApplication.sendQueue.add(pkg);
			Intent intent = new Intent();
			intent.setAction("msgAck");
			intent.putExtra("type", 9);
			context.sendBroadcast(intent);
		} else {
			Log.i(TAG, "update msg failed");
		}
	}
	
	/**
	 * Same flow as _saveGroupTxt for images. The stored url becomes the local path from
	 * ImageUtil.netToUrl when that is non-null, and the preview shows the image placeholder
	 * string.
	 */
	private synchronized void _saveGroupImg() {
		GroupChatMsgData groupImgData = MsgEntity.getGroupChatMsgData();
		int id = groupImgData.getGroupId();
		if(!db.isGroupChatTableExist(id)) {
			db.addGroupChatTableNameItem(id);
		}
		if(!db.isGroupTableExist()){
			db.updateDatabase();
		}
		GroupInfo groupInfo = db.queryGroup(id);
		if(groupInfo == null) {
			Log.i(TAG, "No group info found, update group book");
			_loadGroupList();
			groupInfo = db.queryGroup(id);
		}
		if(groupInfo == null && id != 10000) {
			Log.i(TAG, "No match group info found, remove this img msg");
			return;
		}
		
		String nameTxt = "";
		String headUrl = "";
			
		int sendId = groupImgData.getSendId();
		if(!db.isGroupMemberTabelExist(id) ||
				!db.isGroupMemberExist(id, sendId)) {
			_loadGroupMemberList(id);
		}
		GroupMemberInfo memberInfo = db.queryGroupMember(id, sendId);
		
		if(memberInfo != null) {
			nameTxt = memberInfo.getName();
			String remark = memberInfo.getRemark();
			if(remark != null && !remark.equals("")) {
				nameTxt = remark;
			}
			headUrl = memberInfo.getImageUrl().trim();
		}
		
		chatMsgData = new ChatMsgData();
		chatMsgData.setId(groupImgData.getSendId());
		chatMsgData.setName(nameTxt);
		chatMsgData.setImageUrl(headUrl);
		chatMsgData.setChatMsgType(2);
		chatMsgData.setMsgType(groupImgData.getMsgType());
		chatMsgData.setMsgId(groupImgData.getMsgId());
		chatMsgData.setMsgTxt(groupImgData.getMsg());
		chatMsgData.setTimeStamp(groupImgData.getTimeStamp());
		chatMsgData.setMineMsg(false);
		
		String url = ImageUtil.netToUrl(groupImgData.getMsg().trim());
		if(url != null) {
			chatMsgData.setMsgUrl(url);
		}
		db.insertGroupChat(id, chatMsgData);
		
		msgData = new MessageData();
		msgData.setType(1);
		msgData.setName(groupInfo.getGroupName());
		msgData.setId(groupImgData.getGroupId());
		msgData.setImageUrl(groupImgData.getSendHeadUrl());
		msgData.setNum(1);
		msgData.setRequestName("");
		msgData.setRequestStatus(-1);
		msgData.setTime(chatMsgData.getTimeStamp());
		String msg = nameTxt + ":";
		if(BaseApplication.mineInfo != null && BaseApplication.mineInfo.id == chatMsgData.getId()) {
			msg = "我:";
		}
		msg += getString(R.string.txt_message_image);
		msgData.setMessage(msg);
		msgData.setDistance("1.5km");
		msgData.setRead(false);
		long _id;
		if(db.isGroupMsgExist(id)) {
			int num = db.queryGroupMsg(id).getNum();
			num++;
			msgData.setNum(num);
			_id = db.updateGroup(id, msgData);
		} else {
			_id = db.insert(msgData);
		}
		if(-1 != _id) {
			updateUIListener.updateUI();
			EGNotifycation.notify(context, msgData);
			ackList.clear();
			ackList.add(new MsgAckData(groupImgData.getMsgId(), 1));
			String pkg = MsgEntity.JsonMsgAckRequestPKG(groupImgData.getReceiveId(), ackList);
			BaseApplication.sendQueue.add(pkg);
			Intent intent = new Intent();
			intent.setAction("msgAck");
			intent.putExtra("type", 9);
			context.sendBroadcast(intent);
		} else {
			Log.i(TAG, "update msg failed");
		}
	}
	
	/**
	 * Group counterpart of _saveChatToRead. Entries whose group cannot be resolved are still acked
	 * before being skipped, so the server stops resending them. Rows are upserted by group, sender
	 * and message id.
	 */
	private void _saveGroupToRead() {
		List<GroupMsgToReadData> groupToReadDataList = MsgEntity.GetGroupMsgToReadDataList();
		if(groupToReadDataList == null || groupToReadDataList.isEmpty()) {
			return;
		}
		GroupInfo groupInfo = null;
		GroupMemberInfo memberInfo = null;
		String nameTxt = "";
		String headUrl = "";
		ackList.clear();
		int len = groupToReadDataList.size();
		for(int i = 0; i < len; i++) {
			GroupMsgToReadData groupToReadData = groupToReadDataList.get(i);
			int groupId = groupToReadData.getGroupId();
			int id = groupToReadData.getSendId();
			if(!db.isGroupChatTableExist(groupId)) {
				db.addGroupChatTableNameItem(groupId);
			}
			if(!db.isGroupTableExist()){
				db.updateDatabase();
			}
			groupInfo = db.queryGroup(groupId);
			if(groupInfo == null) {
				Log.i(TAG, "No group info found, update group book");
				_loadGroupList();
				groupInfo = db.queryGroup(groupId);
			}
			if(groupInfo == null && id != 10000) {
				Log.i(TAG, "No match group info found, remove this toread msg");
				ackList.add(new MsgAckData(groupToReadData.getMsgId(), groupToReadData.getMsgType()));
				continue; 
			}
			
			if(id == 10000) {
				nameTxt = "一起吧";
				headUrl = "";
			} else {
				// Reloads the group's member list when the member table or this sender is missing,
				// so the name lookup below can find them.
				if(!db.isGroupMemberTabelExist(groupId) ||
						!db.isGroupMemberExist(groupId, id)) {
					_loadGroupMemberList(groupId);
				}
				memberInfo = db.queryGroupMember(groupId, id);
				if(memberInfo != null) {
					nameTxt = memberInfo.getName();
					String remark = memberInfo.getRemark();
					if(remark != null && !remark.equals("")) {
						nameTxt = remark;
					}
					headUrl = memberInfo.getImageUrl().trim();
				}
			}
		
			ChatMsgData chatData = new ChatMsgData();
			chatData.setId(id);
			chatData.setName(nameTxt);
			chatData.setImageUrl(headUrl);
			chatData.setMsgType(groupToReadData.getMsgType());
			chatData.setMsgId(groupToReadData.getMsgId());
			int msgType = groupToReadData.getGroupMsgType();
			if(msgType == 0) {
				chatData.setChatMsgType(1);
				chatData.setMsgTxt(groupToReadData.getMsg());
			} else if(msgType == 1){
				chatData.setChatMsgType(2);
				chatData.setMsgUrl(groupToReadData.getMsg().trim());
				String imgeUrl = ImageUtil.netToUrl(groupToReadData.getMsg().trim());
				if(imgeUrl != null) {
					chatData.setMsgUrl(imgeUrl);
				}
			}
			String timeStamp = groupToReadData.getTimeStamp();
			chatData.setTimeStamp(timeStamp);
			chatData.setMineMsg(false);
			long _id;
			if(db.queryGroupChatById(groupId, id, groupToReadData.getMsgId()).size() > 0) {
				_id = db.updateGroupChat(groupId, id, groupToReadData.getMsgId(), chatData);
			} else {
				_id = db.insertGroupChat(groupId, chatData);
			}
			if(-1 == _id) {
				Log.i(TAG, "update or insert failed");
			}
			ackList.add(new MsgAckData(groupToReadData.getMsgId(), groupToReadData.getMsgType()));
		}
		
		_sendAck();
		updateUIListener.updateUI();
		
		MsgEntity.ClearGroupToReadDataList();
	}
	
	private boolean _isReceQueneReady() {
		return BaseApplication.receiveQueue.size() > 0;
	}
	
	/**
	 * Fetches the friend list with the session, using a 3 s timeout, and upserts each friend as a
	 * contact. On success it also makes sure the system contact 10000 exists. The listed error
	 * codes only log the server message; other codes and any exception are ignored.
	 */
	private void _loadContactList() {
		try {
			String url = "https://m.api.chatapp.example/v1.0.5/pao/getuserfriends";
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, context);

			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONArray array = JSONUtils.getJSONArray(jsonObject,
							"data", null);
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							int id = item.getInt("frienduser_id");
							String paopaoName = item.getString("paopao_name");
							String remark_name = item.getString("remark_name");
							String imageUrl = item.getString("avatar_large");

							ContactData data = new ContactData(id,
									paopaoName, remark_name, imageUrl);
							if (db.isContactExist(id)) {
								db.update(id, data);
							} else {
								db.insert(data);
							}
						}
					}
					if (!db.isContactExist(10000)) {
						db.insert((new ContactData(
								10000,
								"一起吧",
								"",
								"http://static.chatapp.example/ui/club/pic/user_head_img/app_logo.png")));
					}
					break;
				case 1002:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					String errMsg = errObject.getString("errMessage");
					Log.i(TAG, "errMsg = " + errMsg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one user's profile and returns a contact with its name and avatar and an empty
	 * remark. It returns null for an empty response, a nonzero errNo or any exception.
	 */
	private ContactData _loadStrangerInfo(int userId) {
		String url = "https://m.api.chatapp.example/v1.0.5/pao/getuserinfo?user_id=" + userId;
		ContactData data = null;
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject objResult = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = objResult.getInt("errNo");
				if (errNo == 0) {
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					data = new ContactData(userId, "", "", "");
					data.setName(dataJson.getString("paopao_name"));
					data.setImageUrl(dataJson.getString("avatar_large"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
	
	/**
	 * Fetches the user's groups and upserts each one; the group level is always stored as 0.
	 */
	private void _loadGroupList() {
		try {
			String url = "https://m.api.chatapp.example/v1.0.5/group/groupList";
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, context);

			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONArray array = JSONUtils.getJSONArray(jsonObject,
							"data", null);
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							int createId = item.getInt("groupOwnerId");
							int groupId = item.getInt("groupId");
							String groupName = item.getString("groupName");
							String groupLogo = item.getString("groupImg");
							int groupSum = item.getInt("userNum");
							int groupLevel = 0;

							GroupInfo info = new GroupInfo(createId,
									groupId, groupName, groupLogo, groupSum, groupLevel);
							if (db.isGroupExist(groupId)) {
								db.updateGroup(groupId, info);
							} else {
								db.insertGroup(groupId, info);
							}
						}
					}
					break;
				case 1002:
				case 1007:
					String errMsg = errObject.getString("errMessage");
					Log.i(TAG, "errMsg = " + errMsg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one group's members and upserts each into that group's member table, creating the
	 * table entry when missing. isOwner records whether the current user owns the group and is the
	 * same for every member row.
	 */
	private void _loadGroupMemberList(int groupId) {
		String url = "https://m.api.chatapp.example/v1.0.5/group/groupInfo?group_id=" + groupId;
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, context);

			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject jsonData = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					int groupCreater = jsonData.getInt("groupOwnerId");
					boolean isOwner = false;
					if(groupCreater == hostId) {
						isOwner = true;
					}
					JSONArray array = JSONUtils.getJSONArray(jsonData,
							"userList", null);
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							int id = item.getInt("userId");
							String paopaoName = item.getString("nickName");
							String remark_name = item.getString("paopaoName");
							String imageUrl = item.getString("userImg");

							GroupMemberInfo groupMember = new GroupMemberInfo(
									id, paopaoName, remark_name, imageUrl, isOwner, false);
							if(!db.isGroupMemberTabelExist(groupId)) {
								db.addGroupMemberTableNameItem(groupId);
							}
							if (db.isGroupMemberExist(groupId, id)) {
								db.updateGroupMember(groupId, id, groupMember);
							} else {
								db.insertGroupMember(groupId, groupMember);
							}
						}
					}
					break;
				case 1001:
				case 1004:
				case 1007:
					String errMsg = errObject.getString("errMessage");
					Log.i(TAG, "errMsg = " + errMsg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers once per instance for the app's own action strings and the screen on/off events;
	 * the last two drive the sound-or-vibrate choice.
	 */
	private void _registerBroadcast() {
		if(broadcast == null) {
			broadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("chatMsgSendAction");
			filter.addAction("chatToReadRequestAction");
			filter.addAction("systemToReadRequestAction");
			filter.addAction("chatMsgToReadRequestAction");
			filter.addAction("chatMsgReadAction");
			filter.addAction("msgAck");
			filter.addAction("serviceDisconnect");
			filter.addAction("serviceReconnect");
			filter.addAction("servicemMonitor");
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			BroadcastHelper.registerReceiver(this, broadcast, filter);
		}
		
	}
	
	private void _unregisterBroadcast() {
		if(broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}
	
	public OnReceiveListener getOnReceiveListener() {
		return onReceiveListener;
	}

	public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
		this.onReceiveListener = onReceiveListener;
	}

	public OnSendListener getOnSendListener() {
		return onSendListener;
	}

	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
	}

	public UpdateUIListener getUpdateUIListener() {
		return updateUIListener;
	}

	public void setUpdateUIListener(UpdateUIListener updateUIListener) {
		this.updateUIListener = updateUIListener;
	}

	/**
	 * Gives bound clients direct access to the service instance.
	 */
	public class EGBinder extends Binder {
		public EGService getService() {
			return EGService.this;
		}
	}
	
	public interface OnReceiveListener {
		public void receive(String data);
	}
	
	public interface OnSendListener {
		public void failed();
	}
	
	public interface UpdateUIListener {
		public void updateUI();
	}
	
	/**
	 * Turns app broadcasts into state for the next send callback. The send-type actions only store
	 * ids, content and sendMsgType and raise isSend; the send itself happens when UserAction next
	 * calls send. Connection actions disconnect or reconnect at once.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			 if(action.equals("chatMsgSendAction")){
				sendMsgType = intent.getIntExtra("type", -1);
				// Only types 1 and 2 raise isSend here; other types set sendMsgType without
				// triggering a send.
				switch(sendMsgType) {
				case 1:
					idReceive = intent.getIntExtra("userId", -1);
					idSend = intent.getIntExtra("hostId", -1);
					content = intent.getStringExtra("content");
					isSend = true;
					break;
				case 2:
					idReceive = intent.getIntExtra("userId", -1);
					idSend = intent.getIntExtra("hostId", -1);
					url = intent.getStringExtra("url");
					index = intent.getIntExtra("index", 0);
					isSend = true;
					break;
				}
			} else if(action.equals("chatMsgToReadRequestAction")) {
				sendMsgType = intent.getIntExtra("type", -1);
				idReceive = intent.getIntExtra("userId", -1);
				idSend = intent.getIntExtra("sendId", -1);
				isSend = true;
			} else if(action.equals("chatMsgReadAction")) {
				sendMsgType = intent.getIntExtra("type", -1);
				idReceive = intent.getIntExtra("hostId", -1);
				idSend = intent.getIntExtra("sendId", -1);
				chatType = intent.getIntExtra("chatType", -1);
				isSend = true;
			} else if(action.equals("msgAck")) {
				isSend = true;
				sendMsgType = intent.getIntExtra("type", -1);
			} else if(action.equals("serviceDisconnect")) {
				// The database is closed in both cases. From the global path the UI is told to log
				// out and the connection is left open; otherwise the connection is dropped.
				boolean isFromGlobal = intent.getBooleanExtra("isFromGlobal", false);
				_dbClose();
				if(isFromGlobal) {
					_sendLogoutBroadcast();
				} else {
					_disconnect();
				}
			} else if(action.equals("serviceReconnect")) {
				_reconnect();
			} else if(action.equals("servicemMonitor")) {
				// A monitor request always tears down the current connection before logging in
				// again.
				_disconnect();
				_reconnect();
			} else if(action.equals(Intent.ACTION_SCREEN_ON)) {
				isScreenOff = false;
			} else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenOff = true;
			}
		}
	}

}
