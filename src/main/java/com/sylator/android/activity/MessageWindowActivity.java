/*
 * Runs a single chat screen, either one-to-one (windowType 0) or group (windowType 1), keyed by
 * the id passed in the "id" extra. On start it loads history from the shared EGDatabase on a
 * background thread and binds EGService to send and receive JSON packets. Each outgoing message is
 * first shown and stored with a "trying" mark. A success broadcast or a 5-second timeout posted
 * after a send failure then sets its retry state. Background work reaches the list through the
 * Handler, so the adapter only sees changes on the UI thread. On pause the conversation's summary
 * row for the message list is rewritten.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.AccountGridSmallAdapter;
import com.sylator.android.adapter.MessageWinListAdapter;
import com.sylator.android.adapter.PopupWindowAdapter;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.ChatMsgImgData;
import com.sylator.android.bean.ChatMsgToReadData;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.GroupChatMsgData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.bean.GroupMemberInfo;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.msgplatform.mode.MsgAckData;
import com.sylator.android.bean.UserAccount;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.service.EGNotifycation;
import com.sylator.android.service.EGService;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.EGMessageInputLayout;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.util.msg.ImageUtil.SaveDoneListener;
import com.sylator.android.util.msg.MsgEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares msgList with its adapter and keeps send state in fields (sendMsgType, isRetry,
 * retryIndex, isRetryFlag, latestIndex) that the send, receive and broadcast paths all read and
 * write.
 */
public class MessageWindowActivity extends Activity{
	private final String	TAG						= "MessageWindowActivity";										// Log打印标识
	
	private LinearLayout	back					= null;															// 返回按钮
	private LinearLayout    hisStatus               = null;
	private ImageView       hisStatusImg            = null;
	private TextView		name					= null;															// 历史姓名或TITLE
	/**
	 * Id of the other user or of the group; it keys every chat, summary and member table lookup
	 * and stays -1 when the intent lacks the extra.
	 */
	private int				userId					= -1;															// 用户id
	/**
	 * Own user id, copied from BaseApplication.mineInfo in init; stays -1 if mineInfo was null,
	 * and every ack and send packet carries it.
	 */
	private int				hostId					= -1;															// Host id
	private String			nameTxt					= null;															// 姓名
	private String			headUrl					= null;															// 头像url

	private ImageView		msgType					= null;															// 语音切换按钮
	private EditText		msgInput				= null;															// 语音文字转换输入框
	private Button			msgSend					= null;															// 发送按钮
	private LinearLayout	msgMore					= null;															// 更多按钮
	private LinearLayout	msgMoreDown				= null;															// 愿望信息，表情, 更多等区域容器

	private boolean			isMsgMoreDownShow		= false;														// 更多项是否显示, 默认不显示
	private boolean			isFacePagerShow			= false;														// 表情界面是否显示, 默认不显示
	private GridView		listMsgMoreDown			= null;															// 更多选项列表
	private LinearLayout	msgFaceLayout			= null;															// 表情按钮
	private RelativeLayout	facePagerLayout			= null;															// 表情界面
	
	private ListView		listMsg					= null;															// 消息信息列表
	private MessageWinListAdapter listMsgAdapter			= null;															// 消息信息适配器
	
	/**
	 * Backing list handed by reference to listMsgAdapter, so every change must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private List<ChatMsgData> msgList				= new ArrayList<ChatMsgData>();									// 消息信息集合
	
	/**
	 * Text of the message currently being sent or retried; _showSendTxtMsg reads it to build the
	 * local row.
	 */
	private String          content                 = null;
	/**
	 * When true, _updateMsgList updates the row at retryIndex instead of the last row; it is
	 * cleared again after that update.
	 */
	private boolean         isRetry                 = false;                                                        // 重试标识
	/**
	 * Value written into a row's retry mark by _updateMsgList: set true by a failure or the
	 * 5-second timeout, and false by the send-success broadcast.
	 */
	private boolean         isRetryFlag             = false;

	/**
	 * Besides choosing the text or image branch in _updateMsgList, it is set to 7 on service
	 * connect and sent as the "type" extra of the to-read request broadcast.
	 */
	private int             sendMsgType             = 1;			                                                // 待发送的消息类型：1文字，2图片，3语音
	private EGDatabase          db                      = null;															// 数据库实例
	/**
	 * Row id returned by the latest chat insert or found for the last loaded row; -1 means no chat
	 * row is known, which makes _dbUpdate only reset the unread state.
	 */
	private long            latestIndex             = -1;                                                           // 消息index
	/**
	 * Position in msgList of the message being resent; only meaningful while isRetry is true.
	 */
	private int             retryIndex              = -1;                                                           // 重发消息位置index
	@SuppressLint("ServiceCast")
	private ClipboardManager clipboard				= null;															// 消息复制管理器
	private InputMethodManager inputMethodManager	= null;															// 消息输入法管理器
	private File            file                    = null;                                                         // 图片
	/**
	 * Reused by the personal text/image and group text receive paths, which clear it before each
	 * ack so only the current message is acknowledged.
	 */
	private List<MsgAckData> ackList                = new ArrayList<MsgAckData>();
	
	private int             width                   = 0;                                                            // 屏幕宽度
	private int             height                  = 0;                                                            // 屏幕高度

	private ReceiveBroadCast broadcast              = null;                                                         // 广播接收器
	private EGService           msgService              = null;	                                                        // EG消息服务
	
	private boolean         isFromNotify            = false;                                                        // 是否来自notification
	private LoadingDialog   dialog                  = null;                                                         // 加载对话框
	/**
	 * 0 selects the personal tables and packets, 1 the group ones; set from the "chatWindowType"
	 * extra, defaulting to 0.
	 */
	private int             windowType              = 0;                                                            // 聊天类型：0个人窗口，1群组窗口
	/**
	 * For personal chats, true swaps the header icon and makes the header open the popup menu
	 * instead of the profile.
	 */
	private boolean         isSubscribe             = false;

	/**
	 * Last outgoing send packet; the failure callbacks read it to hand the packet to EGService
	 * through a start intent.
	 */
	private String          jsonData                = null;
	
	/******************************泡泡选项处理******************************/	
    private PopupWindow mPopupWindow;
    /**
     * Item order matters: index 0 opens the profile and index 1 the booking screen in the
     * mPopDisplay click listener.
     */
    private String[] mPopupWindowItems = new String[] { "查看资料", "发起预约" };
    private View mPopView ;
    private ListView mPopDisplay;
    /*********************************END************************************/

	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread and serialises UI changes: 0 fills or appends rows, 1 and 3
		// finish a pending send (3 also marks it failed), 2 rescans media, 1000 parses a raw
		// service packet, and 1002 and 1100 show error toasts.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				// A List payload (history load) replaces the whole list, and a single ChatMsgData
				// is appended. A null payload changes nothing but still dismisses the loading
				// dialog and refreshes, which both history load on a new table and the to-read
				// thread's final message rely on.
				if (msg.obj instanceof List) {
					msgList.clear();
					msgList.addAll((List<ChatMsgData>) msg.obj);
				} else if (msg.obj != null) {
					msgList.add((ChatMsgData) msg.obj);
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				_updateUI();
				break;
			case 1:
				_updateMsgList(0);
				break;
			case 2:
				// Scans the app's external storage folder so images saved there by received
				// messages become visible to media apps.
				MediaScannerConnection.scanFile(MessageWindowActivity.this, new String[]{Environment.getExternalStorageDirectory() + "/sylator/"}, null, null);
				break;
			case 3:
				// Posted 5000 ms after a send failure; the send-success broadcast removes any
				// pending 3, so it fires only if no success arrives in time, and it then marks the
				// row for retry.
				isRetryFlag = true;
				_updateMsgList(0);
				break;
			case 1000:				
				// The service listener forwards packets here, so parsing and list updates run on
				// the main thread.
				_showReceiveMsg(msg.obj.toString());
				break;
			case 1002:
				new ToastDialog(MessageWindowActivity.this, getString(R.string.txt_errCode_1002), 1500, MessageWindowActivity.this);
				break;
			case 1100:
				new ToastDialog(MessageWindowActivity.this, getString(R.string.txt_sd_error), 1500, MessageWindowActivity.this);
				break;
			default:break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initEvents attaches listeners to the views found by initViews, and init
        // then reads the intent and starts loading, which needs both.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.message_window);
		initViews();
		initEvents();
		init();
    }
	
	
	/**
	 * Request codes: 10 camera capture, 11 photo picker, 12 location image, 0 group info screen.
	 * The camera branch is tested before the null-data check because it only needs the file field
	 * set in _dealWithMsgMoreDown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 照相返回字段
		if(requestCode == 10 && resultCode == RESULT_OK && file != null && file.exists()) {
			// The captured file becomes the head of BaseApplication.imgList; _showSendImgMsg shows
			// it and _sendImgMsg removes it while sending.
			String path = file.getPath();
			Log.i(TAG, "拍照存的路径 " + path);
			
			sendMsgType = 2;
			// Any other queued paths are sent one by one later, each one when _updateMsgList
			// handles the previous image's success.
			BaseApplication.imgList.add(path);
			_showSendImgMsg();
			
			_sendImgMsg();
		}
		
		if(data != null && data.getExtras() != null) {
			if(requestCode == 0 && resultCode == RESULT_OK) {
				if (windowType == 1) {
					boolean isExitFromGroup = data.getBooleanExtra("isExitFromGroup", false);
					if (isExitFromGroup) {
						finish();
					} else {
						int memberSum = data.getIntExtra("member", -1);
						nameTxt = data.getStringExtra("groupName");
						// For example groupName "Team" and member 5 give the title "Team(5人)"; a
						// missing count shows as "(-1人)".
						nameTxt += "(" + memberSum + "人)";
						name.setText(nameTxt);
						hisStatusImg.setBackgroundResource(R.drawable.icon_chatgroup);
					}
				}
				
			} else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The picker and location results both need mounted external storage; without it
				// only the error toast appears.
				new ToastDialog(MessageWindowActivity.this, getString(R.string.txt_sd_error), 1500, MessageWindowActivity.this);
			} else {
				switch(requestCode) {
				case 11:
					// 相册返回字段
					ArrayList<ImageData> imageList = (ArrayList<ImageData>) data.getExtras().getSerializable("selectedList");
					// Every selected path is queued, but only the head is shown and sent now; the
					// rest follow as each send completes.
					int len = imageList.size();
					if(len > 0) {
						sendMsgType = 2;
						for(int i = 0; i < len; i++) {
							BaseApplication.imgList.add(imageList.get(i).getUrl());
						}
						_showSendImgMsg();
						
						_sendImgMsg();
					}
					break;
				case 12:
					// 发送位置返回字段
					String path = data.getExtras().getString("url");
					Log.i(TAG, "拍照存的路径 " + path);
					
					File file = new File(path);
					if (file.isFile()) {
						sendMsgType = 2;
						BaseApplication.imgList.add(path);
						_showSendImgMsg();						
						_sendImgMsg();
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		StatService.onResume(this);
		// Records a chat-screen duration event with the statistics library in addition to the page
		// resume.
		StatService.onEventDuration(this, "10", "聊天", 50);  
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds the service and unregisters the receiver before the superclass teardown, so no
		// callbacks reach a destroyed activity.
		_unbindEGService();
		_unregisterBroadcast();
		PhotoUtils.deleteDir();
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
    	Log.i(TAG, "onPause");
    	StatService.onPause(this);
		// The keyboard is hidden and the summary row is written on every pause, so the message
		// list is already current when the user returns to it.
		_hideKeybroad();
		_dbUpdate();
    	super.onPause();
    }
	
	
	protected void initViews() {
		back = (LinearLayout)findViewById(R.id.messagewindow_back_layout);
		hisStatus = (LinearLayout)findViewById(R.id.messagewindow_opposite);
		hisStatusImg = (ImageView)findViewById(R.id.messagewindow_oppositeimg);
		
		name = (TextView)findViewById(R.id.messagewindow_name);
		msgType = (ImageView)findViewById(R.id.messagewindow_inputtype);
		msgInput = (EditText)findViewById(R.id.messagewindow_input);
		msgSend = (Button)findViewById(R.id.messagewindow_send);
		msgMore = (LinearLayout)findViewById(R.id.messagewindow_more);
		msgMoreDown = (LinearLayout)findViewById(R.id.messagewindow_input_down_layout);
		listMsgMoreDown = (GridView)findViewById(R.id.messagewindow_footerdown_more);
		
		// Grid entries come from _getAccountList; their positions 0 to 2 are the cases in
		// _dealWithMsgMoreDown.
		AccountGridSmallAdapter listMsgMoreDownAdapter = new AccountGridSmallAdapter(this, _getAccountList());
		listMsgMoreDown.setAdapter(listMsgMoreDownAdapter);
		
		listMsg = (ListView)findViewById(R.id.messagewindow_msg);
		// The adapter keeps this same msgList instance, which is why the list is cleared and
		// refilled rather than reassigned.
		listMsgAdapter = new MessageWinListAdapter(this, msgList);
		listMsg.setAdapter(listMsgAdapter);
		
		msgFaceLayout = (LinearLayout)findViewById(R.id.messagewindow_input_expression_layout);
		facePagerLayout = (RelativeLayout)findViewById(R.id.messagewindow_footerdown_facepager_layout);
		
		/** 语音不用，隐藏掉 */
		msgType.setVisibility(View.GONE);
		
		//初始化PopupWindow的ListView
        mPopView = LayoutInflater.from(MessageWindowActivity.this).inflate(R.layout.storage_popupwindow,
                null);
        // Inflated once here; _initPopupWindow reuses this view and list each time the menu is
        // opened.
        mPopDisplay = (ListView) mPopView.findViewById(R.id.popupwindow_display);
	}
	
	protected void initEvents() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageWindowActivity.this.finish();
			}
		});
		
		hisStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_displayFriendOrGroupInfo(userId);
			}
		});
		
		msgType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_hideKeybroad();
			}
		});
		msgInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty input shows the "more" button and non-empty input shows send, so the
				// two never appear together.
				_showMoreLayoutShow(s.toString());
			}
		});
		msgInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_hideFaceMsgMore();
			}
		});
		msgSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text send: shows and stores the row, builds a personal or group packet, queues
				// it on BaseApplication.sendQueue and asks the bound service to send. msgService
				// is only set once onServiceConnected has run.
				sendMsgType = 1;
				
				content = msgInput.getEditableText().toString();
				_showSendTxtMsg();
				if (windowType == 0) {
					jsonData = MsgEntity.JsonTxtSendRequestPKG(userId, hostId, content);
				} else if (windowType == 1) {
					jsonData= MsgEntity.JsonGroupTxtSendRequestPKG(userId, hostId, content);
				}
				BaseApplication.sendQueue.add(jsonData);

				// On failure the packet is passed to EGService through a start intent with type 2,
				// the service is rebound, and a timeout is scheduled that marks the row for retry
				// unless a success broadcast cancels it.
				msgService.sendMsg(new EGService.OnSendListener() {
					@Override
					public void failed() {
						//发送Service消息
						Intent intent = new Intent(MessageWindowActivity.this, EGService.class);
						intent.putExtra("type", 2);
						intent.putExtra("data", jsonData);
						startService(intent);
						_bindEGService();
						
						handler.sendEmptyMessageDelayed(3, 5000);
					}
				});
			}
		});
		msgMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_hideKeybroad();
				_showMoreDownLayoutShow();
			}
		});
		listMsgMoreDown.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				_dealWithMsgMoreDown(position);
			}
		});
		msgFaceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_hideKeybroad();
				_showFaceLayoutShow();
			}
		});
		mPopDisplay.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index,
                    long l) {
            	// The popup is dismissed before navigating so it does not stay open over the
            	// returning screen.
            	mPopupWindow.dismiss();
                switch(index) {
                case 0:
                	_gotoFriendInfoActivity();
                	break;
                case 1:
                	_gotoStaffBookActivity();
                	break;
                }
            }
        });
	}
	
	protected void init() {
		// The bottom panel is sized to one third of screen height, for example 1920 px gives 640
		// px.
		width = BaseApplication.mScreenWidth;
		height = BaseApplication.mScreenHeight;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)msgMoreDown.getLayoutParams();
		linearParams.height = height / 3;
		msgMoreDown.setLayoutParams(linearParams);

		Intent intent = getIntent();
		userId = intent.getIntExtra("id", -1);
		nameTxt = intent.getStringExtra("name");
		headUrl = intent.getStringExtra("url");
		isFromNotify = intent.getBooleanExtra("isFromNotify", false);
		// The current windowType (0) is the default, so a missing extra opens a personal chat.
		windowType = intent.getIntExtra("chatWindowType", windowType);
		Log.i(TAG, "userId = " + userId);
		name.setText(nameTxt);
		
		if (BaseApplication.mineInfo != null) {
			hostId = BaseApplication.mineInfo.id;
			isSubscribe = BaseApplication.mineInfo.isSubscribe;
		} else {
			Log.i(TAG, "mineinfo : null");
		}

		_dbOpen();
		// For groups the title gets a member count from the "member" extra if positive, otherwise
		// from the cached GroupInfo; if the group table is absent, db.updateDatabase is called
		// instead and no count is shown.
		if (windowType == 1) {
			int memberSum = intent.getIntExtra("member", -1);
			if (memberSum > 0) {
				name.setText(nameTxt + "(" + memberSum + "人)");
			} else if (db.isGroupTableExist()) {
				GroupInfo groupInfo = db.queryGroup(userId);
				if (groupInfo != null) {
					int memberSum1 = groupInfo.getGroupMemberSum();
					if (memberSum1 > 0) {
						name.setText(nameTxt + "(" + memberSum1 + "人)");
					}					
				}
			} else {
				db.updateDatabase();
			}

			hisStatusImg.setBackgroundResource(R.drawable.icon_chatgroup);
			listMsgAdapter.setGroup(true);
		} else if (windowType == 0 &&isSubscribe) {

			// A subscribed personal chat shows the menu icon that hints at the popup opened by the
			// header click.
			hisStatusImg.setBackgroundResource(R.drawable.ico_dynamic_more);
		}

		// Shows the loading dialog, starts the background history load and binds the service;
		// handler message 0 later dismisses the dialog.
		_loadLocalData();
		EGNotifycation.clearNotification();

		if (isFromNotify) {
			new Thread() {
				@Override
				public void run() {
					while (db.isOpen()) {
					}
					_dbOpen();
				}
			}.start();
		}
		// Registered last so item and send-success broadcasts only arrive once the views and state
		// are set up.
		_registerBroadcast();
	}
	
	private void _loadLocalData() {
		// Dismissed by handler case 0 when the background load posts its result.
		dialog = new LoadingDialog(this);
		dialog.show();
		_loadLocalChatMsgData();
		_bindEGService();
	}
	
	/**
	 * Back first closes the emoji panel when EGMessageInputLayout reports it hid it, consuming the
	 * key; otherwise default handling finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表情布局是否显示
		if (keyCode == KeyEvent.KEYCODE_BACK && ((EGMessageInputLayout)findViewById(R.id.messagewindow_input_layout)).hideFaceView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 初始化或打开db
	private void _dbOpen() {
		// Reuses the application-wide database; a null or closed one is replaced by a newly opened
		// instance that is also stored back for other screens.
		db =  BaseApplication.db;
		if(db == null || !db.isOpen()) {
			db = new EGDatabase(this);
			db.open();
			BaseApplication.db = db;
		}
	}
	
	/**
	 * 更新对应的数据库聊天表
	 */
	private void _dbUpdate() {
		Log.i(TAG, "db update");
		if (!db.isOpen()) {
			return;
		}

		// With no known chat row, only an existing summary row is touched: preview blanked, unread
		// count 0, marked read. No summary row is created in this case.
		if (latestIndex == -1) {
			MessageData tmpData = null;
			if (windowType == 0) {
				if (db.isMsgExist(userId)) {
					tmpData = db.queryMsg(userId);
					tmpData.setMessage("");
					tmpData.setNum(0);
					tmpData.setRead(true);
					db.update(userId, tmpData);
				}
			} else if (windowType == 1) {
				if(db.isGroupMsgExist(userId)) {
					tmpData = db.queryGroupMsg(userId);
					tmpData.setMessage("");
					tmpData.setNum(0);
					tmpData.setRead(true);
					db.updateGroup(userId, tmpData);
				}
			}
			return;
		}

		// Otherwise the summary is rebuilt from the chat row found through latestIndex.
		if (windowType == 0) {
			_dbUpdatePersonal();
		} else if (windowType == 1) {
			_dbUpdateGroup();
		}
	}
	
	/**
	 * 更新对应的数据库个人聊天表
	 */
	private void _dbUpdatePersonal() {
		ChatMsgData chatData = null;
		// The first entry returned for latestIndex is taken as the latest message and drives the
		// summary time and preview.
		List<ChatMsgData> msgList = db.queryChat(latestIndex, userId);
		if (msgList != null && !msgList.isEmpty()) {
			chatData = msgList.get(0);
			
			ContactData contactData = db.queryContact(userId);
			// A non-empty contact remark overrides the contact name, and the contact image
			// replaces headUrl.
			if(contactData != null) {
				nameTxt = contactData.getName();
				String remark = contactData.getRemark();
				if(remark != null && !remark.equals("")) {
					nameTxt = remark; 
				}
				headUrl = contactData.getImageUrl().trim();
			}
			
			MessageData msgData = new MessageData();
			msgData.setType(0);
			msgData.setName(nameTxt);
			msgData.setId(userId);
			msgData.setImageUrl(headUrl);
			msgData.setNum(0);
			msgData.setRequestName("");
			msgData.setRequestStatus(-1);
			msgData.setTime(chatData.getTimeStamp());
			
			// Preview text is the message for type 1, or fixed image (2) and voice (3) labels; any
			// other type leaves the preview unset.
			int msgType = chatData.getChatMsgType();
			if (msgType == 1) {
				msgData.setMessage(chatData.getMsgTxt());
			} else if (msgType == 2) {
				msgData.setMessage(getString(R.string.txt_message_image));
			} else if (msgType == 3) {
				msgData.setMessage(getString(R.string.txt_message_voice));
			}
			
			msgData.setDistance("1.5km");
			msgData.setRead(true);
			
			// Upserts the summary: update when a personal summary for userId exists, insert
			// otherwise.
			if (db.isMsgExist(userId)) {
				Log.i(TAG, userId + " exist");
				db.update(userId, msgData);
			} else {
				Log.i(TAG, userId + " not exist");
				db.insert(msgData);
			}
			// Also passes headUrl for this user to db.updateChatImage, with the fixed "0"
			// argument.
			db.updateChatImage(userId, "0", headUrl);
		} else {
			// No chat row found: blank the preview of an existing summary, or insert a fresh read
			// summary whose time is now in seconds (for example 12345678 ms gives "12345").
			if (db.isMsgExist(userId)) {
				MessageData tmpData = db.queryMsg(userId);
				tmpData.setMessage("");
				db.update(userId, tmpData);
			} else {
				MessageData tmpData = new MessageData();
				tmpData.setType(0);
				tmpData.setName(nameTxt);
				tmpData.setId(userId);
				tmpData.setImageUrl(headUrl);
				tmpData.setNum(0);
				tmpData.setRequestName("");
				tmpData.setRequestStatus(-1);
				tmpData.setTime("" + System.currentTimeMillis()/1000);
				tmpData.setMessage("");
				tmpData.setDistance("1.5km");
				tmpData.setRead(true);
				db.insert(tmpData);
			}
		}
	}
	
	/**
	 * 更新对应的数据库群组聊天表
	 */
	private void _dbUpdateGroup() {
		ChatMsgData chatData = null;
		// Same flow as the personal case but over group tables, with the group name and logo taken
		// from GroupInfo.
		List<ChatMsgData> msgList = db.queryGroupChat(latestIndex, userId);
		if (msgList != null && !msgList.isEmpty()) {
			chatData = msgList.get(0);
			GroupInfo groupInfo = db.queryGroup(userId);
			if (groupInfo != null) {
				nameTxt = groupInfo.getGroupName();
				headUrl = groupInfo.getGroupLogo().trim();
			}
			
			MessageData msgData = new MessageData();
			msgData.setType(1);
			msgData.setName(nameTxt);
			msgData.setId(userId);
			msgData.setImageUrl(headUrl);
			msgData.setNum(0);
			msgData.setRequestName("");
			msgData.setRequestStatus(-1);
			msgData.setTime(chatData.getTimeStamp());
			
			int msgType = chatData.getChatMsgType();
			// Group previews name the sender, for example "Tom:hello"; messages from this user get
			// the "我:" prefix instead.
			String msg = chatData.getName() + ":";
			if (BaseApplication.mineInfo != null && BaseApplication.mineInfo.id == chatData.getId()) {
				msg = "我:";
			}
			if (msgType == 1) {
				msg = msg + chatData.getMsgTxt();
			} else if (msgType == 2) {
				msg = msg + getString(R.string.txt_message_image);
			} else if (msgType == 3) {
				msg = msg + getString(R.string.txt_message_voice);
			}
			msgData.setMessage(msg);
			msgData.setDistance("1.5km");
			msgData.setRead(true);
			
			// Upsert through updateGroup when a group summary exists, otherwise a plain insert of
			// a type-1 summary.
			if(db.isGroupMsgExist(userId)) {
				Log.i(TAG, userId + " exist");
				db.updateGroup(userId, msgData);
			} else {
				Log.i(TAG, userId + " not exist");
				db.insert(msgData);
			}
		} else {
			if (db.isGroupMsgExist(userId)) {
				MessageData tmpData = db.queryGroupMsg(userId);
				tmpData.setMessage("");
				db.updateGroup(userId, tmpData);
			} else {
				MessageData tmpData = new MessageData();
				tmpData.setType(1);
				tmpData.setName(nameTxt);
				tmpData.setId(userId);
				tmpData.setImageUrl(headUrl);
				tmpData.setNum(0);
				tmpData.setRequestName("");
				tmpData.setRequestStatus(-1);
				tmpData.setTime("" + System.currentTimeMillis()/1000);
				tmpData.setMessage("");
				tmpData.setDistance("1.5km");
				tmpData.setRead(true);
				db.insert(tmpData);
			}
		}
	}
	
	/**
	 * 更多消息输入框是否显示
	 * @param input
	 */
	private void _showMoreLayoutShow(String input) {
		if(TextUtils.isEmpty(input)) {
			msgSend.setVisibility(View.INVISIBLE);
			msgMore.setVisibility(View.VISIBLE);
		} else {
			msgSend.setVisibility(View.VISIBLE);
			msgMore.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 更多消息布局是否显示
	 */
	private void _showMoreDownLayoutShow() {
		// Toggles the "more" grid; opening it also resets the emoji flag, so the next emoji click
		// reopens that panel.
		if(isMsgMoreDownShow) {
			msgMoreDown.setVisibility(View.GONE);
			listMsgMoreDown.setVisibility(View.GONE);
			isMsgMoreDownShow = false;
		} else {
			msgMoreDown.setVisibility(View.VISIBLE);
			listMsgMoreDown.setVisibility(View.VISIBLE);
			isMsgMoreDownShow = true;
			isFacePagerShow = false;
		}
	}
	
	/**
	 * 获取更多选项列表
	 * @return
	 */
	private List<UserAccount> _getAccountList() {
		List<UserAccount> accountList = new ArrayList<UserAccount>();
		String[] strs = this.getResources().getStringArray(R.array.msg_win_more_action);
		// Icons pair with the msg_win_more_action strings by index: local photos, camera,
		// location.
		int[] ids = {R.drawable.icon_msg_local,
				R.drawable.icon_msg_take,
				R.drawable.icon_msg_location};
		
		int len = strs.length;
		for(int i = 0; i < len; i++) {
			UserAccount userAccount = new UserAccount(strs[i], ids[i]);
			accountList.add(userAccount);
		}
		
		return accountList;
	}
	
	/**
	 * 处理更多选项
	 * @param position
	 */
	private void _dealWithMsgMoreDown(int position) {
		// Closing the panel first leaves the input area clean when the picked screen returns.
		_showMoreDownLayoutShow();
		Intent intent = new Intent();
		switch(position) {
		case 0:
			intent.setClass(MessageWindowActivity.this, PickPhotoActivity.class);
			startActivityForResult(intent, 11);
			break;
		case 1:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// A UUID-named .jpg under PhotoUtils.SDPATH is created empty and kept in the file
				// field, so onActivityResult can find what the camera wrote there.
				file = new File(PhotoUtils.SDPATH, UUID.randomUUID()
						.toString() + ".jpg");
				file.delete();
				if (!file.exists()) {
					try {
						PhotoUtils.createSDDir("");
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(MessageWindowActivity.this, "照片创建失败!", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The camera writes its image to the file URI given as EXTRA_OUTPUT; request code
				// 10 routes the result back to the camera branch.
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent1, 10);
			} else {
				Toast.makeText(MessageWindowActivity.this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 2:
			Intent intent1 = new Intent(MessageWindowActivity.this, MessageMineLocationActivity.class);
			startActivityForResult(intent1, 12);
			break;
		}
	}
	
	/**
	 * 表情布局是否显示
	 */
	private void _showFaceLayoutShow() {
		// Toggles the emoji pager in the shared bottom container; opening hides the grid and
		// resets its flag, so only one panel shows at a time.
		if(isFacePagerShow) {
			msgMoreDown.setVisibility(View.GONE);
			facePagerLayout.setVisibility(View.GONE);
			isFacePagerShow = false;
		} else {
			msgMoreDown.setVisibility(View.VISIBLE);
			listMsgMoreDown.setVisibility(View.GONE);
			facePagerLayout.setVisibility(View.VISIBLE);
			isFacePagerShow = true;
			isMsgMoreDownShow = false;
		}
	}
	
	/**
	 * 隐藏更多选项
	 */
	private void _hideFaceMsgMore() {
		// Closes both bottom panels and resets both flags; used when the text box is tapped.
		msgMoreDown.setVisibility(View.GONE);
		listMsgMoreDown.setVisibility(View.GONE);
		facePagerLayout.setVisibility(View.GONE);
		isMsgMoreDownShow = false;
		isFacePagerShow = false;
	}

	private void _showCopyDeleteDialog(String name, final int position) {
		// The dialog is shown before its window content is replaced, so the window exists when
		// setContentView is called on it.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
	
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_buydelete);
	
		// Dialog width is three fifths of the screen, for example 1080 px gives 648 px.
		int w = width * 3 / 5;
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		lp.x = 0;
		window.setAttributes(lp);
	
		TextView title = (TextView) window.findViewById(R.id.dialog_buydelete_title);
		Button copy = (Button) window.findViewById(R.id.dialog_buy);
		Button delete = (Button) window.findViewById(R.id.dialog_cancel);
		title.setText(name);
		copy.setText(getString(R.string.txt_message_window_msgcopy));
		delete.setText(getString(R.string.txt_bill_delete));
		
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_copyMsg(position);
				dialog.dismiss();
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes by the row's timestamp in both the table and the list, so rows sharing a
				// timestamp are matched by the same key.
				String timeStamp = msgList.get(position).getTimeStamp();
				if (windowType == 0) {
					db.deleteChat(userId, timeStamp);
					msgList.remove(position);
					listMsgAdapter.notifyDataSetChanged();
					
					int len = msgList.size();
					// latestIndex is recomputed from the new last row only when more than one row
					// remains; with 3 rows left it uses row index 2.
					if (len > 1) {
						latestIndex = db.getChatId(userId, msgList.get(len - 1).getTimeStamp());
					}
				} else if (windowType == 1) {
					db.deleteGroupChat(userId, timeStamp);
					msgList.remove(position);
					listMsgAdapter.notifyDataSetChanged();
					
					int len = msgList.size();
					if (len > 1) {
						latestIndex = db.getGroupChatId(userId, msgList.get(len - 1).getTimeStamp());
					}
				}
				dialog.dismiss();
			}
		});


		/**
		 * 图片不用复制，隐藏
		 */
		if (msgList.get(position).getChatMsgType() == 2) {
			copy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 复制消息文字
	 * @param position
	 */
	@SuppressLint("NewApi")
	private void _copyMsg(int position) {
		// The clipboard service is looked up once and cached in the field.
		if (clipboard == null) {
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		ClipData clip = ClipData.newPlainText("text", msgList.get(position).getMsgTxt());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(MessageWindowActivity.this, getString(R.string.txt_copyed), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 从系统中获取已复制的消息文字
	 * @return
	 */
	@SuppressLint("NewApi") public String getCopyMsg() {
		if (clipboard == null) {
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		// Concatenates the text of every clip item, for example items "ab" and "cd" give "abcd";
		// returns null when there is no primary clip.
		String result = null;
		if (clipboard.hasPrimaryClip()) {
			ClipData clipData =  clipboard.getPrimaryClip();
			int count = clipData.getItemCount();
			for(int i = 0; i < count; i++) {
				ClipData.Item item = clipData.getItemAt(i);
				CharSequence str = item.coerceToText(this);
				result = (result == null ? "" : result) + str;
			}
			Log.i(TAG, "copy msg : " + result);
			return result;
		} else {
			Log.i(TAG, "No message copyed");
		}
		return result;
	}
	
	public void _hideKeybroad() {	
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		}
		
		// Uses the input box's window token, so it works whichever view currently has focus.
		inputMethodManager.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
	}
		
	/**
	 * 更新消息UI
	 */
	private void _updateUI() {
		listMsgAdapter.notifyDataSetChanged();
		// Scrolls to the last row so new messages stay in view.
		listMsg.setSelection(listMsg.getCount()-1);
	}
	
	/**
	 * 更新指定position位置的消息item, 默认是发送成功
	 */
	private void _updateMsgList(int index) {
		// Finishes a pending send: the target row is the last one, or retryIndex when resending.
		// Its retry mark takes isRetryFlag and its trying mark is cleared, then the row is saved
		// by timestamp.
		switch (windowType) {
		case 0:			
			if(sendMsgType == 1) {
				// listMsg.getCount() - 1 is -1 for an empty list, which the following check skips.
				int i =  (!isRetry) ? (listMsg.getCount() - 1) : retryIndex;
				if(i > -1) {
					msgList.get(i).setRetry(isRetryFlag);
					msgList.get(i).setTrying(false);
					listMsgAdapter.notifyDataSetChanged();
					listMsg.setSelection(listMsg.getCount()-1);
					
					ChatMsgData data = msgList.get(i);
					String timeStamp = data.getTimeStamp();
					db.update(userId, timeStamp, data);
					isRetry = false;
				}
			} else {
				int i =  (!isRetry) ? (listMsg.getCount() - 1) : retryIndex;
				if(i > -1) { 
					msgList.get(i).setRetry(isRetryFlag);
					msgList.get(i).setTrying(false);
					listMsgAdapter.notifyDataSetChanged();
					listMsg.setSelection(listMsg.getCount()-1);
					
					ChatMsgData data = msgList.get(i);
					String timeStamp = data.getTimeStamp();
					db.update(userId, timeStamp, data);
					isRetry = false;
					
					// Image sends chain: once one finishes, the next queued path is shown and
					// sent, so several picked images go out one at a time.
					if(BaseApplication.imgList.size() > 0) {
						sendMsgType = 2;
						_showSendImgMsg();
						_sendImgMsg();
					}
				}
			}		
			break;
		case 1:
			int i =  (!isRetry) ? (listMsg.getCount() - 1) : retryIndex;
			if(i > -1) {
				//消息id为10000，说明是群公告信息
				if (msgList.get(i).getId() != 10000) {
					msgList.get(i).setRetry(isRetryFlag);
					msgList.get(i).setTrying(false);
					listMsgAdapter.notifyDataSetChanged();
					listMsg.setSelection(listMsg.getCount()-1);
					
					ChatMsgData data = msgList.get(i);
					String timeStamp = data.getTimeStamp();
					db.updateGroup(userId, timeStamp, data);
					isRetry = false;
				}
			}		
			break;
		}
	}
	
	/**
	 * 清除输入文字
	 */
	private void _clearInput() {
		msgInput.setText("");
	}
	
	/**
	 * 显示发送文本信息
	 */
	private void _showSendTxtMsg() {
		// Empty text adds no row, but the input is still cleared below.
		if(content.length() > 0) {
			ChatMsgData data = new ChatMsgData();
			MineInfo info = BaseApplication.mineInfo;
			data.setId(info.id);
			data.setName(info.name);
			data.setImageUrl(info.head);
			data.setChatMsgType(1);
			data.setMsgType(0);
			data.setMsgTxt(content);
			data.setTimeStamp("" + System.currentTimeMillis()/1000);
			data.setMineMsg(true);
			data.setRetry(false);
			data.setTrying(true);
			
			// The row is shown with trying=true before any network work, so the user sees it at
			// once.
			msgList.add(data);
			listMsgAdapter.notifyDataSetChanged();
			listMsg.setSelection(listMsg.getCount()-1);

			// The returned row id becomes latestIndex, which _dbUpdate uses for the summary; -1
			// means the insert failed.
			if (windowType == 0) {
				latestIndex = db.insert(userId, data);
			} else if (windowType == 1) {
				latestIndex = db.insertGroupChat(userId, data);
			}
			if(-1L == latestIndex) {
				Log.i(TAG, "insert failed");
			}
		}
		_clearInput();
	}
	
	/**
	 * 显示发送图片信息
	 */
	private void _showSendImgMsg() {
		// Only peeks at the head of the queue; _sendImgMsg removes it. A path that is not a file
		// adds no row.
		if(BaseApplication.imgList.size() > 0) {
			String url = BaseApplication.imgList.get(0);
			File file = new File(url);
			if (file.isFile()) {
				// The stored message URL comes from ImageUtil.localToUrl, not the raw file path.
				url = ImageUtil.localToUrl(url);
				Log.i(TAG, "url = " + url);
				ChatMsgData data = new ChatMsgData();
				MineInfo info = BaseApplication.mineInfo;
				data.setId(info.id);
				data.setName(info.name);
				data.setImageUrl(info.head);
				data.setChatMsgType(2);
				data.setMsgUrl(url);
				data.setTimeStamp("" + System.currentTimeMillis()/1000);
				data.setMineMsg(true);
				data.setRetry(false);
				data.setTrying(true);
				
				msgList.add(data);
				listMsgAdapter.notifyDataSetChanged();
				listMsg.setSelection(listMsg.getCount()-1);

				if (windowType == 0) {
					latestIndex = db.insert(userId, data);
				} else if (windowType == 1) {
					latestIndex = db.insertGroupChat(userId, data);
				}
				if(-1L == latestIndex) {
					Log.i(TAG, "insert failed");
				}
			}
		}
	}
	
	/**
	 * 显示收到的文字，图片，语音或位置信息
	 */
	private void _showReceiveMsg(String data) {
		// MsgUnpackage parses the packet into MsgEntity's shared state and returns a type code,
		// and the getters called by each branch read that state. Codes: 33 personal text, 43
		// personal image, 83 to-read batch, 133 group text, 143 group image.
		int type = MsgEntity.MsgUnpackage(data);
		switch(type) {
		case 33:
			_showReceiveTxtMsg();
			break;
		case 43:
			_showReceiveImgMsg();
			break;
		case 83:
			_showReceiveToReadMsg();
			break;
		case 133:
			_showGroupReceiveTxtMsg();
			break;
		case 143:
			_showGroupReceiveImgMsg();
			break;
		case 3108:
		case 3110:
		case 3111:
		case 3113:
		case 4109:
		case 8114:
			// Each listed error code shows MsgEntity's error text, which is cleared first so a
			// later error does not repeat it.
			String msgError = MsgEntity.getMsgError();
			MsgEntity.setMsgError("");
			Log.i(TAG, "error = " + msgError);
			Toast.makeText(MessageWindowActivity.this, msgError, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 显示收到的文字信息
	 */
	private void _showReceiveTxtMsg() {
		ChatMsgTxtData msgData = MsgEntity.GetMsgTxt();
		ChatMsgData data = new ChatMsgData();
		
		data.setId(msgData.getSendId());
		// Personal chats take the sender's name and avatar from this window's own fields, since
		// only one other user can send here.
		data.setName(nameTxt);
		data.setImageUrl(headUrl);
		data.setChatMsgType(1);
		data.setMsgType(msgData.getMsgType());
		data.setMsgId(msgData.getMsgId());
		data.setMsgTxt(msgData.getMsg());
		data.setTimeStamp(msgData.getTimeStamp());
		data.setMineMsg(false);
		
		msgList.add(data);
		listMsgAdapter.notifyDataSetChanged();
		listMsg.setSelection(listMsg.getCount()-1);
		
		latestIndex = db.insert(userId, data);
		if(-1L == latestIndex) {
			Log.i(TAG, "insert failed");
		}
		
		// Each received message is acknowledged at once with ack type 0 for personal chats, going
		// through the same send queue as outgoing messages.
		ackList.clear();
		ackList.add(new MsgAckData(msgData.getMsgId(), 0));
		final String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
		BaseApplication.sendQueue.add(pkg);
		msgService.sendMsg(new EGService.OnSendListener() {			
			@Override
			public void failed() {
				Log.i(TAG, "92 txt failed");
			}
		});
	}
	
	/**
	 * 显示收到的图片信息
	 */
	private void _showReceiveImgMsg() {
		// The image arrives as base-encoded data, which ImageUtil.baseCodeToUrl saves before the
		// row is shown.
		final ChatMsgImgData msgData = MsgEntity.GetMsgImg();
		msgData.setBaseCode(MsgEntity.GetMsgImgBaseCode());
		final ChatMsgData chatMsgData = new ChatMsgData();
		
		chatMsgData.setId(msgData.getSendId());
		chatMsgData.setName(nameTxt);
		chatMsgData.setImageUrl(headUrl);
		chatMsgData.setChatMsgType(2);
		chatMsgData.setMsgType(msgData.getMsgType());
		chatMsgData.setMsgId(msgData.getMsgId());
		chatMsgData.setMsgUrl(msgData.getBaseCode());
		chatMsgData.setTimeStamp(msgData.getTimeStamp());
		chatMsgData.setMineMsg(false);

		// Both callbacks post the row through handler message 0 instead of touching msgList
		// directly, so the list is changed on the main thread whichever thread calls back.
		ImageUtil.baseCodeToUrl(msgData.getBaseCode(), new SaveDoneListener() {
			@Override
			public void error(int errCode) {
				Log.i(TAG, "url save errCode = " + errCode);
				chatMsgData.setMsgUrl("");
				
				// On error the row is still shown and stored, but with an empty image URL.
				handler.obtainMessage(0, chatMsgData).sendToTarget();
				handler.sendEmptyMessage(2);
				
				latestIndex = db.insert(userId, chatMsgData);
				if(-1L == latestIndex) {
					Log.i(TAG, "insert failed");
				}
				MsgEntity.ClearMsgImg();
			}
			
			@Override
			public void complete(String url) {
				Log.i(TAG, "url save = " + url);
				chatMsgData.setMsgUrl(url);

				handler.obtainMessage(0, chatMsgData).sendToTarget();
				handler.sendEmptyMessage(2);
				
				latestIndex = db.insert(userId, chatMsgData);
				if(-1L == latestIndex) {
					Log.i(TAG, "insert failed");
				}
				MsgEntity.ClearMsgImg();
			}
		});

		// The ack goes out right away without waiting for the save callbacks.
		ackList.clear();
		ackList.add(new MsgAckData(msgData.getMsgId(), 0));
		final String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
		BaseApplication.sendQueue.add(pkg);
		msgService.sendMsg(new EGService.OnSendListener() {
			
			@Override
			public void failed() {
				Log.i(TAG, "92 img failed");			
			}
		});
	}
	
	/**
	 * 当聊天窗口打开时，要将已接收但未读信息标记为已读
	 */
	private void _showReceiveToReadMsg() {
		// Runs on a background thread because it loops over the batch with database and image
		// work; rows reach the list only through handler messages.
		new Thread() {
			@Override
			public void run() {
				// A null or empty batch ends the thread without posting anything, so the loading
				// state stays as it was.
				List<ChatMsgToReadData> chatToReadDataList = MsgEntity.GetChatToReadMsgDataList();
				if (chatToReadDataList == null || chatToReadDataList.isEmpty()) {
					return;
				}
				
				List<MsgAckData> ackList = new ArrayList<MsgAckData>();
				int len = chatToReadDataList.size();
				for (int i = 0; i < len; i++) {
					ChatMsgToReadData toReadData = chatToReadDataList.get(i);
					ChatMsgData chatData = new ChatMsgData();
					
					chatData.setId(toReadData.getSendId());
					chatData.setName(nameTxt);
					chatData.setImageUrl(headUrl);
					chatData.setMsgType(toReadData.getMsgType());
					chatData.setMsgId(toReadData.getMsgId());

					// Batch type 0 becomes text (chat type 1) and 1 becomes image (chat type 2),
					// which uses a local URL from ImageUtil.netToUrl when one is returned.
					int type = toReadData.getChatMsgType();
					if (type == 0) {
						chatData.setChatMsgType(1);
						chatData.setMsgTxt(toReadData.getMsg());
					} else if (type == 1) {
						chatData.setChatMsgType(2);
						chatData.setMsgUrl(toReadData.getMsg().trim());
						
						String url = ImageUtil.netToUrl(toReadData.getMsg().trim());
						if (url != null) {
							chatData.setMsgUrl(url);
						}
						
					}
					
					// Overrides the msgType copied above, so every stored row from this batch has
					// msgType 0.
					chatData.setMsgType(0);
					chatData.setTimeStamp(toReadData.getTimeStamp());
					chatData.setMineMsg(false);
	        
					// Posted per message, so rows appear in batch order.
					handler.obtainMessage(0, chatData).sendToTarget();
						
					/**
					 * 当收到的消息存在重复插入时，更新插入
					 */
					if (db.queryChatByMsgId(userId, toReadData.getMsgId()).size() > 0) {
						latestIndex = db.update(userId, toReadData.getMsgId(), chatData);
					} else {
						latestIndex = db.insert(userId, chatData);
					}
						
					if(-1L == latestIndex) {
						Log.i(TAG, "insert failed");
					}
						
					// Each message is acked with its own msgType, and all acks go out in one
					// packet after the loop.
					ackList.add(new MsgAckData(toReadData.getMsgId(), toReadData.getMsgType()));	
				}
					
				final String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
				BaseApplication.sendQueue.add(pkg);
				msgService.sendMsg(new EGService.OnSendListener() {			
					@Override
					public void failed() {
						Log.i(TAG, "92 toread failed");
					}
				});

				// Clears the unread count of the personal summary now that the batch is shown.
				MessageData msgData = db.queryMsg(userId);
				if (msgData != null) {
					msgData.setNum(0);
					msgData.setRead(true);
					db.update(userId, msgData);
				}

				// Empty message 0 dismisses the loading dialog and refreshes, then 2 rescans media
				// for images saved during the batch.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(2);	
				MsgEntity.ClearChatToReadMsgDataList();
			}
		}.start();
	}
	
	/**
	 * 显示群组收到的文字信息
	 */
	private void _showGroupReceiveTxtMsg() {
		// Handled like personal text, but the sender's name and avatar come from the group member
		// table.
		GroupChatMsgData msgData = MsgEntity.getGroupChatMsgData();
		ChatMsgData data = new ChatMsgData();
		
		// These locals shadow the fields, so the window title and avatar stay unchanged; an
		// unknown sender shows empty name and avatar.
		String nameTxt = "";
		String headUrl = "";

		int id = msgData.getSendId();
		// A non-empty member remark takes precedence over the member name, as in the personal
		// contact lookup.
		GroupMemberInfo memberInfo = db.queryGroupMember(userId, id);
		if(memberInfo != null) {
			nameTxt = memberInfo.getName();
			String remark = memberInfo.getRemark();
			if(remark != null && !remark.equals("")) {
				nameTxt = remark; 
			}
			headUrl = memberInfo.getImageUrl().trim();
		}
		
		data.setId(id);
		data.setName(nameTxt);
		data.setImageUrl(headUrl);
		data.setChatMsgType(1);
		data.setMsgType(msgData.getMsgType());
		data.setMsgId(msgData.getMsgId());
		data.setMsgTxt(msgData.getMsg());
		data.setTimeStamp(msgData.getTimeStamp());
		data.setMineMsg(false);
		
		msgList.add(data);
		listMsgAdapter.notifyDataSetChanged();
		listMsg.setSelection(listMsg.getCount()-1);
		
		latestIndex = db.insertGroupChat(userId, data);
		if(-1L == latestIndex) {
			Log.i(TAG, "insert failed");
		}
		
		ackList.clear();
		// Group messages are acknowledged with ack type 1.
		ackList.add(new MsgAckData(msgData.getMsgId(), 1));
		final String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
		BaseApplication.sendQueue.add(pkg);
		msgService.sendMsg(new EGService.OnSendListener() {			
			@Override
			public void failed() {
				Log.i(TAG, "92 group txt failed");
			}
		});	
		
		/**
		 * id为10000时，表明是公告信息。公告信息有多种类型，
		 * msgType为9时，表示群主变更
		 */	
		if (id == 10000 && msgData.getChatMsgType() == 9) {
			_updateGroupMemberList(userId);
		}
	}
	
	/**
	 * 显示群组收到的图片信息
	 */
	private void _showGroupReceiveImgMsg() {
		// Runs off the main thread because of the member lookup and ImageUtil.netToUrl; the row is
		// added through handler message 0.
		new Thread() {
			@Override
			public void run() {
				GroupChatMsgData msgData = MsgEntity.getGroupChatMsgData();
				ChatMsgData chatMsgData = new ChatMsgData();
				
				String nameTxt = "";
				String headUrl = "";
				int id = msgData.getSendId();
				GroupMemberInfo memberInfo = db.queryGroupMember(userId, id);
				if(memberInfo != null) {
					nameTxt = memberInfo.getName();
					String remark = memberInfo.getRemark();
					if(remark != null && !remark.equals("")) {
						nameTxt = remark; 
					}
					headUrl = memberInfo.getImageUrl().trim();
				}
				
				chatMsgData.setId(id);
				chatMsgData.setName(nameTxt);
				chatMsgData.setImageUrl(headUrl);
				chatMsgData.setChatMsgType(2);
				chatMsgData.setMsgType(msgData.getMsgType());
				chatMsgData.setMsgId(msgData.getMsgId());
				chatMsgData.setMsgUrl(msgData.getMsg());
				chatMsgData.setTimeStamp(msgData.getTimeStamp());
				chatMsgData.setMineMsg(false);
				
				// When netToUrl returns null the row keeps the network URL set just above.
				String url = ImageUtil.netToUrl(msgData.getMsg().trim());
				if (url != null) {
					chatMsgData.setMsgUrl(url);
				}

				handler.obtainMessage(0, chatMsgData).sendToTarget();
				handler.sendEmptyMessage(2);
				
				latestIndex = db.insertGroupChat(userId, chatMsgData);
				if(-1L == latestIndex) {
					Log.i(TAG, "insert failed");
				}
				MsgEntity.ClearMsgImg();
				
				List<MsgAckData> ackList = new ArrayList<MsgAckData>();
				ackList.add(new MsgAckData(msgData.getMsgId(), 1));
				final String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
				BaseApplication.sendQueue.add(pkg);
				msgService.sendMsg(new EGService.OnSendListener() {	
					@Override
					public void failed() {
						Log.i(TAG, "92 group img failed");
					}
				});	
			}
		}.start();	
	}
	
	/**
	 * 发送图片消息
	 */
	private void _sendImgMsg() {
		// The packet is built and the head path removed on a background thread; the head row was
		// already added by _showSendImgMsg.
		new Thread() {
			@Override
			public void run() {
				// An empty queue sends nothing, and then no timeout is scheduled either.
				if (BaseApplication.imgList.size() > 0) {
					String url = BaseApplication.imgList.get(0);
					if (windowType == 0) {
						jsonData = MsgEntity.JsonImgSendRequestPKG(userId, hostId, url);
					} else if (windowType == 1) {
						jsonData = MsgEntity.JsonGroupImgSendRequestPKG(userId, hostId, url);
					}
					// Removing the head here leaves the next path at index 0 for the chained send
					// in _updateMsgList.
					BaseApplication.imgList.remove(0);
					BaseApplication.sendQueue.add(jsonData);
					
					// Failure handling matches text sends: hand the packet to the service, rebind,
					// and mark for retry after 5000 ms unless a success broadcast arrives.
					msgService.sendMsg(new EGService.OnSendListener() {			
						@Override
						public void failed() {
							//发送Service消息
							Intent intent = new Intent(MessageWindowActivity.this, EGService.class);
							intent.putExtra("type", 2);
							intent.putExtra("data", jsonData);
							startService(intent);
							_bindEGService();
							
							handler.sendEmptyMessageDelayed(3, 5000);
						}
					});
				}
			}
		}.start();		
	}
	
	/**
	 * 重试发送消息
	 */
	private void _retrySendMsg(int position) {
		// Setting isRetry and retryIndex makes the later success update land on this row instead
		// of the last one.
		isRetry = true;
		retryIndex = position;
		
		ChatMsgData chatMsgData = msgList.get(position);
		// Chat type 1 resends text and type 2 resends the stored image URL; other types send
		// nothing.
		sendMsgType = chatMsgData.getChatMsgType();
		switch(sendMsgType) {
		case 1:
			content = chatMsgData.getMsgTxt();
			final String txtData = (windowType == 1) ? MsgEntity.JsonGroupTxtSendRequestPKG(userId, hostId, content)
					: MsgEntity.JsonTxtSendRequestPKG(userId, hostId, content);
			BaseApplication.sendQueue.add(txtData);
			msgService.sendMsg(new EGService.OnSendListener() {			
				@Override
				public void failed() {
					// Retries mark failure at once when the service reports it, without scheduling
					// the delayed message 3.
					isRetryFlag = true;
					
					Intent intent = new Intent(MessageWindowActivity.this, EGService.class);
					intent.putExtra("type", 2);
					intent.putExtra("data", txtData);
					startService(intent);
					
					_bindEGService();
				}
			});
			break;
		case 2:
			String url = chatMsgData.getMsgUrl();
			final String imgData = (windowType == 1) ? MsgEntity.JsonGroupImgSendRequestPKG(userId, hostId, url)
					: MsgEntity.JsonImgSendRequestPKG(userId, hostId, url);
			BaseApplication.sendQueue.add(imgData);
			
			msgService.sendMsg(new EGService.OnSendListener() {			
				@Override
				public void failed() {
					isRetryFlag = true;
					
					Intent intent = new Intent(MessageWindowActivity.this, EGService.class);
					intent.putExtra("type", 2);
					intent.putExtra("data", imgData);
					startService(intent);
					
					_bindEGService();					
				}
			});
			break;
		}
	}
	
	/********************************************************
	 * 当打开消息窗口时，从数据库加载之前的聊天记录
	 ********************************************************/
	@SuppressLint("HandlerLeak")
	private void _loadLocalChatMsgData() {
		// History load runs on a background thread and hands its result to handler message 0.
		new Thread() {
			@Override
			public void run() {
				List<ChatMsgData> loaded = null;
				switch (windowType) {
				case 0:
					// When the chat table is not registered yet it is registered and null is
					// posted, so the list stays empty and only the dialog is dismissed.
					if (!db.isChatTableExist(userId)) {
						db.addChatTableNameItem(userId);
					} else {
						loaded = db.queryChat(userId);
						if (!loaded.isEmpty()) {
							int len = loaded.size();
							latestIndex = db.getChatId(userId, loaded.get(len - 1).getTimeStamp());
						}
					}
					handler.obtainMessage(0, loaded).sendToTarget();
					break;
				case 1:
					if (!db.isGroupChatTableExist(userId)) {
						db.addGroupChatTableNameItem(userId);
					} else {
						loaded = db.queryGroupChat(userId);
						if (!loaded.isEmpty()) {
							int len = loaded.size();
							latestIndex = db.getGroupChatId(userId, loaded.get(len - 1).getTimeStamp());
						}
					}
					// Group windows fetch the member list from the network on this same thread
					// before posting the rows.
					_loadGroupMemberList(userId);
					handler.obtainMessage(0, loaded).sendToTarget();
					break;
				}
			}
		}.start();
	}
	
	/**
	 * Handles list-item events from the adapter's broadcast: 0 avatar click, 1 image click, 2 long
	 * press, 3 retry.
	 */
	private void _dealWithMsgItemActionBroadcast(int type, int position) {
		// Out-of-range positions, including the -1 default from the broadcast extra, are ignored.
		if (position < 0 || position >= msgList.size()) {
			return;
		}
		switch (type) {
		case 0:
			_showMessageHead(position);
			break;
		case 1:
			_showMessageImage(position);
			break;
		case 2:
			if (!msgList.isEmpty()) {
				ChatMsgData data = msgList.get(position);
				if (data != null && data.getId() != 10000) {
					_showCopyDeleteDialog(msgList.get(position).getName(), position);
				}
			}
			break;
		case 3:
			// Only this user's own messages can be resent.
			ChatMsgData retryData = msgList.get(position);
			if (retryData != null && retryData.isMineMsg()) {
				_retrySendMsg(position);
			}
			break;
		}
	}
	
	/**
	 * 个人消息记录，显示用户头像，可以进行用户信息查看
	 * @param position
	 */
	private void _showMessageHead(int position) {
		// Own messages open this user's profile; others open the sender's profile.
		if (!msgList.isEmpty()) {
			ChatMsgData data = msgList.get(position);
			if (data != null) {
				if (data.isMineMsg()) {
					_displayMineInfo();
				} else {
					int id = msgList.get(position).getId();
					_displayFriendInfo(id);
				}
			}
		}
	}
	
	private void _displayMineInfo() {
		Intent intent = new Intent(MessageWindowActivity.this, MineinfoDetailActivity.class);
		intent.putExtra("userId", BaseApplication.mineInfo.id);
		MessageWindowActivity.this.startActivity(intent);
	}

	private void _displayFriendInfo(int id) {
		// Id 10000 marks group notices, which have no profile to open.
		if (id != 10000) {
			Intent intent = new Intent();
			intent.setClass(MessageWindowActivity.this, BubbleFriendInfoActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("isFromChat", true);
			MessageWindowActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * 群聊消息记录，显示群头像，可以进行群资料查看
	 * @param id
	 */
	private void _displayFriendOrGroupInfo(int id) {
		// Header click: a subscribed personal chat toggles the popup menu, other personal chats
		// open the profile. Groups open the info screen for result code 0, which onActivityResult
		// uses to update the title or finish after leaving the group.
		Intent intent = new Intent();
		switch (windowType) {
		case 0:
			if(isSubscribe){		//已预约的话才显示预约泡	
				_initPopupWindow();
			}else{				
				intent.setClass(MessageWindowActivity.this, BubbleFriendInfoActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isFromChat", true);
				MessageWindowActivity.this.startActivity(intent);	
			}
			
			break;
		case 1:
			intent.setClass(MessageWindowActivity.this, ChatGroupInfoActivity.class);
			intent.putExtra("id", id);
			MessageWindowActivity.this.startActivityForResult(intent, 0);
			break;
		}
	}
	
	/**
	 * 跳转至个人详情界面
	 */
	private void _gotoFriendInfoActivity(){
		Intent intent = new Intent();
		intent.setClass(MessageWindowActivity.this, BubbleFriendInfoActivity.class);
		intent.putExtra("id", userId);
		intent.putExtra("isFromChat", true);
		MessageWindowActivity.this.startActivity(intent);	
	}
	
	/**
	 * 跳转至预约订单界面
	 */
	private void _gotoStaffBookActivity(){
		// Opens the booking screen for the other user; reached from popup item 1.
		Intent intent = new Intent();
		intent.putExtra("id", userId);
		intent.setClass(MessageWindowActivity.this, LauchBookActivity.class);
		MessageWindowActivity.this.startActivity(intent);
	}
	
	/**
	 * 显示图片大图查看
	 * @param position
	 */
	private void _showMessageImage(int position) {
		if (!msgList.isEmpty()) {
			ChatMsgData data = msgList.get(position);
			// Only image rows open the full-size viewer, which receives the position and URL.
			if (data != null && 2 == data.getChatMsgType()) {
				Intent intent = new Intent(MessageWindowActivity.this, MessageImageShowActivity.class);
				intent.putExtra("id", userId);
				intent.putExtra("position", position);
				intent.putExtra("url", data.getMsgUrl());
				startActivity(intent);
			}
		}
	}
	
	private void _loadToReadMsg() {
		// Asks for the unread messages of this chat by broadcast; sendMsgType is 7 here, set just
		// before in onServiceConnected.
		Intent intent = new Intent();
		intent.putExtra("type", sendMsgType);
		intent.putExtra("userId", hostId);
		intent.putExtra("sendId", userId);
		intent.setAction("chatMsgToReadRequestAction");
		sendBroadcast(intent);
	}
	
	private void _registerBroadcast() {
		// The null check keeps repeated calls from registering a second receiver.
		if (broadcast == null) {
			broadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("chatMsgItemAction");
			filter.addAction("chatMsgSendSuccessAction");
			BroadcastHelper.registerReceiver(this, broadcast, filter);
		}
	}
	
	private void _unregisterBroadcast() {
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}
	
	private void _bindEGService() {
		Intent intent = new Intent(this, EGService.class);
		// Called on load and again after send failures; each bind that connects runs
		// onServiceConnected again.
		bindService(intent, connection, BIND_AUTO_CREATE);
	}
	
	private void _unbindEGService() {
		// Resets the service's window user and type before unbinding, so the service no longer
		// treats this chat as open.
		msgService.setChatWindowUserId(-1);
		msgService.setChatWindowType(0);
		unbindService(connection);
	}
	
	/**
	 * Links the service to this window: it records the open chat's id and type, forwards incoming
	 * packets to the handler, and triggers the to-read request.
	 */
	ServiceConnection connection = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			msgService.setChatWindowUserId(-1);
			msgService.setChatWindowType(0);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// msgService is only available from this point; the send and ack paths call it
			// directly.
			msgService = ((EGService.EGBinder)service).getService();
			msgService.setChatWindowUserId(userId);
			msgService.setChatWindowType(windowType);
			// Non-null packets are wrapped as handler message 1000, so they are parsed on the main
			// thread.
			msgService.setOnReceiveListener(new EGService.OnReceiveListener() {
				
				@Override
				public void receive(String data) {
					if (data != null) {
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = data;
						handler.sendMessage(msg);		
					}
				}
			});
			
			/**
			 * 进入聊天窗口，发送7给服务器，告诉服务器要获取聊天信息
			 */
			sendMsgType = 7;
			// Broadcasts the to-read request, whose answer arrives as a type 83 packet and is
			// handled by _showReceiveToReadMsg.
			_loadToReadMsg();
		}
	};	
	
	/**
	 * 弹出选择菜单的初始化
	 */
    private void _initPopupWindow() {
        // The adapter is reset on every call, while the popup itself is created once and reused.
        PopupWindowAdapter adapter = new PopupWindowAdapter(
        		MessageWindowActivity.this, mPopupWindowItems);
        mPopDisplay.setAdapter(adapter);

        if (null == mPopupWindow) {
            // Popup width is one third of the screen, for example 1080 px gives 360 px; the final
            // true makes it focusable.
            mPopupWindow = new PopupWindow(mPopView, BaseApplication.mScreenWidth / 3,
                    LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so the focusable popup closes when the user touches
            // outside it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }else {
            // Opens under the header status view, 10 px higher than the default drop-down
            // position.
            mPopupWindow.showAsDropDown(hisStatus,0,-10);
        }
    }
	
    /**
     * 群消息更新群成员列表, 其中有群主变更消息
     * @param groupId 群id
     */
	private void _updateGroupMemberList(final int groupId) {
		// Member reload runs on a new thread because _loadGroupMemberList does a blocking network
		// read.
		new Thread() {
			@Override
			public void run() {
				_loadGroupMemberList(groupId);	
			}
		}.start();
	}
	
	/**
	 * 加载群成员
	 * @param groupId 群组id
	 */
	private void _loadGroupMemberList(int groupId) {
		// Builds the group-info request from groupId and must run off the main thread, since the
		// read blocks for up to 3000 ms.
		String url = "https://m.api.chatapp.example/v1.0.5/group/groupInfo?group_id="
				+ groupId;
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, MessageWindowActivity.this);
			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				// errNo 0 means success; codes 1001, 1004 and 1007 only log errMessage, and any
				// other code is ignored.
				int errNo = errObject.getInt("errNo");

				switch (errNo) {
				case 0:
					JSONObject jsonData = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					final int groupCreater = jsonData.getInt("groupOwnerId");

					boolean isOwner = false;
					// isOwner is true when this user owns the group, and the same value is stored
					// with every member row.
					if (groupCreater == hostId) {
						isOwner = true;
					}

					JSONArray array = JSONUtils.getJSONArray(jsonData,
							"userList", null);
					if (array != null) {
						//如果已存在群成员，需要更新或重新下载
						if(db.isGroupMemberTabelExist(groupId)) {
							// An existing member table is emptied and a missing one registered, so
							// the insert loop below always writes a full fresh list.
							db.deleteGroupMember(groupId);
						} else {
							db.addGroupMemberTableNameItem(groupId);
						}
						// The new member count saved in GroupInfo equals the number of entries in
						// userList, for example 12 entries store 12.
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							int id = item.getInt("userId");
							String paopaoName = item.getString("nickName");
							String remark_name = item.getString("paopaoName");
							String imageUrl = item.getString("userImg");

							GroupMemberInfo groupMember = new GroupMemberInfo(
									id, paopaoName, remark_name, imageUrl,
									isOwner, false);
							db.insertGroupMember(groupId, groupMember);
						}

						GroupInfo info = db.queryGroup(groupId);
						info.setGroupMemberSum(len);
						db.updateGroup(groupId, info);
					}
					break;
				case 1001:
				case 1004:
				case 1007:
					String errMsg = errObject.getString("errMessage");
					Log.i(TAG, "errMsg = " + errMsg);
					break;
				}
			}
		} catch (Exception e) {
			// Any network or JSON error is printed and the cached member table is left as it was.
			e.printStackTrace();
		}		
	}
	
	
	/********************************************************
	 * 内部广播接收器
	 ********************************************************/
	public class ReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Receives the adapter's item actions and the service's send-success notice; both run on
		 * the main thread.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("chatMsgItemAction")) {
				int type = intent.getIntExtra("type", -1);
				int index = intent.getIntExtra("position", -1);
				_dealWithMsgItemActionBroadcast(type, index);
			} else if (action.equals("chatMsgSendSuccessAction")) {
				// Cancels a pending timeout, clears the failure flag, then finishes the pending
				// row as sent; the "index" extra is passed on, and the row is chosen by isRetry
				// and retryIndex.
				handler.removeMessages(3);
				int index = intent.getIntExtra("index", 0);
				isRetryFlag = false;
				_updateMsgList(index);
			}
		}
	}
}
