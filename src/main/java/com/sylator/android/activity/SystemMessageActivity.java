package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.SysMsgTypeListAdapter;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.bean.SysMsgTypeData;
import com.sylator.android.service.EGNotifycation;
import com.sylator.android.util.database.EGDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per system message category with its unread count and latest time. Each row opens
 * its own screen.
 */
public class SystemMessageActivity extends Activity {
	private final String TAG = "SystemMessageActivity"; 
	private LinearLayout back = null;// 返回
	private ListView listMessageType = null;
	private SysMsgTypeListAdapter listMessageTypeAdapter = null;
	private List<SysMsgTypeData> typeList = new ArrayList<SysMsgTypeData>();
    private EGDatabase db = null;
	private int currIndex = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_system_message);
		// Opening this screen clears the pending notification.
		EGNotifycation.clearNotification();
		_dbOpen();
		initViews();
        initEvents();
        init();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes zero the count of the last row tapped, whatever the resultCode.
		switch (requestCode) {
		case 0:
		case 1:
			typeList.get(currIndex).setNum(0);
			listMessageTypeAdapter.update(listMessageType,currIndex);
			break;
		}
    }
	
	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.systemmessage_back_layout);
        listMessageType = (ListView) findViewById(R.id.systemmessage_typelist);
        listMessageTypeAdapter = new SysMsgTypeListAdapter(this, typeList);
        listMessageType.setAdapter(listMessageTypeAdapter);
	}
	
	protected void initEvents() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});
		
		listMessageType.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> viewGroup, View view,int position, long arg3) {
				// Remembered so onActivityResult knows which row's count to clear.
				currIndex = position;
				_systemMessageDisplay(position);
			}

		});	
	}
	
	protected void init() {
		Log.i(TAG, "init");
		
		_loadMsgTypeDataList();	
    }
	
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	super.handleMessage(msg);  		
        	switch (msg.what) {
				case 0:
					listMessageTypeAdapter.notifyDataSetChanged(); 
					// Runs only after the loaded rows are shown, so the counts it sums are
					// current.
					_dbUpdate();
					break;
				default:
					break;
        	}
        }  
        
    };

	private void _dbOpen() {
		db = BaseApplication.db;		
		
		if (db == null || !db.isOpen()) {
			db = new EGDatabase(this);
			db.open();
			
			BaseApplication.db = db;
		}	
	}
	
	private void _dbUpdate() {
		int len = typeList.size();
		
		if(len > 0) {
			int num = 0;
			SysMsgTypeData data = null;
			for(int i=0; i<len; i++) {
				data = typeList.get(i);
				if(data != null) {
					num += data.getNum();
				}
			}
			
			// The system entry is marked read only when every category count is zero. An empty
			// list changes nothing.
			if(num != 0) {
				return;
			}
			
			List<MessageData> msgList = db.querySystem();
    		if(!msgList.isEmpty()) {
    			MessageData msgData = msgList.get(0);
    			if(msgData != null) {    	
    				msgData.setRead(true);
    				msgData.setNum(num);
    				db.update(10000, msgData);
    			}
    		}
		}
	}

    
    
    private void _loadMsgTypeDataList() {   	
        new Thread() {
             @Override
             public void run() {

            	 List<SysMsgTypeData> list = new ArrayList<SysMsgTypeData>();
             	 List<ChatMsgData> chatList = new ArrayList<ChatMsgData>();
             	 
             	 // types, ids and typeNames are parallel by index, and the loop runs over
             	 // typeNames. The row order must match the cases in _systemMessageDisplay: 0 is
             	 // type 8, 1 is type 6 and 2 is type 7.
             	 int[] types = {8, 6, 7, 4, 3};
             	 
             	 int[] ids = {R.drawable.icon_sys_group, R.drawable.icon_sys_invite
          			 , R.drawable.icon_sys_response
          			 , R.drawable.icon_sys_order
          			 , R.drawable.icon_sys_sylator};
             	 String[] typeNames = getResources().getStringArray(R.array.sys_msg_type);
             	
 				int len = typeNames.length;
 				int num = 0;
 				String timeStamp = "";
 				boolean isTimeShow = false;
 				
 				// Creates the chat table for owner 10000 before any query against it.
 				if(!db.isChatTableExist(10000)) {
 					db.addChatTableNameItem(10000);
 				}
             	 
     		    for(int i=0; i<len; i++) {
     		    	isTimeShow = db.isChatMsgExist(10000, types[i]);
     		    	if(isTimeShow) {
     		    		chatList = db.queryChat(10000, types[i], 0);
     		    		num = chatList.size();
     		    		if(num > 0) {
     		    			timeStamp = chatList.get(0).getTimeStamp();
     		    		} else {
     		    			// With no unread rows, the time comes from the read rows (third
     		    			// argument 1). This branch is entered only after isChatMsgExist
     		    			// returned true.
     		    			chatList = db.queryChat(10000, types[i], 1);
     		    			timeStamp = chatList.get(0).getTimeStamp();
     		    		}
     		    	}  	    	
     		    	SysMsgTypeData userAccount = new SysMsgTypeData(num, types[i], ids[i], typeNames[i], timeStamp, isTimeShow);
     		    	list.add(userAccount);
     		    	// Resets so a category without messages does not inherit the previous row's
     		    	// count and time.
     		    	num = 0;
     		    	timeStamp = "";
     		    }
     		    
     		    // The last two rows take their count and time from the order and notice queries.
     		    // With five names these are rows 3 and 4.
     		    chatList = db.querySystemOrder(10000, 0);
     		    num = chatList.size();
     		    if(num > 0) {
     		    	list.get(len-2).setNum(num);
     		    	list.get(len-2).setTime(chatList.get(0).getTimeStamp());
     		    }
     		    
     		    chatList = db.querySystemNotice(10000, 0);
     		    num = chatList.size();
     		    if(num > 0) {
    		    	list.get(len-1).setNum(num);
    		    	list.get(len-1).setTime(chatList.get(0).getTimeStamp());
    		    }
             	
             	typeList.clear();
        		typeList.addAll(list);
            	handler.sendEmptyMessage(0); 
             }

        }.start();
    }
    
    private void _systemMessageDisplay(int i) {
    	Intent intent = new Intent();
		// Request code 1 (orders) and 0 (all others) both lead to the same count reset in
		// onActivityResult.
		switch (i) {
		case 0:
			intent.setClass(this, SystemGroupActivity.class);
			startActivityForResult(intent, 0);
			break;
		case 1:
			intent.setClass(this, CampaignActivity.class);
			intent.putExtra("title", this.getString(R.string.txt_campaign_invite));
			intent.putExtra("type", 6);
			startActivityForResult(intent, 0);
			break;
		case 2:
			intent.setClass(this, CampaignActivity.class);
			intent.putExtra("title", this.getString(R.string.find_response_campaign));
			intent.putExtra("type", 7);
			startActivityForResult(intent, 0);
			break;
		case 3:
			intent.setClass(this, SystemOrderActivity.class);
			startActivityForResult(intent, 1);
			break;
		case 4:
			intent.setClass(this, SystemNoticeActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
    }
       
}
