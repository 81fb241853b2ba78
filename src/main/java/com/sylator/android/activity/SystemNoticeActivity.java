/*
 * Shows the user's system notices from the local database in a list and lets a long press delete
 * one. onCreate opens or reuses the shared database and binds noticeList to the adapter. It then
 * starts a worker thread that builds a fresh list, writes each row back with retry set, and lowers
 * the system group's unread number. The worker posts the rows to handler, and message 0 switches
 * between the empty text and the list.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.SystemNoticeListAdapter;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.bean.SystemNoticeData;
import com.sylator.android.util.database.EGDatabase;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends Activity {
	private final String TAG = "SystemNoticeActivity";
	
	private LinearLayout				back = null;
	private ListView					listSystemNotice = null;
	private SystemNoticeListAdapter		noticeListAdapter = null;
	private List<SystemNoticeData>		noticeList = new ArrayList<SystemNoticeData>();
	private TextView					empty = null;
	private EGDatabase 					db = null;
	private int							userId = 10000;
	private int 						width = -1;	
	private int 						delIndex = -1;	
	
	/**
	 * The field is set while the activity is built on the UI thread, so the handler runs on the
	 * main looper; only what 0 does anything, refreshing the adapter and showing either the empty
	 * text or the list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case 0:
				if(noticeList.isEmpty()) {
					empty.setVisibility(View.VISIBLE);
					listSystemNotice.setVisibility(View.INVISIBLE);
					noticeListAdapter.notifyDataSetChanged();
				}
				else {
					empty.setVisibility(View.INVISIBLE);
					listSystemNotice.setVisibility(View.VISIBLE);
					noticeListAdapter.notifyDataSetChanged();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice);
		
		// The database has to be open before init() starts the load thread, which uses db
		// directly.
		_dbOpen();
		initViews();
		initEvents();
		init();
	}
	
	protected void initViews() {
        back = (LinearLayout)findViewById(R.id.systemnotice_back_layout);
        listSystemNotice = (ListView)findViewById(R.id.systemnotice_msglist);
        noticeListAdapter = new SystemNoticeListAdapter(this, noticeList);
        listSystemNotice.setAdapter(noticeListAdapter);
        empty = (TextView)findViewById(R.id.systemnotice_emptynotice);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		listSystemNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the dialog and _delSystemNotice read noticeList at this index.
				delIndex = position; 
				_showDeleteDialog();
				return true;
			}
		});
	}

	protected void init() {
		Log.i(TAG, "init");
		
		width = BaseApplication.mScreenWidth;
	
		_loadSystemNoticeData();
	}

	/**
	 * Reuses BaseApplication.db when it exists and is open; otherwise opens a new database and
	 * stores it back there.
	 */
	private void _dbOpen() {
		db = BaseApplication.db;
		if(db == null || !db.isOpen()) {
			db = new EGDatabase(this);
	    	db.open();
	    	BaseApplication.db = db;
		}
	}
	
	/**
	 * 弹出删除对话框
	 * */
	private void _showDeleteDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params;
		// Three fifths of the screen width, for example 1080 gives 648.
		int dialogWidth = width * 3 / 5;
		
		window.setContentView(R.layout.dialog_delete);
		params = window.getAttributes();
		params.width = dialogWidth;
		params.x = 0;
		window.setAttributes(params);
		
		final SystemNoticeData data = noticeList.get(delIndex);
		if(data != null) {
			TextView title = (TextView)window.findViewById(R.id.dialog_delete_title);
			Button delete = (Button)window.findViewById(R.id.dialog_delete_delete);
			title.setText(data.getName());
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					_delSystemNotice();
				}
			});
			title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 删除系统信息
	 * */
	private void _delSystemNotice() {
		final SystemNoticeData data = noticeList.get(delIndex);
		if(data != null) {
			// Rows are matched by user id and the notice's time; a -1 result is only logged, and
			// the item is still removed from the list below.
			final long isSuccess = db.deleteChat(userId, data.getTime());
			if(isSuccess == -1) {
				Log.i(TAG, "delete failed");
			}
			
			noticeList.remove(delIndex);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 读出系统消息记录
	 * */
	private void _loadSystemNoticeData() {
		new Thread() {
			public void run() {
				List<SystemNoticeData> tmpList = new ArrayList<SystemNoticeData>();
				List<ChatMsgData> dataList = db.querySystemNotice(userId, 0);
				// This size, from the query with 0, is what gets subtracted from the group's
				// unread number later; the rows shown come from the second query, with -1.
				int unreadCount = dataList.size();
				dataList = db.querySystemNotice(userId, -1);
				final int size = dataList.size();
				
				if(size > 0) {
					Log.i(TAG, "chatList = " + dataList);
					
					// name and portratit carry over between iterations, so a row whose type is
					// neither 3 nor 10 takes the previous row's values; the first such row gets an
					// empty name and the default icon.
					String name = "";
					int portratit = R.drawable.icon_sys_sylator;
					for(int i = 0; i < size; i++) {
						ChatMsgData data = dataList.get(i);
						final int msgType = data.getChatMsgType();
						if(msgType == 3) {
							name = getString(R.string.txt_system_notice);
							portratit = R.drawable.icon_sys_sylator;
						}
						else if(msgType == 10) {
							name = getString(R.string.txt_system_servicenotice);
							portratit = R.drawable.icon_sys_notice;
						}
						
						
						SystemNoticeData chat = new SystemNoticeData(data.getChatMsgType(), userId, name, portratit, data.getTimeStamp(), data.getMsgTxt());
						tmpList.add(chat);
						
						data.setRetry(true);
						db.update(userId, data.getTimeStamp(), data);
					}
				}
				
				// Runs only if the first query found rows and a message group exists. The first
				// group's number is reduced: 5 minus 2 leaves 3, while 3 minus 3 or 2 minus 3
				// becomes 0 and marks the group read.
				if(unreadCount > 0 && db.isMsgExist(userId)) {
					List<MessageData> msgList = db.querySystem();
					if(!msgList.isEmpty()) {
						MessageData msg = msgList.get(0);
						if(msg != null) {
							int num = msg.getNum();
							if(num > unreadCount) {
								num = num - unreadCount;
							}
							else {
								num = 0;
								msg.setRead(true);
							}
							msg.setNum(num);
							db.update(userId, msg);
						}
					}
				}
				
				// The Runnable is queued on the same looper before message 0, so the list is
				// refilled before the adapter refresh runs.
				handler.post(new Runnable() {
					public void run() {
						noticeList.clear();
						noticeList.addAll(tmpList);
					}
				});
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
