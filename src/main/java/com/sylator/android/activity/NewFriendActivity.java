/*
 * Shows the friend-request messages (type 2) stored in the local database and lets the user
 * accept, open or delete them. _loadNewFriendMessageData reads the rows on a worker thread and
 * posts them to handler as what 0, which replaces newFriendMessageList and refreshes the grid.
 * Broadcasts carrying a "position" extra select an item: the receiver stores requestIndex,
 * delIndex, userId and actionId, and the later handler cases use those fields. Server replies from
 * ActionLoadTask come back through handler, either as actionId on success or as the server's error
 * number. onPause writes every loaded message back as read with a zero count.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.MessageListAdapter;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.service.EGNotifycation;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.EGMsgTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewFriendActivity extends Activity{
	private final String TAG = "NewFriendActivity";
	
	private LinearLayout back = null;
	private LinearLayout add = null;
	private PullToRefreshGridView listNewFriendMessage = null;
	private MessageListAdapter listNewFriendMessageAdapter = null;
	/**
	 * The adapter is built on this same list in initViews and is given it again through setList in
	 * _updateUI, so clear/addAll in handler and remove in _dealWithDeleteRequest change what the
	 * grid shows after notifyDataSetChanged.
	 */
	private List<MessageData> newFriendMessageList = new ArrayList<MessageData>();
	private TextView emptyNewFriendNotice = null;
	
	private EGDatabase db = null;
	/**
	 * Id of the message the pending action targets; set by the receiver on "addReceive" or by
	 * _showDeleteDialog, then read by _loadAddReceive and _loadDeleteMessageData.
	 */
	private int userId = -1;
	/**
	 * Filled from BaseApplication.mineInfo by _isLogin; stays -1 until a load runs while logged
	 * in.
	 */
	private int hostId = -1;
	
	/**
	 * requestIndex is set on "addReceive" and delIndex on "longClick"; both default to -1 when the
	 * intent has no "position" extra.
	 */
	private int requestIndex = -1;
	/**
	 * 1 after "addReceive", 2 after "longClick"; _loadHttpActionState sends it as handler's what
	 * when errNo is 0, so the success reply goes to the add or delete case that matches the last
	 * action.
	 */
	private int actionId = -1;
	private int delIndex = -1;//待删除消息在List中的位置
	
	/**
	 * Holds the last "errMessage" text read from a server reply.
	 */
	private String errMsg = null;
	
	/**
	 * Null whenever no receiver is registered; _registerAddReceiveBroadcast checks this so
	 * repeated onResume calls register only once.
	 */
	private ReceiveBroadCast receiveAddReceiveBroadcast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		
		initViews();
		initEvents();
		init();
	}
	
	@Override
	public void onDestroy(){
		// The receiver is unregistered only here, not in onPause, so broadcasts are still handled
		// while the activity is paused.
		_unregisterAddReceiveBroadcast();
		_unbindEGService();
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		_registerAddReceiveBroadcast();
		_bindEGService();
		
		EGNotifycation.clearNotification(); //清空通知栏信息
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		// Marks every loaded message as read before leaving, so the counts are already zero when
		// the list is reloaded.
		_dbUpdate();
		EGNotifycation.clearNotification(); //清空通知栏信息
		super.onPause();
	}
	
	protected void initViews(){
		back = (LinearLayout)findViewById(R.id.newfriend_back_layout);
		add = (LinearLayout)findViewById(R.id.newfriend_add);
		listNewFriendMessage = (PullToRefreshGridView)findViewById(R.id.newfriend_list); 
		listNewFriendMessageAdapter = new MessageListAdapter(NewFriendActivity.this, newFriendMessageList);
		listNewFriendMessage.setAdapter(listNewFriendMessageAdapter);
		emptyNewFriendNotice = (TextView) findViewById(R.id.newfriend_notice);
	}
	
	protected void initEvents(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewFriendActivity.this, AddFriendActivity.class);
				startActivity(intent);
			}
		});
		listNewFriendMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            	_loadNewFriendMessageData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                
            }
        });
	}
	
	protected void init(){
		Log.i(TAG, "init()");
		// The database must be open before the load starts, because the worker thread queries db
		// directly.
		_dbOpen();
		_loadNewFriendMessageData();
	}
	
	/**
	 * Logged in means the session id is non-empty; as a side effect this copies the user's id into
	 * hostId, which _loadAddReceive sends.
	 */
	private boolean _isLogin() {
		boolean isLogin = false;
		if (!TextUtils.isEmpty(BaseApplication.UserPHPSESSID)) {
			hostId = BaseApplication.mineInfo.id;
			isLogin = true;
		}
		return isLogin;
	}
	
	/**
	 * Reuses the application-wide database if it is open; otherwise opens a new one and stores it
	 * back into BaseApplication.db so other screens share it.
	 */
	private void _dbOpen(){
		db = BaseApplication.db;
		if(null==db || !db.isOpen()){
			db = new EGDatabase(NewFriendActivity.this);
			db.open();
			BaseApplication.db =  db;
		}
	}
	
	/**
	 * Sets num 0 and read true on each message and updates its row by message id; a result of -1
	 * is only logged and the loop goes on.
	 */
	private void _dbUpdate(){
		if(!newFriendMessageList.isEmpty()){
			int i = 0;
			int len = newFriendMessageList.size();
			MessageData data;
			long result = -1;
			int id;
			while(i < len){
				data = newFriendMessageList.get(i);
				data.setNum(0);
				data.setRead(true);
				id = data.getId();
				result = db.update(id, data);
				if(result == -1){
					Log.i(TAG, "update add msg num failed");
				}
				i++;
			}
		}
	}
	
	/* 载入最新的通知消息数据到列表中 */
	private void _loadNewFriendMessageData() {
		// The query runs off the main thread; the result goes back as msg.obj with what 0, so the
		// list is only swapped on the main thread. When not logged in an empty list is posted,
		// which shows the empty notice.
		new Thread(){
			@Override
			public void run(){
				List<MessageData> list = new ArrayList<MessageData>();
				if (_isLogin()) {
					list.addAll(db.queryMsgByType(2));
				}
				handler.obtainMessage(0, list).sendToTarget();
			}
		}.start();
	}
	
	private void onLoad() {
		listNewFriendMessage.onRefreshComplete();
	}
	
	private void _updateUI() {
		onLoad();
		// No messages: show the notice and hide the grid, so a pull-to-refresh can't start from an
		// empty grid.
		if (newFriendMessageList == null || newFriendMessageList.isEmpty()) {
			Log.i(TAG, "messageList empty");
			emptyNewFriendNotice.setVisibility(View.VISIBLE);
			listNewFriendMessage.setVisibility(View.GONE);
			listNewFriendMessageAdapter.notifyDataSetChanged();
		} else {
			emptyNewFriendNotice.setVisibility(View.GONE);
			listNewFriendMessage.setVisibility(View.VISIBLE);
			listNewFriendMessageAdapter.setList(newFriendMessageList);
			listNewFriendMessageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Second confirmation step, sized to three quarters of the screen width and a quarter of its
	 * height; for a 1080x1920 screen that is 810x480 pixels.
	 */
	private void _showDeleteEnsureDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int width = BaseApplication.mScreenWidth*3/4;
		int height = BaseApplication.mScreenHeight/4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(width, height);
		
		TextView title = (TextView)window.findViewById(R.id.deleteensure_title);
		title.setText(R.string.dialog_message_deleteensure);
		
		Button cancel = (Button)window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { //取消删除
				dialog.dismiss();
			}
		});
		
		Button sure = (Button)window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { //确认删除			
				// An item with type 2 and requestStatus 1 is removed through the server; the reply
				// reaches handler case 2, because "longClick" set actionId to 2. Any other item is
				// deleted locally at once.
				int dataType = newFriendMessageList.get(delIndex).getType();
				int requestStatus = newFriendMessageList.get(delIndex).getRequestStatus();
				if(dataType == 2 && requestStatus == 1){
					_loadDeleteMessageData();
				}else{
					_dealWithDeleteRequest();
				}
				dialog.dismiss();				
			}
		});
	}

	/* 弹出删除提示框 */
	private void _showDeleteDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int width = BaseApplication.mScreenWidth*3 / 5;
		window.setContentView(R.layout.dialog_delete);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.x = 0; 
		window.setAttributes(params);
		
		MessageData data = newFriendMessageList.get(delIndex);
		userId = data.getId();
		TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
		title.setText(data.getName());
		
		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_showDeleteEnsureDialog();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch the list and the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				newFriendMessageList.clear();
				// msg.obj is the list built by the worker thread in _loadNewFriendMessageData.
				newFriendMessageList.addAll((List<MessageData>) msg.obj);
				_updateUI();
				break;
			}
			// Success reply (errNo 0) while actionId is 1, i.e. an accepted request.
			case 1:{ /* 对请求服务器接口方式返回 */
				_dealWithAddRequest();
				break;
			}
			case 2:{ /* 对请求服务器接口方式返回 */
				_dealWithDeleteRequest();
				break;
			}
			// Session rejected by the server: opens the login screen with request code 1.
			case 1007: {	//login state is invalid
				ToastHelper.showInfoToast(NewFriendActivity.this, "登陆已失效,请重新登陆", 1500);
				Intent intent = new Intent();
				intent.setClass(NewFriendActivity.this, LoginRegisterActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.dialog_enter, 0);
				break;
			}
			case 1008:
			case 1009:
			case 1010:
			case 1002:
			case 1004: {
				// For these codes msg.obj is the server's errMessage set in _loadHttpActionState.
				ToastHelper.showInfoToast(NewFriendActivity.this, msg.obj.toString(), 1500);
				break;
			}
			// Sent by _loadHttpActionState for errNo 1032 and by the receiver on
			// "receiveAddRequestDone"; both finish the accept locally, just like case 1.
			case 1032:{ 
				_dealWithAddRequest();		
				break;
			}
			// Posted when the server reply is empty.
			case -1:{
				ToastHelper.showInfoToast(NewFriendActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			}
			}
		}
	};
	
	/**
	 * Uses requestIndex from the last "addReceive" broadcast: sets requestStatus 0, read true and
	 * num 0, saves the row, then inserts a contact built from the message's id, requestName and
	 * imageUrl. Database failures are only logged.
	 */
	private void _dealWithAddRequest() {
		int requestId = newFriendMessageList.get(requestIndex).getId();
		newFriendMessageList.get(requestIndex).setRequestStatus(0); /* 处理完后已成为好友 */
		newFriendMessageList.get(requestIndex).setRead(true);
		newFriendMessageList.get(requestIndex).setNum(0);
		MessageData data = newFriendMessageList.get(requestIndex);
		long result = -1;
		result = db.update(requestId, data);
		if(result == -1){
			Log.i(TAG, "update add msg failed");
		}
		ContactData contact = new ContactData(requestId, data.getRequestName(), "", data.getImageUrl());
		result = db.insert(contact); //插入更新联系人
		if(-1 == result){
			Log.i(TAG, "update contact failed");
		}
		listNewFriendMessageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Uses delIndex from the last "longClick" broadcast. Deletes the message row and, when one
	 * exists, the chat table for that id, then removes the item from the list. Removing the last
	 * item shows the empty notice.
	 */
	private void _dealWithDeleteRequest(){
		int deleteId = 0;
		Log.i(TAG, "messageList = "+newFriendMessageList);
		deleteId = newFriendMessageList.get(delIndex).getId(); /* 处理完后删除的好友id */
		db.deleteMsg(deleteId); 
		if(db.isChatTableExist(deleteId)){
			db.deleteChat(deleteId);
		}
		newFriendMessageList.remove(delIndex);
		Log.i(TAG, "messageList = "+newFriendMessageList);
		
		if (newFriendMessageList == null || newFriendMessageList.isEmpty()) {
			emptyNewFriendNotice.setVisibility(View.VISIBLE);
			listNewFriendMessage.setVisibility(View.GONE);
		}
		listNewFriendMessageAdapter.notifyDataSetChanged();
	}
	
	private void _loadAddReceive() {
		// The final argument 2 matches the message type loaded in _loadNewFriendMessageData.
		EGMsgTool.getInstance().loadAddReceive(NewFriendActivity.this, userId, hostId, 2);
	}
	
	private void _loadDeleteMessageData() {
		// The friend id goes in as the frienduser_id query parameter; the request then runs on
		// ActionLoadTask's background thread.
		String param = "?frienduser_id="+userId;
		String url = "https://m.api.example/v1.0.5/pao/delfriendmessage";
		ActionLoadTask loadTask = new ActionLoadTask();
		loadTask.execute(url+param);
	}
	
	/* 根据id向服务器请求同意或删除动作，返回动作结果 */
	private void _loadHttpActionState(String url) {
		String dataJson;
		int errNo = -1;
		try {
			// Reads the reply with the session id, UTF-8 decoding and a 3000 timeout.
			dataJson = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, NewFriendActivity.this);
			Log.i(TAG, "dataJson = "+dataJson);
			if(TextUtils.isEmpty(dataJson)){
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			}else if (dataJson!=null) {
				JSONObject object = new JSONObject(dataJson);
				JSONObject errObject = JSONUtils.getJSONObject(object, "result", null);
				errNo = errObject.getInt("errNo");
				Message msg = new Message();
				switch (errNo) {
				case 0:{
					handler.sendEmptyMessage(actionId);
					break;
				}
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1002:
				case 1032:
				case 1004:{
					errMsg = errObject.getString("errMessage"); 
					msg.what = errNo;
					msg.obj = errMsg;
					handler.sendMessage(msg);
					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All of the work and its reporting happen in doInBackground through handler, so the task's
	 * return value is not used.
	 */
	private class ActionLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			Log.i(TAG, "url[0]"+strUrl);
			_loadHttpActionState(strUrl);
			return strUrl;
		}
		
		@Override
		protected void onPostExecute(String result) {

		}
	}
	
	/**
	 * Listens for item actions ("addReceive", "longClick", "click"), the service connection and a
	 * finished accept.
	 */
	private void _registerAddReceiveBroadcast(){
		if(null == receiveAddReceiveBroadcast){
			receiveAddReceiveBroadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("addReceive");
			filter.addAction("longClick");
			filter.addAction("click");
			filter.addAction("serviceConnected");
			filter.addAction("receiveAddRequestDone");
			BroadcastHelper.registerReceiver(this, receiveAddReceiveBroadcast,filter);
		}
	}
	
	private void _unregisterAddReceiveBroadcast(){
		unregisterReceiver(receiveAddReceiveBroadcast);
		receiveAddReceiveBroadcast = null;
	}
	
	/**
	 * Runs on the main thread and routes each action; each item action reads the "position" extra
	 * to find the list entry.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver{
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getAction();
			if(flag.equals("addReceive")){
				requestIndex = intent.getIntExtra("position", -1);
				// Stores the target before the accept starts, so _loadAddReceive and
				// _dealWithAddRequest act on the same entry.
				userId = newFriendMessageList.get(requestIndex).getId();
				actionId = 1;
				Log.i(TAG, "userId = "+userId);
				_loadAddReceive();
			}else if(flag.equals("longClick")){
				delIndex = intent.getIntExtra("position", -1);
				actionId = 2;
				_showDeleteDialog();
			}else if(flag.equals("click")){
				int index = intent.getIntExtra("position", -1);
				MessageData data = newFriendMessageList.get(index);
				Intent i = new Intent(NewFriendActivity.this, BubbleFriendInfoActivity.class);
				i.putExtra("id", data.getId());
				startActivity(i);
			}else if(flag.equals("serviceConnected")){ /* 在服务连接之后打开数据库，为动作回应提供数据库支持 */
				_dbOpen();
			}else if(flag.equals("receiveAddRequestDone")){
				Message msg = new Message();
				msg.what = 1032;
				// Uses the same what as the server's 1032 reply, so the accept is finished by
				// _dealWithAddRequest.
				msg.obj = getString(R.string.txt_errCode_1000_sendsucess);
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Binds the message service and makes it reload this list whenever it asks for a UI update.
	 */
	private void _bindEGService(){
		EGMsgTool.getInstance().bindEGService(NewFriendActivity.this);
		EGMsgTool.getInstance().setOnUIUpdateListener(new EGMsgTool.OnUIUpdateListener(){
			@Override
			public void updateUI() {
				_loadNewFriendMessageData();
			}
		});
	}
	
	private void _unbindEGService(){
		EGMsgTool.getInstance().unbindEGService(NewFriendActivity.this);
	}
}
