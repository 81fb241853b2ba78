/*
 * Lists system notices for a fixed user id and message type from the shared EGDatabase, and lets
 * the user delete one by long press. Loading runs on a worker thread, which counts unread rows,
 * builds a SystemNoticeData for each row, and marks and writes back every row. It then lowers the
 * unread count on the system message summary. Results reach the UI only through handler message 0,
 * which replaces messageGroupList, switches between the empty notice and the list, and refreshes
 * the adapter. Deletion removes the row from the database and sends a copy of the list without
 * that item through the same message; onCreate opens the database before init starts loading.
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
import com.sylator.android.adapter.SystemGroupListAdapter;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.bean.SystemNoticeData;
import com.sylator.android.util.database.EGDatabase;

import java.util.ArrayList;
import java.util.List;

public class SystemGroupActivity extends Activity {
	private final String TAG = "SystemGroupActivity"; 
	private LinearLayout back = null;// 返回
	private ListView listMessageGroup = null;
	private SystemGroupListAdapter messageGroupListAdapter = null;
	private List<SystemNoticeData> messageGroupList = new ArrayList<SystemNoticeData>();
	
    private TextView empty = null;
    private EGDatabase db = null;
    /**
     * Fixed id passed to every database query and update on this screen.
     */
    private int userId = 10000;
    private int msgType = 8;
	/**
	 * Copied from BaseApplication in init and used to size the delete dialog; -1 until then.
	 */
	private int width = -1;
	/**
	 * Position of the long-pressed row, shared by the dialog and _delSystemGroup; -1 until the
	 * first long press.
	 */
	private int delIndex = -1;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_system_group);
		_dbOpen();
		initViews();
        initEvents();
        init();
	}
	
	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.systemgroup_back_layout);
        listMessageGroup = (ListView) findViewById(R.id.systemgroup_msglist);
        messageGroupListAdapter = new SystemGroupListAdapter(this, messageGroupList);
        listMessageGroup.setAdapter(messageGroupListAdapter);
        
        empty = (TextView)findViewById(R.id.systemgroup_emptynotice);
	}
	
	protected void initEvents() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		listMessageGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> viewGroup, View view,int position, long arg3) {
				delIndex = position;
				_showDeleteDialog();			   
				// Returning true consumes the long press, so no normal item click follows.
				return true;
			}
			
		});	
	}
	protected void init() {
		Log.i(TAG, "init");
		width = BaseApplication.mScreenWidth;
		
		_loadSystemGroupData();	
    }
	
    /**
     * Created with the activity on the main thread, so messages sent from the loader thread or the
     * delete path are handled there.
     */
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	super.handleMessage(msg);  		
        	switch (msg.what) {
				case 0:{
					// Both senders pass a newly built list, so this list object stays the one held
					// by the adapter and notifyDataSetChanged picks up the new contents.
					messageGroupList.clear();
					messageGroupList.addAll((List<SystemNoticeData>) msg.obj);
					if(messageGroupList.isEmpty()) {// 聊天记录为空
						empty.setVisibility(View.VISIBLE);
						listMessageGroup.setVisibility(View.INVISIBLE);
					} else {
						empty.setVisibility(View.INVISIBLE);
						listMessageGroup.setVisibility(View.VISIBLE);
					}
					messageGroupListAdapter.notifyDataSetChanged();
					break;
				}
				default:
					break;
        	}

        }  
        
    }; 
	
	private void _dbOpen() {
		db = BaseApplication.db;		
		
		// Reuses the application-wide database when it is open; otherwise it opens a new one and
		// stores it back for shared use.
		if (db == null || !db.isOpen()) {
			db = new EGDatabase(this);
			db.open();
			
			BaseApplication.db = db;
		}	
	}
	
   private void _showDeleteDialog() {
    	final AlertDialog dialog = new AlertDialog.Builder(SystemGroupActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is three fifths of the screen width, e.g. 1080 px gives 648 px.
        int w = width * 3 / 5;
        window.setContentView(R.layout.dialog_delete);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width  = w;
        lp.x = 0;
        window.setAttributes(lp);

    	SystemNoticeData data = messageGroupList.get(delIndex);
    	if(data != null) {     		
            TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
            Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
            title.setText(data.getName());
            delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					dialog.dismiss();   
					_delSystemGroup();
				} 
            });
            // Tapping the title only closes the dialog without deleting.
            title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();   
				}
			 });
    	} 
    }
    
    private void _delSystemGroup() {
 		SystemNoticeData data = messageGroupList.get(delIndex);
 		if(data != null) {    			 
 			// The row is matched by user id and the notice's time; a result of -1 is only logged,
 			// and the item is still removed from the list.
 			long ret = db.deleteChat(userId, data.getTime());
 			if(ret == -1) {
 				Log.i(TAG, "delete failed");
 			}
 			// A copy is edited and sent through message 0, so messageGroupList itself changes only
 			// on the main thread in handleMessage.
 			List<SystemNoticeData> rest = new ArrayList<SystemNoticeData>(messageGroupList);
 			rest.remove(delIndex);
 			handler.obtainMessage(0, rest).sendToTarget();
 	   }
     }   
    
    private void _loadSystemGroupData() {    	
        new Thread() {
             @Override
             public void run() {
             	List<SystemNoticeData> list = new ArrayList<SystemNoticeData>();
             	List<ChatMsgData> chatList = null;	
             	
             	//未读
             	chatList = db.queryChat(userId, msgType, 0);
             	// Counted before the loop below writes back every row, and used afterwards to
             	// lower the summary count.
             	int unread = chatList.size();
             	
             	//全部
             	chatList = db.queryChat(userId, msgType);
             	int len = chatList.size();
             	if(len > 0) {
             		String name = "";
             		// Every notice gets the same group icon.
             		int logo = R.drawable.icon_group;
             		
             		ChatMsgData data = null;
             		SystemNoticeData noticeData = null;
             		for(int i=0; i<len; i++) {
             			data = chatList.get(i);
                 		name = data.getName();
                 		noticeData = new SystemNoticeData(data.getChatMsgType(), userId,name, logo, data.getTimeStamp(), data.getMsgTxt());
                 		list.add(noticeData);
                 		// Each row is marked with setRetry(true) and written back, keyed by its
                 		// timestamp.
                 		data.setRetry(true);
                 		db.update(userId, data.getTimeStamp(), data);
             		}
             	}
             	
             	//修改消息中的未读信息            	
             	if(unread > 0) {
             		if(db.isMsgExist(userId)) {
             			List<MessageData> msgList = db.querySystem();
                 		if(!msgList.isEmpty()) {
                 			MessageData msgData = msgList.get(0);
                 			if(msgData != null) {
                 				int num = msgData.getNum();
                 				// The summary count drops by the unread total but not below zero,
                 				// e.g. num 5 and unread 3 gives 2, while num 3 and unread 5 gives
                 				// 0 and marks the summary read.
                 				if(num > unread) {
                 					num -= unread;
                 				} else {
                 					num = 0;
                 					msgData.setRead(true);
                 				}
                 				msgData.setNum(num);
                 				db.update(userId, msgData);
                 			}
                 		}
             		}
             	}
             		
             	// The list is swapped in whole only after every query has finished, on the main
             	// thread by message 0, which then refreshes the view.
            	handler.obtainMessage(0, list).sendToTarget();
             }

        }.start();
    }  

}
