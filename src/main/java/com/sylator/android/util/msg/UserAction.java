/*
 * Holds one client's session with the message server through an EGSocket: login fills in host and
 * port, connect creates the socket and starts its event loop, and a Handler runs a heartbeat every
 * five seconds. Socket events (read, write, close, error) are forwarded to the
 * SendReceiveListener, which must be set before connecting. The userSend* methods wrap MsgEntity
 * JSON packets and turn any non-zero socket result into -1. Disconnect is posted to the Handler so
 * teardown and heartbeat cancellation happen on the Handler's thread.
 */
package com.sylator.android.util.msg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylator.android.service.EGMonitorService;

public class UserAction {
	
	private static final String TAG = "MsgEntity";
	/**
	 * Heartbeat interval in milliseconds.
	 */
	private static final int DISTANCE = 5000;
	
	private boolean isLogin = false;
	private boolean isConnectInited = false;
	private String host = null;
	private int port = -1;
	private String encoding = "UTF-8";
	
	private EGSocket socket = null;
	private SendReceiveListener sendReceive = null;
	private String data = null;
	
	/**
	 * Bound to the looper of the thread that constructs this object. What 0 starts a connect, what
	 * 1 tears down, and what 51 sends a heartbeat and reschedules itself, so heartbeats repeat
	 * until message 51 is removed.
	 */
	Handler handler = new Handler() {
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch (msg.what) {
				 case 0:
					 userConnectRequest();
					 break;
				 case 1:
					 _userDisconnect();
					 break;
					 
				 case 51:
					 userHeartRequest();
					 handler.sendEmptyMessageDelayed(51, DISTANCE);
			 }
		 }
	};
	
	public interface SendReceiveListener {
		public void receive();
		public void send();
		public void reconnect();
		public void close();
	}
	
	
	public UserAction() {
		
	}
	
	public UserAction(String encoding) {
		this.encoding = encoding;
	}
	
	public UserAction(String host, int port, String encoding) {
		this.host = host;
		this.port = port;
		this.encoding = encoding;
	}
	
	
	/**
	 * 用户登录请求Api
	 * @param name 用户名
	 * @param pwd 用户密码
	 * @param accountType 账号类型
	 * 
	 * @return 返回值 0：成功	-1：失败
	 */
	public int userLoginRequest(String name, String pwd, int accountType) {
		// On success the connection target is reset to the MsgEntity server and port, so a later
		// connect ignores any host and port given to the constructor.
		int ret = -1;
		
		if (EGSocket.login(name, pwd, accountType) == 0) {
			setLogin(true);
			
			host = MsgEntity.CONNECT_SERVER_HOST;
			port = MsgEntity.CONNECT_PORT;
			encoding = "UTF-8";
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * @return 始终返回 -1
	 */
	public int userLogin(String name, String pwd) {
		int ret = -1;
		
		return ret;
	}
		
	/**
	 * Creates the socket and starts its event loop without calling EGSocket.connect or starting
	 * the heartbeat; userConnectRequest does both.
	 */
	public int userConnect() {

		int ret = -1;
		
		if (_userInit() == 0) {
			isConnectInited = true;
			ret = 0;
		}

		return ret;
	}
	
	/**
	 * 用户连接服务器请求Api（需先登录）
	 * 
	 * @return 返回值 0：连接成功	-1：连接失败
	 */
	public int userConnectRequest() {
		int ret = -1;

		if (_userConnect() == 0) {
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * The send runs on its own thread so the Handler thread is not blocked. A failure only flags
	 * EGMonitorService to reconnect and does not stop the heartbeat. This needs socket to be set
	 * by a prior connect.
	 */
	public void userHeartRequest() {
		new Thread() {
			@Override
			public void run() {
				int ret = socket.sendMsg(MsgEntity.JsonHeartRequstPKG());
				if (ret != 0) {
					Log.i(TAG, "Heart request failed");
					EGMonitorService.setReconnect(true);
				}
			}
		}.start();
	}
	
	/**
	 * 用户连接服务器断开Api
	 */
	public void userDisconnect() {
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 用户发送包Api（需已建立连接）
	 * @param data 包内容
	 * @return 返回值 0：发送成功	-1：发送失败
	 */
	public int userSend(String data) {
		int ret = -1;

		// Sends only after a connect has set isConnectInited; otherwise it returns -1 without
		// touching the socket.
		if (true == this.isConnectInited) {
			ret = socket.sendMsg(data);
			if (ret == 0) {
				ret = 0;
			}
		}
		
		if (ret != 0) {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * 用户发送文字消息
	 * @param targetId 目标用户id
	 * @param hostId 本用户id
	 * @param content 消息内容
	 * @return 返回值 0：发送成功	-1：发送失败
	 */
	public int userSendMsg(int targetId, int hostId, String content) {
		int ret = -1;

		// Unlike userSend there is no connection flag check, so socket must already be created by
		// userConnect or userConnectRequest.
		ret = socket.sendMsg(MsgEntity.JsonTxtSendRequestPKG(targetId, hostId, content));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * function 用户接收包Api（需先建立连接）
	 */
	public int userReceiveMsg() {
		int ret = -1;

		if (true == isConnectInited) {
			// On success the packet text is kept in data for getData; it stays at the last
			// successful read otherwise.
			ret = socket.readMsg();
			if (ret == 0) {
				data = socket.getData();
				ret = 0;
			} else {
				ret = -1;
			}
		}
		
		return ret;
	}
	

	/**
	 * 用户发送图片消息
	 * @param targetId 目标用户id
	 * @param hostId 本用户id
	 * @param imgUrl 图片url
	 * @return 返回值 0：发送成功	-1：发送失败
	 */
	public int userSendImg(int targetId, int hostId, String imgUrl) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonImgSendRequestPKG(targetId, hostId, imgUrl));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send img failed");
			ret = -1;
		}
		
		return ret;
	}
	
	public int userSendAddFriend(int targetId, int hostId, String content) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonAddFriendRequestPKG(targetId, hostId, content));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}
	
	public int userSendChatToRead(int hostId) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonChatToReadRequestPKG(hostId));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}
	
	public int userSendSystemToRead(int hostId) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonSystemToReadRequestPKG(hostId));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}
	
	public int userSendChatMsgToRead(int userId, int sendId) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonChatMsgToReadRequestPKG(userId, sendId));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}	
	
	public int userSendChatMsgReadDone(int targetId, int hostId, int talkType) {
		int ret = -1;

		ret = socket.sendMsg(MsgEntity.JsonReadDoneRequestPKG(targetId, hostId, talkType));
		if (ret == 0) {
			ret = 0;
		} else {
			Log.i(TAG, "send msg failed");
			ret = -1;
		}
		
		return ret;
	}		
	
	public String getData() {
		return data;
	}

	public SendReceiveListener getSendReceive() {
		return sendReceive;
	}

	public void setSendReceive(SendReceiveListener sendReceive) {
		this.sendReceive = sendReceive;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public boolean isConnected() {
		return isConnectInited;
	}

	public void setConnected(boolean isConnected) {
		this.isConnectInited = isConnected;
	}
	
	private int _userConnect() {
		
		socket = new EGSocket(host, port, encoding); //创建EG Socket
		if (socket.init() == 0) { //创建连接句柄
			// Set as soon as init succeeds, so isConnected is true even if the connect below
			// fails.
			isConnectInited = true;
			Log.i(TAG, "connect init success");
			if (EGSocket.connect() == 0) { //连接到服务器
				Log.i(TAG, "socket connect success, start process and heart");
				_userProcess();
				// Starts the repeating heartbeat only after a successful connect.
				handler.sendEmptyMessage(51);
			} else {
				Log.i(TAG, "socket connect failed");
				return -1;
			}
		} else {
			Log.i(TAG, "connect init failed");
			return -1;
		}
		
		
		return 0;
	}
	
	private int _userInit() {
		
		socket = new EGSocket(host, port, encoding); //创建EG Socket
		if (socket.init() == 0) { //创建连接句柄
			_userProcess();
		} else {
			Log.i(TAG, "connect init failed");
			return -1;
		}
		
		return 0;
	}
	
	private void _userProcess() {
		
		// 将 socket 事件转发给 SendReceiveListener
		socket.process(new EGSocket.HandlerListener() {
			public void read() {
				sendReceive.receive();
			}
			public void write() {
				sendReceive.send();
			}

			// Both handshake hooks decline by returning -1.
			public int connectRequest() {
				return -1;
			}

			public int connectResponse() {
				return -1;
			}

			public void close() {
				sendReceive.close();
			}

			public void error() {
				Log.i(TAG, "error");
				sendReceive.reconnect();
			}
		});
	}

	private void _userDisconnect() {
		if (null != socket) {
			Log.i(TAG, "_userDisconnect()");
			// Pending heartbeats and duplicate disconnects are removed before closing, so no
			// heartbeat runs against the closed socket.
			handler.removeMessages(51);
			handler.removeMessages(1);
			this.setLogin(false);
			this.setConnected(false);
			socket.setActive(false);
			socket.close();
		}
	}

}
