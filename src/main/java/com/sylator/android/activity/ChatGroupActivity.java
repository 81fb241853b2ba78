/*
 * Shows the user's chat groups and lets them filter the list by text and open a group chat. On
 * create, a background task downloads and parses the group list and posts the outcome to handler,
 * which runs on the UI thread. On success the handler fills two lists: groupList, kept as the full
 * set, and groupContactsList, the list the adapter shows. Each edit of the search box rebuilds
 * groupContactsList from groupList. A tap opens MessageWindowActivity for that group and closes
 * this screen. Error codes from the server show a toast or dialog, and a lost session also clears
 * the stored session id and opens the login screen.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.GroupListAdapter;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组列表界面
 */
public class ChatGroupActivity extends Activity {

	private final String TAG = "ChatGroupActivity";

	// title
	private LinearLayout back = null;
	private EditText groupSearch = null;

	// content
	private ListView listGroup = null;

	// adapter
	private GroupListAdapter listGroupAdapter = null;

	// group
	private List<GroupInfo> groupContactsList = new ArrayList<GroupInfo>(); // group
	/**
	 * Full unfiltered set from the last successful load; filterData always reads from this list
	 * and writes into groupContactsList.
	 */
	private List<GroupInfo> groupList = new ArrayList<GroupInfo>(); // group
	private TextView emptyGroup = null;
	private CharacterParser characterParser; // 汉字转化成拼音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatgroup);
		initViews();
		initEvents();
		init();
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {

		// Hides the soft keyboard opened by the search box before the activity loses focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(groupSearch.getWindowToken(), 0);
		// 暂停软键盘
		imm.hideSoftInputFromWindow(groupSearch.getWindowToken(), 0);

		super.onPause();
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * initViews
	 */
	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.chatgroup_back_layout);

		groupSearch = (EditText) findViewById(R.id.chatgroup_search);

		listGroup = (ListView) findViewById(R.id.chatgroup_list);
		// The adapter is handed groupContactsList, so later changes to that list only show after
		// notifyDataSetChanged.
		listGroupAdapter = new GroupListAdapter(this, groupContactsList);
		listGroup.setAdapter(listGroupAdapter);
		emptyGroup = (TextView) findViewById(R.id.chatgroup_emptynotice);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		groupSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable edit) {
				filterData(edit.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
		});

		// list
		listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// position indexes groupContactsList, which matches the rows shown after any
				// filtering.
				if (!groupContactsList.isEmpty()) {
					GroupInfo info = groupContactsList.get(position);
					_gotoChatWindowActivity(info);
				}
			}
		});

	}

	/**
	 * init
	 */
	protected void init() {
		Log.i(TAG, "init()");
		characterParser = CharacterParser.getInstance();

		_loadGroupData();

	}

	/**
	 * goto MessageWindowActivity
	 */
	private void _gotoChatWindowActivity(GroupInfo info) {
		if (info != null) {
			Intent intent = new Intent(this, MessageWindowActivity.class);
			intent.putExtra("id", info.getGroupId());
			intent.putExtra("name", info.getGroupName());
			intent.putExtra("url", info.getGroupLogo());
			intent.putExtra("member", info.getGroupMemberSum());
			// group chat window
			intent.putExtra("chatWindowType", 1);
			startActivity(intent);
			// Finishing here means Back from the chat window does not return to this list.
			finish();
		}
	}

	/**
	 * updateUI
	 */
	private void _updateUI() {
		// Switches between the list and the empty notice so only one of them is visible.
		if (groupContactsList != null && !groupContactsList.isEmpty()) {
			emptyGroup.setVisibility(View.GONE);
			listGroup.setVisibility(View.VISIBLE);
			listGroupAdapter.setList(groupContactsList);
			listGroupAdapter.notifyDataSetChanged();
		} else {
			Log.i(TAG, "messageList empty");
			emptyGroup.setVisibility(View.VISIBLE);
			listGroup.setVisibility(View.GONE);
			listGroupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * loadGroupData
	 */
	private void _loadGroupData() {
		String url = "https://m.api.app.example/v1.0.5/group/groupList";
		new LoadChatGroupContactDataTask().execute(url);
	}

	/**
	 * load group data
	 */
	private void _loadJsonChatGroupContactsData(String url) {
		// Runs on the AsyncTask worker thread, so results reach the views only as messages to
		// handler.
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		try {
			Log.i(TAG, "url = " + url);
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, ChatGroupActivity.this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			// An empty response is reported as -1, the same code used when an exception is caught
			// below.
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// If "result" is missing, errObject is null and this line throws, which the catch
				// turns into -1.
				int errNo = errObject.getInt("errNo");
				Message msg = new Message();
				switch (errNo) {
				case 0:
					JSONArray array = JSONUtils
							.getJSONArray(jsonObject, "data", null);
					// A missing "data" array sends no message, so the list on screen stays as it
					// was.
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							int createId = item.getInt("groupOwnerId");
							int groupId = item.getInt("groupId");
							String groupName = item.getString("groupName");
							String groupLogo = item.getString("groupImg");
							int groupSum = item.getInt("userNum");
							// The server gives no level, so every group is built with level 0.
							int groupLevel = 0;
							GroupInfo info = new GroupInfo(createId, groupId,
									groupName, groupLogo, groupSum, groupLevel);
							list.add(info);
						}
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
					}
					break;
				case 1002:// 参数错误
					String errMsg = errObject.getString("errMessage");
					msg.what = errNo;
					msg.obj = errMsg;
					handler.sendMessage(msg);
					break;
				case 1007: // 未登录或会话丢失
					handler.sendEmptyMessage(errNo);
					break;
				// Any other errNo sends no message and the screen is left unchanged.
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Parse errors, such as a missing field in one item, drop the whole batch and report
			// -1.
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Handler
	 */
	Handler handler = new Handler() {
		// Receives the codes posted by _loadJsonChatGroupContactsData: -1 on network or parse
		// failure, 0 with the parsed list, 1002 with the server's error text, and 1007 when the
		// session is lost.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				ToastHelper.showInfoToast(ChatGroupActivity.this,
						getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0:
				@SuppressWarnings("unchecked")
				List<GroupInfo> loaded = (List<GroupInfo>) msg.obj;
				// Both lists are cleared before adding, so a reload replaces the old groups
				// instead of appending to them.
				groupContactsList.clear();
				groupContactsList.addAll(loaded);

				groupList.clear();
				groupList.addAll(loaded);
				_updateUI();
				break;
			case 1002:// 参数错误
				new ToastDialog(ChatGroupActivity.this, msg.obj.toString(),
						1500, ChatGroupActivity.this);
				break;
			case 1007: // 未登录或会话丢失
				// Clearing the stored session id before opening LoginRegisterActivity stops later
				// requests from sending the stale one.
				BaseApplication.UserPHPSESSID = "";
				new ToastDialog(ChatGroupActivity.this, msg.what, 1500,
						ChatGroupActivity.this);
				Intent intentA = new Intent(ChatGroupActivity.this,
						LoginRegisterActivity.class);
				startActivity(intentA);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<GroupInfo> filterDataList = new ArrayList<GroupInfo>();
		// The input is passed through getSelling once, and each group name is passed through it
		// too, so both sides are compared in the same form.
		String selling = characterParser.getSelling(filterStr);
		if (TextUtils.isEmpty(selling)) {
			// An empty converted input shows every group from groupList.
			filterDataList = groupList;
		} else {
			filterDataList.clear();
			// A group matches if its converted name starts with the converted input, or if its
			// numeric id starts with it: input "12" matches group 123 but not group 312.
			for (GroupInfo data : groupList) {
				String name = data.getGroupName().toLowerCase();
				String id = data.getGroupId() + "";
				if (characterParser.getSelling(name).startsWith(
						selling.toLowerCase().toString())
						|| id.startsWith(selling.toString())) {
					filterDataList.add(data);
				}
			}
		}
		// groupContactsList is refilled in place rather than replaced because the adapter and the
		// item-click handler both hold references to it.
		groupContactsList.clear();
		groupContactsList.addAll(filterDataList);
		listGroupAdapter.setList(groupContactsList);
		listGroupAdapter.notifyDataSetChanged();
	}

	private class LoadChatGroupContactDataTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			// The task passes the URL through unchanged; results go to handler rather than to
			// onPostExecute, which does nothing.
			String returnURL = url[0];
			_loadJsonChatGroupContactsData(returnURL);
			return returnURL;
		}

		@Override
		protected void onPostExecute(String url) {
		}
	}

}
