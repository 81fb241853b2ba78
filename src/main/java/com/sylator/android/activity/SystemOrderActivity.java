/*
 * Lists the user's subscription messages from a web service and lets the user open one or delete
 * it on the server. Loading and deleting each run in an AsyncTask. The background step does the
 * HTTP request and JSON parsing, then reports to handler by code: 0 with a list replaces
 * messageOrderList, 1 toasts a server error, 1007 opens the login screen, and -1 shows the empty
 * state. A successful delete sets isDeleted and sends the list back without the deleted item.
 * Opening the screen also updates local system group rows for types 4 and 5 on a separate thread.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sylator.android.adapter.SystemOrderListAdapter;
import com.sylator.android.bean.SystemOrderData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemOrderActivity extends Activity {
	private final String TAG = "SystemOrderActivity";
	
	private LinearLayout				back = null;
	private ListView					listMessageOrder = null;
	private SystemOrderListAdapter		messageOrderListAdapter = null;
	private List<SystemOrderData>		messageOrderList = new ArrayList<SystemOrderData>();
	private TextView					empty = null;
	private int							width = -1;	
	private int 						delIndex = -1;
	private SystemOrderData				delData = null;
	private int 						userId = 10000;
	/**
	 * It is used together with the literal 5 in the local system group update and delete calls.
	 */
	private int 						msgType = 4;
	/**
	 * It is set by a successful server delete and never reset here. Once true, any later message 0
	 * with an empty list also deletes the local group rows.
	 */
	private boolean 					isDeleted = false;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			// obj holds the server's errMessage, but only the login screen is opened.
			case 1007:
				Intent loginIntent = new Intent(SystemOrderActivity.this, LoginRegisterActivity.class);
				startActivity(loginIntent);
				break;
			case 1:
				ToastHelper.showInfoToast(SystemOrderActivity.this, msg.obj.toString(), 1500);
				break;
			case 0:
				messageOrderList.clear();
				// The contents are replaced in place, so obj must be a List of SystemOrderData.
				messageOrderList.addAll((List<SystemOrderData>) msg.obj);
				if(messageOrderList.isEmpty()) {
					empty.setVisibility(View.VISIBLE);
					listMessageOrder.setVisibility(View.INVISIBLE);
					messageOrderListAdapter.notifyDataSetChanged();
					if(isDeleted) {
						_delLocalSystemGroup();
					}
				}
				else {
					empty.setVisibility(View.INVISIBLE);
					listMessageOrder.setVisibility(View.VISIBLE);
					messageOrderListAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				empty.setVisibility(View.VISIBLE);
				listMessageOrder.setVisibility(View.INVISIBLE);
				messageOrderListAdapter.notifyDataSetChanged();
				ToastHelper.showInfoToast(SystemOrderActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_order);
		
		initViews();
		initEvents();
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0, used when opening BookInfoActivity, triggers a reload. resultCode is
		// ignored, so returning in any way refreshes from the server.
		if(requestCode == 0) {
			_loadSystemOrderData();
		}
	}
	
	protected void initViews() {
        back = (LinearLayout)findViewById(R.id.systemorder_back_layout);
        listMessageOrder = (ListView)findViewById(R.id.systemorder_msglist);
        messageOrderListAdapter = new SystemOrderListAdapter(this, messageOrderList);
        listMessageOrder.setAdapter(messageOrderListAdapter);
        empty = (TextView)findViewById(R.id.systemorder_emptynotice);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		

		listMessageOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!messageOrderList.isEmpty()) {
					SystemOrderData data = messageOrderList.get(position);
					// Only items with status 1 open the detail screen, keyed by subscribeId.
					if(data != null && data.getStatus() == 1) {
						Intent intent = new Intent(SystemOrderActivity.this, BookInfoActivity.class);
						intent.putExtra("subscribeId", data.getSubscribeId());
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		
		listMessageOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				delIndex = position; 
				_showDeleteDialog();
				return true;
			}
		});
	}

	protected void init() {
		Log.i(TAG, "init");
		
		width = BaseApplication.mScreenWidth;
	
		_loadSystemOrderData();
		
		// This starts right after the load begins and does not wait for the server response.
		_updateUserSystemGroupData();
	}

	/** 
	 * 更新本地系统消息组
	 * */
	private void _updateUserSystemGroupData() {
		new Thread() {
			public void run() {
				// The two updates run only when the singleton reports that its database could be
				// opened.
				if(EGDatabaseUtil.getInstance().dbOpen(SystemOrderActivity.this)) {
					Log.i(TAG, "db opened");
					EGDatabaseUtil.getInstance().updateUserSystemData(userId, msgType);
					EGDatabaseUtil.getInstance().updateUserSystemData(userId, 5);
				}
			}
		}.start();
	}
	
	
	/**
	 * 弹出删除对话框
	 * */
	private void _showDeleteDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params;
		int dialogWidth = width * 3 / 5;
		
		window.setContentView(R.layout.dialog_delete);
		params = window.getAttributes();
		params.width = dialogWidth;
		params.x = 0;
		window.setAttributes(params);
		
		final SystemOrderData data = messageOrderList.get(delIndex);
		if(data != null) {
			final int msgId= data.getMsgId();
			
			TextView title = (TextView)window.findViewById(R.id.dialog_delete_title);
			Button delete = (Button)window.findViewById(R.id.dialog_delete_delete);
			
			title.setText(data.getMsgInfo());
			
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The delete response removes delData from the list, so it is set before the
					// request starts.
					delData = data;
					_loadSystemOrderActionData(msgId);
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
	 * It is called from the handler on the UI thread and moves the database work to a new thread.
	 */
	private void _delLocalSystemGroup() {
		new Thread() {
			public void run() {
				if(EGDatabaseUtil.getInstance().dbOpen(SystemOrderActivity.this)) {
					EGDatabaseUtil.getInstance().deleteUserSystemData(userId, msgType);
					EGDatabaseUtil.getInstance().deleteUserSystemData(userId, 5);
				}
			}
		}.start();
	}
	
	private void _loadSystemOrderData() {
		String urlName = "https://m.api.gamehub.example/v1.0.5/systemmsg/subscribeMsgList";
		
		new LoadSystemOrderDataTask().execute(urlName);
	}
	
	private void _loadJsonSystemOrderData(String urlName) {
		String readStr = "";
		List<SystemOrderData> tmpList = new ArrayList<SystemOrderData>();
		
		try {
			// This runs on the AsyncTask's worker thread, so results reach the views only through
			// handler messages.
			readStr = NetTool.readTxtFileWithSessionid(urlName, "UTF-8", 3000, this);	
			Log.i(TAG, "jsonResult = " + readStr);
			if(TextUtils.isEmpty(readStr)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
				return;
			}
			
			final JSONObject jsonObject = new JSONObject(readStr);	
			final JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			// Any exception from the request or parsing ends in the catch below with no handler
			// message, so the screen stays as it was.
			final int returnErrNo  = resultObject.getInt("errNo");
			Message msg = new Message();
			
			switch(returnErrNo) {
			case 0: // 无错误
				JSONArray extraArray = JSONUtils.getJSONArray(jsonObject, "data", null);
				if(extraArray != null) {
					int size = extraArray.length();
					// Each item must have all six keys; one missing key throws and drops the whole
					// load.
					for(int i = 0; i < size; ++i) {
						final JSONObject childItemJsonObject = extraArray.getJSONObject(i);
						
						int subscribeId  = childItemJsonObject.getInt("subscribeId");
						int msgId  = childItemJsonObject.getInt("msgId");
						String msgInfo  = childItemJsonObject.getString("msgInfo");
						String time  = childItemJsonObject.getString("sendTime");
						int status  = childItemJsonObject.getInt("status");
						int isRead  = childItemJsonObject.getInt("isRead");
						boolean read = false;
						// Only isRead 1 counts as read; any other value means unread.
						if(isRead == 1) {
							read = true;
						}
						
						String statusInfo = "";
						// Statuses 2 and 3 get a fixed label; 4 and any other value get an empty
						// label.
						if(status == 2) {
							statusInfo = "已接受";
						}
						else if(status == 3) {
							statusInfo = "已拒绝";
						}
						else if(status == 4) {
							statusInfo = "";
						}
						SystemOrderData data = new SystemOrderData(subscribeId, R.drawable.icon_sys_orderin, msgId, msgInfo, time, status, statusInfo, read);
						tmpList.add(data);
					}
				}
				// The handler copies this list into messageOrderList under what 0, even when the
				// data array is absent and the list is empty.
				handler.obtainMessage(0, tmpList).sendToTarget();
				break;
			case 1007:
				final String strErrMsg1007 = resultObject.getString("errMessage");
				msg.what = 1007;
				msg.obj = strErrMsg1007;
				handler.sendMessage(msg);
				break;
			default:
				// Any errNo other than 0 or 1007 is shown as a toast with the server's errMessage,
				// via what 1.
				final String strErrMsg = resultObject.getString("errMessage");
				msg.what = 1;
				msg.obj = strErrMsg;
				handler.sendMessage(msg);
				break;	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void _loadSystemOrderActionData(int msgId) {
		String baseUrl = "https://m.api.gamehub.example/v1.0.5/systemmsg/delSubscribeMsg";
		// For example, msgId 42 gives the delete URL followed by ?msgId=42.
		String params = "?msgId=" + msgId;
		new LoadSystemOrderActionTask().execute(baseUrl + params);
	}
	
	private void _loadJsonSystemOrderActionData(String urlName) {
		String readStr = "";
		
		try {
			readStr = NetTool.readTxtFileWithSessionid(urlName, "UTF-8", 3000, this);	
			if(TextUtils.isEmpty(readStr)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
				return;
			}
			
			final JSONObject jsonObject = new JSONObject(readStr);	
			final JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			final int returnErrNo  = resultObject.getInt("errNo");
			Message msg = new Message();
			
			switch(returnErrNo) {
			case 0: // 无错误
				// It is set before the list is resent, so the handler, on finding an empty list,
				// also clears the local group rows.
				isDeleted = true;
				final SystemOrderData data = delData;
				if(data != null) {
					// Works on a copy instead of changing messageOrderList off the UI thread;
					// remove drops the first element equal to delData, and the handler then swaps
					// the contents in on the UI thread.
					List<SystemOrderData> rest = new ArrayList<SystemOrderData>(messageOrderList);
					rest.remove(data);
					handler.obtainMessage(0, rest).sendToTarget();
				}
				break;
			case 1007:
				final String strErrMsg1007 = resultObject.getString("errMessage");
				msg.what = 1007;
				msg.obj = strErrMsg1007;
				handler.sendMessage(msg);
				break;
			default:
				final String strErrMsg = resultObject.getString("errMessage");
				msg.what = 1;
				msg.obj = strErrMsg;
				handler.sendMessage(msg);
				break;	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps _loadJsonSystemOrderData so the network call runs off the UI thread. The returned URL
	 * and onPostExecute go unused, because results travel through handler.
	 */
	private class LoadSystemOrderDataTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... sUrl) {

			String urlName = sUrl[0];	
			_loadJsonSystemOrderData(urlName);
			return urlName;
		}
		@Override
		protected void onPostExecute(String unused) {
			
		}
	}

	/**
	 * Same pattern for the delete request, which reports through _loadJsonSystemOrderActionData's
	 * handler messages.
	 */
	private class LoadSystemOrderActionTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... sUrl) {
	
			String urlName = sUrl[0];	
			_loadJsonSystemOrderActionData(urlName);
			return urlName;
		}
		@Override
		protected void onPostExecute(String unused) {
			
		}
	}
	
}
