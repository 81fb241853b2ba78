/*
 * Shows a two-tab message screen. The chat tab lists conversations read from the local database on
 * a worker thread. The contacts tab lists friends fetched over HTTP with the session id and sorted
 * by the first pinyin letter of each name. Worker threads and AsyncTasks leave their results in
 * shared fields and post a code to the handler, whose main-thread switch refreshes the views.
 * Deleting goes from a long press, to an options dialog, to a confirm dialog, then to a server
 * request, local database cleanup, or both. The receiver is registered in onResume and dropped in
 * onStop; the service is bound in onCreate and unbound in onDestroy.
 */
package com.sylator.android.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.AddFriendActivity;
import com.sylator.android.activity.BlackFriendActivity;
import com.sylator.android.activity.BubbleFriendInfoActivity;
import com.sylator.android.activity.ChatGroupActivity;
import com.sylator.android.activity.ChatGroupCreateActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.activity.MessageWindowActivity;
import com.sylator.android.activity.NewFriendActivity;
import com.sylator.android.activity.SystemMessageActivity;
import com.sylator.android.adapter.MessageContactsListAdapter;
import com.sylator.android.adapter.MessageListAdapter;
import com.sylator.android.adapter.PopupWindowAdapter;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.MessageContactData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.common.CommonGridView;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.service.EGService;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PinyinComparator;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.view.ListSideBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding both tabs; currTopType decides which tab's views are visible and which refresh
 * paths touch the UI.
 */
public class MessageFragment extends BaseFragment {

	private View view = null;
	private static final String TAG = "MessageFragment";
	// 消息
	/** 添加 */
	private LinearLayout newMessage = null;
	/** 消息列表 */
	private PullToRefreshGridView listMessage = null;
	private MessageListAdapter listMessageAdapter = null;
	/**
	 * Handed to the message adapter in initViews; it is refilled in place with clear/addAll on the
	 * main thread, so the adapter keeps reading the same list object.
	 */
	private List<MessageData> messageList = new ArrayList<MessageData>();
	/** 无对话提示 */
	private TextView emptyMsgNotice = null;
	/** 历史会话 */
	private Button topChat = null;
	/** 联系人 */
	private Button topContact = null;
	/** 联系人 */
	private RelativeLayout contactLayout = null;
	/** 当前的top类型 */
	private int currTopType = 0;// 0表示历史会话，1表示联系人
	private String errMsg = null;// 当出现错误时，用于存储错误信息
	/**
	 * Set by _showDeleteDialog from the chosen row; _loadDeleteMessageData reads it to build the
	 * request query.
	 */
	private int userId = -1;// 当前要删除的用户id
	/**
	 * Set only from a longClick broadcast after the position is checked against messageList's
	 * size.
	 */
	private int delIndex = -1;// 当前要删除的用户index
	/**
	 * Row picked for deletion; later delete steps match rows by its id and type rather than by
	 * delIndex, because the list may be reloaded in between.
	 */
	private MessageData delData = null;// 当前要删除的会话
	private ReceiveBroadCast receiveAddReceiveBroadcast = null;
	private int width = -1;// 屏幕的宽度
	private int height = -1;// 屏幕的高度
	private EGDatabase db = null;// 数据库
	private EGService egService = null;
	private SharePreferenceUtil sp = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Becomes true the first time a non-empty friend list is shown; after that _updataFriendUI
	 * does not copy contacts into the database again while this fragment lives.
	 */
	private boolean isContactUpdated = false;// 是否更新联系人

	// 联系人
	/** 联系人搜索 */
	private EditText friendSearch = null;
	/** 新朋友 */
	private RelativeLayout newFriendLayout = null;
	/** 群聊 */
	private RelativeLayout chatGroupLayout = null;
	/** 黑名单 */
	private RelativeLayout blackFriendLayout = null;
	/** 好友列表 */
	private CommonGridView listContacts = null;
	private MessageContactsListAdapter contactsListAdapter = null;
	/**
	 * What the contacts adapter shows, which may be a filtered subset; friendList keeps the full
	 * sorted list that filterData filters from.
	 */
	private List<MessageContactData> contactsList = new ArrayList<MessageContactData>();// 根据拼音排列的ListView数据
	private List<MessageContactData> friendList = new ArrayList<MessageContactData>();// 好友列表
	/** 索引条 */
	private ListSideBar contactSideBar = null;
	/** 好友数 */
	private TextView friendNumber = null;
	/** 空好友提示 */
	private TextView emptyFriendNotice = null;
	/** 显示好友数信息时要的scrollview */
	private ScrollView scrollView = null;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;

	/** 添加菜单 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ListView mPopDisplay;
	/**
	 * Order must match the positions handled by mPopDisplay's click listener: 0 opens add friend,
	 * 1 opens group creation.
	 */
	private String[] mPopupWindowItems = { "添加好友","发起群聊" };
	/**
	 * Id of the friend whose deletion was confirmed; _dbUpdate clears that friend's local data and
	 * treats -1 as nothing to delete.
	 */
	private int deleteUserId = -1;// 要删除的用户id
	private TextView contactsNumber = null;
	private TextView newFriendNumber = null;
	/**
	 * Unread count over type-2 message rows, computed in _loadLocalMessageData; it feeds both
	 * badges and the stored unread total, and is reset to 0 when the new-friend screen returns.
	 */
	private int newFriendNum = 0;

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the fragment. Codes:
	 * -1 empty response, 0 conversations loaded, 1 server delete succeeded, 3 friend list ready,
	 * 1000 and up server errors with text in errMsg.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				ToastHelper.showInfoToast(getActivity(),
						getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0:
				// msg.obj is a fresh list built by the worker thread; it is copied into
				// messageList here so the list the adapter reads only changes on this thread.
				messageList.clear();
				messageList.addAll((List<MessageData>) msg.obj);
				// arg1 is 1 only when the load ran while logged in; only then is the stored unread
				// total recomputed, so a logged-out load leaves it unchanged.
				if (msg.arg1 == 1) {
					_setMsgNewNum();
				}
				_updateMessageUI();
				break;
			case 1:// 删除当前聊天对话
				_dealWithDeleteChatRequest();
				break;
			case 3:// 更新好友列表
				_updataFriendUI();
				break;
			case 1000:
				new ToastDialog(getActivity(), errMsg, 1500,
						getActivity());
				break;
			// errMsg is written by the worker thread before it posts the code.
			case 1001:
			case 1002:
			case 1008:
			case 1009:
			case 1010:
				new ToastDialog(getActivity(), errMsg, 1500,
						getActivity());
				break;
			// Clearing the session id makes _isLogin return false afterwards, so conversation
			// loads come back empty until the user logs in again.
			case 1007://sessionid失效
				BaseApplication.UserPHPSESSID = "";//清除PHPSESSID
				new ToastDialog(getActivity(), msg.what,
						1500, getActivity());
				Intent intentA = new Intent(getActivity(),
						LoginRegisterActivity.class);
				startActivity(intentA);
				break;
			// Codes forwarded without a case here, such as 1004 or 1032 from _loadHttpActionState,
			// end up as a generic toast with the number.
			default:
				ToastHelper.showInfoToast(getActivity(), "获取数据失败,错误码 "
						+ msg.what, 1000);
				break;
			}
		}
	};

	/**
	 * Once bound, registers a listener so each service UI update reloads the conversation list;
	 * disconnect does nothing, so egService keeps its last reference.
	 */
	ServiceConnection egConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			egService = ((EGService.EGBinder) service).getService();
			egService.setUpdateUIListener(new EGService.UpdateUIListener() {

				@Override
				public void updateUI() {

					_loadLocalMessageData();
				}
			});
		}
	};

	/**
	 * The database is opened before init, which loads conversations only when db is non-null.
	 * currTopType is still 0 here, so init takes the chat branch, which needs none of the views
	 * that initViews creates later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		sp = new SharePreferenceUtil(getActivity());
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk, and decodes them as RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_white)
				.showImageForEmptyUri(R.drawable.friend_default)
				.showImageOnFail(R.drawable.friend_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		_dbOpen();
		init();
		_bindEGService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.tab_message, container, false);
		initViews();
		initEvents();

		// When the hosting activity was opened from a notification, a background thread waits
		// until the shared database reports closed, then reopens it.
		boolean isFromNotify = getActivity().getIntent().getBooleanExtra(
				"isFromNotify", false);
		if (isFromNotify) {
			new Thread() {

				public void run() {

					while (db.isOpen()) {
					}
					_dbOpen();
				};
			}.start();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Request codes: 0 is returned by the chat or system-message screens and reloads
	 * conversations; 1 by the new-friend screen and clears both new-friend badges; 2 by the friend
	 * info screen and clears the search before refetching friends.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			_loadLocalMessageData();
			break;
		case 1:
			newFriendNum = 0;
			contactsNumber.setVisibility(View.INVISIBLE);
			newFriendNumber.setVisibility(View.INVISIBLE);
			break;
		case 2:
			friendSearch.setText("");
			_loadFriendsData();
			break;	
		default:
			break;
		}
	}

	/**
	 * Closes the shared database before unbinding, so the next _dbOpen call from any screen opens
	 * a new one.
	 */
	@Override
	public void onDestroy() {

		_dbClose();
		_unbindEGService();
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Registering here pairs with unregistering in onStop; the null check inside the helper keeps
	 * a second onResume from registering twice.
	 */
	@Override
	public void onResume() {

		_registerAddReceiveBroadcast();

		super.onResume();
	}

	@Override
	public void onStop() {

		// The field is reset to null after unregistering, so the next onResume registers a new
		// receiver.
		_unregisterAddReceiveBroadcast();
		super.onStop();
	}

	/**
	 * Reuses the app-wide database and opens a new one only when it is missing or closed, storing
	 * it back so other screens share the same instance.
	 */
	private void _dbOpen() {

		db = BaseApplication.db;
		if (db == null || !db.isOpen()) {
			db = new EGDatabase(getActivity());
			db.open();
			BaseApplication.db = db;
		}
	}

	/**
	 * Closes the instance shared through BaseApplication.db; anyone else holding it sees it
	 * closed, and _dbOpen reopens it on the next use.
	 */
	private void _dbClose() {

		db = BaseApplication.db;
		if (db.isOpen()) {
			db.close();
			BaseApplication.db = db;
		}
	}

	/**
	 * Runs after the server confirms a friend deletion; it removes that friend's chat table,
	 * contact row and message row, each only if present, then reloads the conversation list.
	 */
	private void _dbUpdate() {

		_dbOpen();
		if (deleteUserId == -1) {
			Log.i(TAG, "deleteUserId = " + deleteUserId);
		} else {
			if (db.isChatTableExist(deleteUserId)) {
				db.deleteChat(deleteUserId);
			}
			if (db.isContactExist(deleteUserId)) {
				db.deleteContact(deleteUserId);
			}
			if (db.isMsgExist(deleteUserId)) {
				db.deleteMsg(deleteUserId);
			}
			_loadLocalMessageData();
		}
	}

	/**
	 * Must run after the layout is inflated. The adapters receive the same list objects the fields
	 * hold, so later clear/addAll on those lists shows up after notifyDataSetChanged.
	 */
	protected void initViews() {
		newMessage = (LinearLayout) (view.findViewById(R.id.message_add));
		listMessage = (PullToRefreshGridView) (view.findViewById(R.id.message_list));
		listMessageAdapter = new MessageListAdapter(getActivity(), messageList);
		listMessage.setAdapter(listMessageAdapter);
		emptyMsgNotice = (TextView) (view.findViewById(R.id.message_empty_notice));
		topChat = (Button) (view.findViewById(R.id.message_top_chat));
		topContact = (Button) (view.findViewById(R.id.message_top_contact));
		contactLayout = (RelativeLayout) (view
				.findViewById(R.id.messagecontact_layout));

		friendSearch = (EditText) (view
				.findViewById(R.id.messagecontact_search));
		newFriendLayout = (RelativeLayout) (view
				.findViewById(R.id.messagecontact_newfriend_layout));

		chatGroupLayout = (RelativeLayout) (view
				.findViewById(R.id.messagecontact_chatgroup_layout));
		blackFriendLayout = (RelativeLayout) (view
				.findViewById(R.id.messagecontact_blackfriend_layout));

		contactSideBar = (ListSideBar) view
				.findViewById(R.id.messagecontact_friend_sidebar);
		contactSideBar.initTextSize(getActivity());
		listContacts = (CommonGridView) view
				.findViewById(R.id.messagecontact_friend_list);
		contactsListAdapter = new MessageContactsListAdapter(getActivity(),
				contactsList);
		listContacts.setAdapter(contactsListAdapter);
		friendNumber = (TextView) (view
				.findViewById(R.id.messagecontact_friend_number));
		emptyFriendNotice = (TextView) (view
				.findViewById(R.id.messagecontact_friend_emptynotice));
		scrollView = (ScrollView) view.findViewById(R.id.messagecontact_scroll);

		// The popup's content is inflated once here and reused by every _initPopupWindow call.
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.storage_popupwindow, null);
		mPopDisplay = (ListView) mPopView
				.findViewById(R.id.popupwindow_display);

		contactsNumber = (TextView) view
				.findViewById(R.id.message_top_contact_number);
		newFriendNumber = (TextView) view
				.findViewById(R.id.messagecontact_newfriend_number);
		newFriendNumber.requestFocus();
	}

	protected void initEvents() {
		// 添加
		newMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_initPopupWindow();
			}
		});

		// 刷新，本地历史会话
		listMessage
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						_loadLocalMessageData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});

		// 聊天历史会话点击
		topChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 将软键盘隐藏
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0);
				currTopType = 0;
				topChat.setBackgroundResource(R.drawable.icon_chat_sel);
				topContact.setBackgroundResource(R.drawable.icon_contact);
				contactLayout.setVisibility(View.GONE);
				listMessage.setVisibility(View.VISIBLE);
				_loadLocalMessageData();
			}
		});

		// 联系人
		topContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currTopType = 1;
				topChat.setBackgroundResource(R.drawable.icon_chat);
				topContact.setBackgroundResource(R.drawable.icon_contact_sel);
				contactLayout.setVisibility(View.VISIBLE);
				listMessage.setVisibility(View.GONE);
				emptyMsgNotice.setVisibility(View.GONE);
				_loadFriendsData();
			}
		});

		// 联系人搜索
		friendSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
				filterData(edit.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence chars, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence chars, int arg1, int arg2,
					int arg3) {
			}
		});

		// 新朋友界面
		newFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_gotoNewFriendActivity();
			}
		});

		chatGroupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_gotoChatGroupActivity();
			}
		});
		// 黑名单
		blackFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_gotoBlackFriendActivity();
			}
		});

		listContacts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> viewGroup,
							View view, int position, long arg3) {
						Intent intent = new Intent(getActivity(),
								BubbleFriendInfoActivity.class);
						// The position indexes contactsList, which is what the adapter shows even
						// while filtered, so the id matches the tapped row.
						int id = contactsList.get(position).getId();
						intent.putExtra("id", id);
						// Request code 2 makes onActivityResult clear the search and refetch
						// friends when the info screen closes.
						startActivityForResult(intent, 2);

					}
				});
		listContacts
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> viewGroup,
							View view, int position, long arg3) {
						showSelectDialog(contactsList.get(position));
						return true;
					}
				});
		// 联系人字母索引
		contactSideBar
				.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = contactsListAdapter
								.getPositionForSection(s.charAt(0));
						if (position != -1) {
							listContacts.setSelection(position);
							ToastHelper.showInfoToast(getActivity(), s, 1000);
						}
					}
				});

		mPopDisplay
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Dismissed before acting, so the popup is not left open over the next
						// screen.
						mPopupWindow.dismiss();
						switch (position) {
						// 添加好友
						case 0:
							_gotoAddFriendActivity();
							break;
						// 发起群聊
						case 1:
							_gotoChatGroupCreateActivity();
							break;
						default:
							break;
						}
					}

				});
	}

	/**
	 * Stops the pull-to-refresh indicator; it is called on every conversation UI update, even when
	 * no pull started one.
	 */
	private void onLoad() {
		listMessage.onRefreshComplete();
	}

	/**
	 * Caches screen size for dialog sizing; with a 1080x1920 screen the confirm dialog is 810x480
	 * (3/4 width, 1/4 height) and the delete dialog is 648 wide (3/5).
	 */
	protected void init() {
		width = BaseApplication.mScreenWidth;
		height = BaseApplication.mScreenHeight;

		// 获取汉字转换成拼音的类
		characterParser = CharacterParser.getInstance();
		// 实例化PinyinComparator
		pinyinComparator = new PinyinComparator();

		if (currTopType == 0) {
			if (db != null) {
				_loadLocalMessageData();
			}
		} else if (currTopType == 1) {
			friendSearch.setText("");
			contactsList.clear();
			friendList.clear();
			contactsListAdapter.notifyDataSetChanged();
			_loadFriendsData();
		}

	}

	/**
	 * Logged in means a non-empty session id; null or "" counts as logged out.
	 */
	private boolean _isLogin() {
		if (!TextUtils.isEmpty(BaseApplication.UserPHPSESSID)) {
			return true;
		} else {
			return false;
		}
	}

	// 添加好友界面
	private void _gotoAddFriendActivity() {
		Intent intent = new Intent(getActivity(), AddFriendActivity.class);
		startActivity(intent);
	}

	private void _gotoNewFriendActivity() {
		// Request code 1 makes onActivityResult zero newFriendNum and hide both new-friend badges.
		Intent intent = new Intent(getActivity(), NewFriendActivity.class);
		startActivityForResult(intent, 1);

	}
	
	private void _gotoChatGroupActivity() {
		Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
		startActivity(intent);
	}

	private void _gotoBlackFriendActivity() {
		Intent intent = new Intent(getActivity(), BlackFriendActivity.class);
		startActivity(intent);
	}

	private void _gotoChatGroupCreateActivity() {
		Intent intent = new Intent(getActivity(), ChatGroupCreateActivity.class);
		startActivity(intent);
	}
	
	// 显示确认删除对话框
	private void _showDeleteEnsureDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = width * 3 / 4;
		int h = height / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		TextView textView = (TextView) window
				.findViewById(R.id.deleteensure_title);
		textView.setText(R.string.dialog_message_deleteensure);
		// 为取消按钮添加事件
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int type = delData.getType();
				int status = delData.getRequestStatus();
				// Type 2 with request status 1 asks the server first, and local deletion follows
				// only on errNo 0 through handler code 1. Type 1 deletes group data locally. Every
				// other row deletes chat data locally at once.
				if (type == 2 && status == 1) {
					//删除好友对话记录
					_loadDeleteMessageData();
				}else if(type == 1){
					//删除群组对话记录
					_dealWithDeleteGroupRequest();
				}else{
					//删除好友对话记录
					_dealWithDeleteChatRequest();	
					}
				
				dialog.dismiss();
			}
		});
	}

	// 显示删除对话框
	private void _showDeleteDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();

		int w = width * 3 / 5;

		window.setContentView(R.layout.dialog_delete);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		// x is an offset from the gravity position, so 0 keeps the dialog at its default
		// horizontal position.
		lp.x = 0;
		window.setAttributes(lp);

		MessageData data = messageList.get(delIndex);
		delData = data;
		userId = data.getId();
		TextView title = (TextView) window
				.findViewById(R.id.dialog_delete_title);
		title.setText(data.getName());

		// 为删除按钮添加事件
		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_showDeleteEnsureDialog();
				dialog.dismiss();
			}
		});
	}

	// 更新消息界面
	private void _updateMessageUI() {
		onLoad();
		contactsNumber.setVisibility(View.INVISIBLE);
		newFriendNumber.setVisibility(View.INVISIBLE);
		if (this.newFriendNum > 0) {
			contactsNumber.setVisibility(View.VISIBLE);
			contactsNumber.setText(this.newFriendNum + "");
		}
		if (currTopType == 1) {

			// 更新新朋友未读数
			if (this.newFriendNum > 0) {
				newFriendNumber.setVisibility(View.VISIBLE);
				newFriendNumber.setText(this.newFriendNum + "");
			}
		} else if (messageList == null || (messageList != null && messageList.isEmpty())) {
			// 当messageList为空
			Log.i(TAG, "messageList empty");
			emptyMsgNotice.setVisibility(View.VISIBLE);
			listMessage.setVisibility(View.GONE);
			// The adapter is still notified so it drops rows that were removed.
			listMessageAdapter.notifyDataSetChanged();
		} else {
			emptyMsgNotice.setVisibility(View.GONE);
			listMessage.setVisibility(View.VISIBLE);
			listMessageAdapter.setList(messageList);
			listMessageAdapter.notifyDataSetChanged();
		}
	}

	// 更新联系人界面
	private void _updataFriendUI() {
		scrollView.smoothScrollTo(0, 0);
		newFriendNumber.setVisibility(View.INVISIBLE);
		if (this.newFriendNum > 0) {
			newFriendNumber.setVisibility(View.VISIBLE);
			newFriendNumber.setText(this.newFriendNum + "");
		}
		if (contactsList.isEmpty()) {
			// 联系人为空
			emptyFriendNotice.setVisibility(View.VISIBLE);
			friendNumber.setVisibility(View.GONE);
			listContacts.setVisibility(View.GONE);
		} else {
			emptyFriendNotice.setVisibility(View.GONE);
			friendNumber.setVisibility(View.VISIBLE);
			listContacts.setVisibility(View.VISIBLE);
			contactsListAdapter.setList(contactsList);
			contactsListAdapter.notifyDataSetChanged();
			friendNumber.setText(contactsList.size() + "位联系人");

			if (!isContactUpdated) {
				isContactUpdated = true;
				if (!db.isContactTableExist()) {
					db.updateDatabase();
				}
				int len = contactsList.size();
				for (int i = 0; i < len; i++) {
					MessageContactData data = contactsList.get(i);
					if (data != null) {
						int id = data.getId();
						String paopaoName = data.getName();
						String remark_name = data.getRemarkName();
						String imageUrl = data.getImageUrl();
						ContactData contactData = new ContactData(id,
								paopaoName, remark_name, imageUrl);
						if (db.isContactExist(id)) {
							db.update(id, contactData);
						} else {
							db.insert(contactData);
						}
					}
				}
			}
		}
	}

	// 处理删除历史会话请求
	private void _dealWithDeleteChatRequest() {
		Log.i(TAG, "messageList = " + messageList);
		int userId = delData.getId();
		db.deleteMsg(userId);
		if (db.isChatTableExist(userId)) {
			db.deleteChat(userId);
		}
		Log.i(TAG, "messageList q= " + db.queryMsgAndGroup());
		_removeDelRow();
		Log.i(TAG, "messageList = " + messageList);
		if (messageList.isEmpty()) {
			emptyMsgNotice.setVisibility(View.VISIBLE);
			listMessage.setVisibility(View.GONE);
		}
		_setMsgNewNum();
		listMessageAdapter.notifyDataSetChanged();

	}

	/**
	 * Same flow as the chat deletion but against the group message row and group chat table.
	 */
	private void _dealWithDeleteGroupRequest() {
		Log.i(TAG, "messageList = " + messageList);
		int userId = delData.getId();
		db.deleteGroupMsg(userId);
		if (db.isGroupChatTableExist(userId)) {
			db.deleteGroupChat(userId);
		}
		_removeDelRow();
		Log.i(TAG, "messageList = " + messageList);
		if (messageList.isEmpty()) {
			emptyMsgNotice.setVisibility(View.VISIBLE);
			listMessage.setVisibility(View.GONE);
		}
		_setMsgNewNum();
		listMessageAdapter.notifyDataSetChanged();

	}
	// 按id和类型移除要删除的会话（列表可能已重新加载）
	private void _removeDelRow() {
		for (int i = messageList.size() - 1; i >= 0; i--) {
			if (messageList.get(i).getId() == delData.getId() && messageList.get(i).getType() == delData.getType()) {
				messageList.remove(i);
			}
		}
	}

	/**
	 * Total unread is the sum of per-row counts plus newFriendNum, for example rows with 2 and 3
	 * plus 1 new friend gives 6; it is stored both in BaseApplication and in preferences.
	 */
	private void _setMsgNewNum() {
		int num = _countMsgNewNum(messageList) + newFriendNum;
		BaseApplication.msgNewNum = num;
		sp.setMsgNewNum(num);
	}

	// 数新消息总数
	private int _countMsgNewNum(List<MessageData> list) {
		int num = 0;
		if (list != null && !list.isEmpty()) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				MessageData data = list.get(i);
				num += data.getNum();
			}

		}
		return num;
	}

	// 加载本地消息数据
	private void _loadLocalMessageData() {
		new Thread() {
			public void run() {
				List<MessageData> loaded = new ArrayList<MessageData>();
				boolean login = _isLogin();
				if (login) {
					_dbOpen();
					loaded.addAll(db.queryMsgAndGroup());
					List<MessageData> list = db.querySystem();
					if (list.isEmpty()) {
						// With no stored system message, a placeholder row with id 10000 is added;
						// the receiver routes taps on id 10000 to the system message screen and
						// offers no delete dialog for it.
						list.add(new MessageData(3, getString(R.string.txt_message_sysmsg),
								10000, "", 0, "", -1, "", "","", true));
					}
					// Index 0 puts the system rows ahead of the chat and group rows.
					loaded.addAll(0, list);
					list = db.queryMsgByType(2);
					// newFriendNum is set on this worker thread before the handler message is
					// sent, so code 0 already sees the new count.
					newFriendNum = _countMsgNewNum(list);
				}
				// The list and its unread total are set on the main thread, where the list view reads them.
				handler.obtainMessage(0, login ? 1 : 0, 0, loaded).sendToTarget();
			}
		}.start();
	}

	// 发送删除聊天记录action
	private void _loadDeleteMessageData() {
		String param = "?frienduser_id=" + userId;
		String url = "https://m.api.service.example/v1.0.5/pao/delfriendmessage";
		new ActionLoadTask().execute(url + param);
	}

	// 加载删除聊天数据
	private void _loadHttpActionState(String url) {
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, getActivity());

			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:// 删除成功
					handler.sendEmptyMessage(1);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1032:
					// errMsg is stored before the code is posted because the handler reads it from
					// the field, not from the message.
					errMsg = errObject.getString("errMessage");
					Log.i(TAG, errMsg);
					handler.sendEmptyMessage(errNo);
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
	 * Listens for the six actions that ReceiveBroadCast dispatches; the null check stops a second
	 * registration while one is active.
	 */
	private void _registerAddReceiveBroadcast() {
		if (receiveAddReceiveBroadcast == null) {
			receiveAddReceiveBroadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("addReceive");
			filter.addAction("longClick");
			filter.addAction("click");
			filter.addAction("serviceConnected");
			filter.addAction("chatToReadResponseAction");
			filter.addAction("systemToReadResponseAction");
			BroadcastHelper.registerReceiver(getActivity(), receiveAddReceiveBroadcast, filter);
		}
	}

	private void _unregisterAddReceiveBroadcast() {
		getActivity().unregisterReceiver(receiveAddReceiveBroadcast);
		receiveAddReceiveBroadcast = null;
	}

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running; egConnection receives the binder.
	 */
	private void _bindEGService() {
		Intent intent = new Intent(getActivity(), EGService.class);
		getActivity().bindService(intent, egConnection, Context.BIND_AUTO_CREATE);
	}

	private void _unbindEGService() {
		getActivity().unbindService(egConnection);
	}

	/**
	 * Options for a long-pressed contact. The title shows the remark name when it is non-empty,
	 * otherwise the name; tapping the title just closes the dialog, and delete moves to the
	 * confirm dialog.
	 */
	private void showSelectDialog(final MessageContactData friend) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();

		int w = BaseApplication.mScreenWidth * 3 / 5;

		window.setContentView(R.layout.dialog_friend);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		window.setAttributes(lp);

		Button delete = (Button) window.findViewById(R.id.dialog_friend_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(friend, "delete");
				dialog.dismiss();
			}
		});

		TextView title = (TextView) window.findViewById(R.id.dialog_friend_title);
		title.setText(friend.getName());
		String remark = friend.getRemarkName();
		if(remark != null && !"".equals(remark)){
			title.setText(remark);
		}
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 显示对话框
	private void showDialog(final MessageContactData friend, final String action) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		TextView title = (TextView) window
				.findViewById(R.id.deleteensure_title);
		if ("delete".equals(action)
				|| ("deleteBlack").equals(action)) {
			title.setText("确认删除该用户吗？");
		}
		if ("addBlack".equals(action)) {
			title.setText("确认将该用户加入黑名单吗？");
		}

		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if ("delete".equals(action)) {
					// Stored in the field so that _dbUpdate, run after ActionTask succeeds, knows
					// whose local data to clear.
					deleteUserId = friend.getId();
					String param = "?frienduser_id=" + deleteUserId;
					String url = "https://m.api.service.example/v1.0.5/pao/delUserfriends";
					Log.i(TAG, url + param);
					new ActionTask("delete").execute(url + param);
				}
				dialog.dismiss();
			}
		});
	}

	// 加载联系人数据
	private void _loadFriendsData() {
		String url = "https://m.api.service.example/v1.0.5/pao/getuserfriends";
		new LoadMessageFriendDataTask().execute(url);
	}

	// 加载联系人列表
	private void _loadJsonMessageContactsData(String url) {
		List<MessageContactData> list = new ArrayList<MessageContactData>();
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, getActivity());
			// isEmpty covers both null and "", so the following null check never fails.
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {

				if (jsonResult != null) {
					JSONObject jsonObject = new JSONObject(jsonResult);

					JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
							"result", null);
					int errNo = errObject.getInt("errNo");
					switch (errNo) {
					case 0:// 成功
						// 获取联系人
						JSONArray jsonArray = JSONUtils.getJSONArray(
								jsonObject, "data", null);

						if (jsonArray != null) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								int id = jsonItem.getInt("frienduser_id");
								String paopaoName = jsonItem.getString("paopao_name");
								String remark_name = jsonItem.getString("remark_name");
								String imageUrl = jsonItem.getString("avatar_large");
								String sdf = jsonItem.getString("description");
								MessageContactData data = new MessageContactData(
										id, paopaoName, remark_name, imageUrl, sdf,"");
								list.add(data);
							}
							list = filledData(list);
							Collections.sort(list, pinyinComparator);
							contactsList.clear();
							contactsList.addAll(list);
							friendList.clear();
							friendList.addAll(list);
							handler.sendEmptyMessage(3);
						}

						break;

					case 1002:
						errMsg = errObject.getString("errMessage");
						Message msg = new Message();
						msg.what = 1002;
						// The handler ignores msg.obj for 1002 and shows errMsg from the field,
						// which is set just above.
						msg.obj = errMsg;
						handler.sendMessage(msg);
						
						break;
					case 1007://sessionid失效
						handler.sendEmptyMessage(1007);
						break;
					case 1008:
					case 1009:
					case 1010:
						errMsg = errObject.getString("errMessage");
						Log.i(TAG, "errMsg = " + errMsg);
						handler.sendEmptyMessage(errNo);

						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns each contact a sort letter: the uppercased first letter of the name's pinyin, or "#"
	 * when that is not A-Z or the pinyin is empty. If getSelling returns "zhangsan" the letter is
	 * "Z"; a name giving "7abc" gets "#". The returned list holds the same objects.
	 */
	public List<MessageContactData> filledData(List<MessageContactData> list) {
		List<MessageContactData> sortList = new ArrayList<MessageContactData>();
		// 处理拼音
		int len = list.size();
		for (int i = 0; i < len; i++) {
			MessageContactData data = list.get(i);
			data.setImageUrl(data.getImageUrl());
			data.setName(data.getName());
			data.setRemarkName(data.getRemarkName());
			data.setId(data.getId());
			data.setSdf(data.getSdf());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).getName());
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				data.setSortLetter(sortString.toUpperCase());
			} else {
				data.setSortLetter("#");
			}

			sortList.add(data);
		}
		return sortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr 输入的过滤内容
	 */
	private void filterData(String filterStr) {
		Log.i(TAG, "filterData");
		contactsList.clear();
		contactsListAdapter.notifyDataSetChanged();

		List<MessageContactData> filterDataList = new ArrayList<MessageContactData>();
		String selling = characterParser.getSelling(filterStr);
		if (TextUtils.isEmpty(selling)) {
			// This aliases friendList, so the sort below also reorders friendList itself.
			filterDataList = friendList;
		} else {
			filterDataList.clear();
			for (MessageContactData data : friendList) {
				String name = data.getName().toLowerCase();
				String id = data.getId() + "";
				String remarkName = data.getRemarkName().toLowerCase();
				if (characterParser.getSelling(name).startsWith(
						selling.toLowerCase().toString())
						|| id.startsWith(selling.toString())
						|| characterParser.getSelling(remarkName).startsWith(
								selling.toLowerCase().toString())) {
					filterDataList.add(data);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		contactsList.clear();
		contactsList.addAll(filterDataList);
		contactsListAdapter.setList(contactsList);
		contactsListAdapter.notifyDataSetChanged();
	}

	/**
	 * A new adapter is set each time, but the window is built once at one third of the screen
	 * width. The background drawable is what lets a PopupWindow close on an outside touch or back
	 * key. Each click toggles between showing and dismissing it.
	 */
	private void _initPopupWindow() {
		PopupWindowAdapter adapter = new PopupWindowAdapter(getActivity(),
				mPopupWindowItems);
		mPopDisplay.setAdapter(adapter);
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView,
					BaseApplication.mScreenWidth / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Anchored under the add button and raised by 10 pixels.
			mPopupWindow.showAsDropDown(this.newMessage, 0, -10);
		}
	}

	/**
	 * All work happens in doInBackground through _loadJsonMessageContactsData, which reports
	 * through the handler, so onPostExecute has nothing to do.
	 */
	private class LoadMessageFriendDataTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			_loadJsonMessageContactsData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}

	/**
	 * Sends one friend action and returns the server's errNo, or -1 when the request or parsing
	 * fails. onPostExecute runs on the main thread and picks the toast by action and code.
	 */
	private class ActionTask extends AsyncTask<String, Void, Integer> {
		private String action;

		public ActionTask(String action) {
			this.action = action;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, getActivity());
				Log.i(TAG, "jsonResult=" + jsonResult);
				// A null response makes the JSONObject constructor throw; the catch leaves result
				// at -1, which shows no toast.
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject errInfo = new JSONObject(jsonObj.getString("result"));
				result = errInfo.getInt("errNo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Integer.valueOf(result);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result.intValue()) {
			case -1:
				break;
			case 0:// 成功
				if ("addBlack".equals(action)) {
					ToastHelper.showInfoToast(getActivity(), "加入黑名单成功",
							1500);
					_loadFriendsData();
				} else if ("delete".equals(action)) {
					ToastHelper.showInfoToast(getActivity(), "删除成功",
							1500);
					// Refetches the friend list from the server and clears the deleted friend's
					// local data through _dbUpdate, which also reloads conversations.
					_loadFriendsData();
					_dbUpdate();
				} else if ("deleteBlack".equals(action)) {
					ToastHelper.showInfoToast(getActivity(), "删除成功",
							1500);
				}
				break;
			case 1001:
				break;
			case 1007://sessionid失效
				ToastHelper.showInfoToast(getActivity(), "登陆已失效,请重新登陆", 1500);
				break;
			default:
				if ("addBlack".equals(action)) {
					ToastHelper.showInfoToast(getActivity(), "加入黑名单失败",
							1500);
				} else if ("delete".equals(action)
						|| ("deleteBlack").equals(action)) {
					ToastHelper.showInfoToast(getActivity(), "删除失败,错误码 "
							+ result, 1500);
				}
			}
		}
	}

	/**
	 * Runs _loadHttpActionState off the main thread; that method reports through the handler, so
	 * onPostExecute is empty.
	 */
	private class ActionLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			Log.i(TAG, "url[0]" + strUrl);
			_loadHttpActionState(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}

	/**
	 * Runs on the main thread. Every position extra is checked against messageList's size before
	 * indexing, because the list may have changed since the broadcast was sent.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String flag = intent.getAction();

			if (flag.equals("longClick")) {// 长按删除历史对话
				int position = intent.getIntExtra("position", -1);
				if (position >= 0 && position < messageList.size()) {
					delIndex = position;
					MessageData data = messageList.get(delIndex);
					// The row with id 10000 is the system entry and never gets the delete dialog.
					if (data == null || data.getId() != 10000) {
						_showDeleteDialog();
					}
				}
			} else if (flag.equals("click")) {// 短按进入历史对话
				int index = intent.getIntExtra("position", -1);
				if (index >= 0 && index < messageList.size()) {
					MessageData data = messageList.get(index);
					if (data != null) {
						String name = data.getName();
						// Type-2 rows do not open any screen on tap.
						if (2 != data.getType()) {
							Intent i = new Intent();
							int id = data.getId();
							if (id == 10000) {// 进入系统消息界面
								i.setClass(getActivity(),SystemMessageActivity.class);
								// Request code 0 makes onActivityResult reload conversations when
								// the opened screen closes.
								startActivityForResult(i, 0);
							} else {// 进入聊天界面
								i.setClass(getActivity(),MessageWindowActivity.class);
								i.putExtra("id", data.getId());
								i.putExtra("name", name);
								i.putExtra("url", data.getImageUrl());
								if(data.getType() == 1){//群聊
									// Only group rows get the chatWindowType extra; other chats
									// rely on the receiving screen's default.
									i.putExtra("chatWindowType", 1);
								}
								startActivityForResult(i, 0);
							}
						}
					}
				}
			} else if (flag.equals("serviceConnected")) {
				// Reopens the shared database in case it was closed, then refetches friends only
				// when the contacts tab is showing.
				_dbOpen();
				if (currTopType == 1) {
					friendSearch.setText("");
					_loadFriendsData();
				}
			} else if (flag.equals("chatToReadResponseAction")) {
				// 无需处理
			} else if (flag.equals("systemToReadResponseAction")) {
				_loadLocalMessageData();
			}
		}
	}
}
