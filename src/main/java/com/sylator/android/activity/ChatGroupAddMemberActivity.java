/*
 * Lets the user pick friends, either to add them to an existing chat group or to hand the chosen
 * ids back to the screen that opened it. onCreate reads the extras and wires the listeners, then
 * init starts a background load of the friend list. The worker parses the JSON, assigns sort
 * letters, pre-checks current group members, sorts the list and posts it to handler, which fills
 * friendList and redraws. Search and the side bar filter the list or jump within it. Confirm
 * either returns the checked ids or asks EGMsgTool to add the new members; the reply comes back as
 * a broadcast that the receiver relays to handler.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.ChatGroupContactsListAdapter;
import com.sylator.android.bean.ChatGroupContactData;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.PinyinComparator;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.msg.EGMsgTool;
import com.sylator.android.util.msg.MsgEntity;
import com.sylator.android.view.ListSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊-添加成员
 */
public class ChatGroupAddMemberActivity extends Activity {

	private final String TAG = "ChatGroupAddMemberActivity";
	
	private Button cancel = null;
	private Button sure = null;
	private EditText friendSearch = null;
	private ListSideBar friendSideBar = null;
	private ListView listFriend = null;
	private ChatGroupContactsListAdapter listFriendAdapter = null;
	/**
	 * Full loaded contact list. The adapter may show a filtered copy, but the check state lives on
	 * these shared data objects, so selections survive filtering.
	 */
	private List<ChatGroupContactData> friendList = new ArrayList<ChatGroupContactData>();
	private TextView emptyFriend = null;
	
	private ReceiveBroadCast receiveBroadcast = null; 
	
	// chinese spelling
	private CharacterParser characterParser;
	// sorts contacts by letter
	private PinyinComparator chatgroupComparator;

	// opened from the find activity
	private boolean isFromFind = false;

	/**
	 * Only read when opened from find; a value of 4 hides the add-all row.
	 */
	private int campaignType = 0;
	
	/**
	 * Set only in group mode; stays -1 when opened from find.
	 */
	private int groupId = -1;
	/**
	 * In group mode these ids come from the intent and are used to pre-check rows and to skip
	 * people already in the group. In find mode it stays null until _backToFind fills it with the
	 * chosen ids.
	 */
	private int[] members;		// the original members

	// add all
	private RelativeLayout addAllLayout = null;
	private CheckBox checkAll = null;
	/**
	 * Counts only selections made by tapping rows in game mode; select-all does not change it.
	 */
	private int checkNum = 0;   //游戏跑机器人选中的人数
	
	private boolean isGame = false;  //是否是游戏进来。
	/**
	 * Taps stop at maxNum-1 selections, e.g. maxNum 5 allows 4.
	 */
	private int maxNum = 0;   //最多能添加的机器人数量。
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatgroup_addmember);
		isGame = getIntent().getBooleanExtra("isGame", false);
		maxNum = getIntent().getIntExtra("maxNum", 0);
		System.out.println("#########isGame:"+isGame);
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes _bindEGService: unregisters the receiver and unbinds the message service.
		_unbindEGService();
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard tied to the search box before the screen leaves the foreground.
		imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0); // 强制隐藏键盘
		imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0);
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the receiver and binds the service on every resume; _registerBroadcast skips
		// registration if a receiver already exists.
		_bindEGService();
	}

	protected void initViews() {
		cancel = (Button) findViewById(R.id.groupaddmember_cancel);
		sure = (Button) findViewById(R.id.groupaddmember_sure);
		friendSearch = (EditText) findViewById(R.id.groupaddmember_search);
		friendSideBar = (ListSideBar) findViewById(R.id.groupaddmember_sidebar);
		friendSideBar.initTextSize(this);
		listFriend = (ListView) findViewById(R.id.groupaddmember_list);
		// The adapter starts with the same list object as friendList, so it shows contents added
		// to that list later.
		listFriendAdapter = new ChatGroupContactsListAdapter(this, friendList);
		listFriend.setAdapter(listFriendAdapter);
		emptyFriend = (TextView) findViewById(R.id.groupaddmember_emptynotice);
		addAllLayout = (RelativeLayout) findViewById(R.id.groupaddmember_addall_layout);
		checkAll = (CheckBox) findViewById(R.id.groupaddmember_addall_check);
	}

	protected void initEvents() {

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatGroupAddMemberActivity.this.finish();
			}
		});
		// 确定
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In find mode the selection is returned to the caller; otherwise an add request
				// goes to the server.
				if (isFromFind) {
					_backToFind();
				} else {
					_chatGroupAddMember();
				}
			}
		});

		// search
		friendSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}
		});

		// side bar
		friendSideBar
				.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = listFriendAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							listFriend.setSelection(position);
							ToastHelper.showInfoToast(ChatGroupAddMemberActivity.this, s, 1000);
						}
					}
				});

		// listView
		listFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position refers to the adapter's current list, which may be filtered. Toggling
				// changes the shared object, so friendList sees the change too.
				if (!friendList.isEmpty()) {
					// 切换选中状态
					ChatGroupContactData data = listFriendAdapter.getItem(position);
					if (data != null) {
						boolean isCheck = data.isCheck();
						// 如果是游戏，最多添加 maxNum-1 个
						if(isGame){				
							if(!isCheck){
								// Example: with maxNum 3, once two rows are checked, a tap on a
								// third unchecked row only shows the toast and returns without
								// toggling.
								if(checkNum==maxNum-1){
									checkNum = maxNum -1;
									Toast.makeText(ChatGroupAddMemberActivity.this, "每次最多选择"+(maxNum-1)+"人", Toast.LENGTH_SHORT).show();
									return;
								}
								else{
									checkNum++;
								}
							}
							else{
								// Unchecking never drives the counter below zero.
								if(checkNum==0){checkNum=0;}
								else{checkNum--;}
							}
						}
						data.setCheck(!isCheck);
						// Redraws only the tapped row with its new state instead of refreshing the
						// whole list.
						listFriendAdapter.update(listFriend, position, isCheck ? false : true);
					}
				}
			}
		});

		// add all
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				_checkAll(isChecked);						
			}
		});

	}

	protected void init() {
		Log.i(TAG, "init()");
		
		Intent intent = getIntent();
		// Decides the mode: returning a selection to the caller, or adding members to groupId.
		isFromFind = intent.getBooleanExtra("isFromFind", false);
		campaignType = intent.getIntExtra("campaignType", 0);

		if (isFromFind) {
			// if campaignType = 4 : hide the add all
			if (campaignType == 4) {
				addAllLayout.setVisibility(View.GONE);
			} else {
				addAllLayout.setVisibility(View.VISIBLE);
			}
		} else {
			groupId = intent.getIntExtra("groupId", -1);
			members = intent.getIntArrayExtra("members");
		}

		characterParser = CharacterParser.getInstance();
		chatgroupComparator = new PinyinComparator();

		// Started last because the worker uses characterParser, chatgroupComparator and members
		// set above.
		_loadChatGroupData();
	}

	private void _updateUI() {
		if (null == friendList || friendList.isEmpty()) {
			Log.i(TAG, "friend list empty");
			emptyFriend.setVisibility(View.VISIBLE);
			listFriend.setVisibility(View.GONE);
			listFriendAdapter.notifyDataSetChanged();
		} else {
			emptyFriend.setVisibility(View.GONE);
			listFriend.setVisibility(View.VISIBLE);
			// Resets the adapter to the full list, dropping any search filter it was showing.
			listFriendAdapter.setList(friendList);
			listFriendAdapter.notifyDataSetChanged();
		}
	}

	// service
	private void _loadChatGroupData() {
		String url = "https://m.api.service.example/v1.0.5/pao/getuserfriends";
		LoadChatGroupContactDataTask task = new LoadChatGroupContactDataTask();
		task.execute(url);
	}

	private class LoadChatGroupContactDataTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// All results reach the UI through handler inside this call, so the return value and
			// onPostExecute do nothing.
			_loadJsonChatGroupContactsData(url);
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Runs on the AsyncTask worker thread. Every outcome goes to the UI thread as a handler
	 * message: 1 with the loaded contacts, -1 for an empty or null reply, the errNo otherwise.
	 */
	private void _loadJsonChatGroupContactsData(String url) {
		List<ChatGroupContactData> dataList = new ArrayList<ChatGroupContactData>();
		try {
			Log.i(TAG, "url = " + url);
			// Passes this task as the last argument; a null or empty reply is reported as -1.
			String result = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(result)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else if (result != null) {
				final JSONObject resultObj = new JSONObject(result);
				// The "result" object carries errNo and, for some codes, errMessage.
				JSONObject retJson = JSONUtils.getJSONObject(resultObj,
						"result", null);
				int errNo = retJson.getInt("errNo");
				switch (errNo) {
				case 0:
					final JSONArray arrays = JSONUtils.getJSONArray(resultObj,
							"data", null);
					// If "data" is missing, nothing is posted and the list on screen stays as it
					// was.
					if (null != arrays) {
						
						int len = arrays.length();
						for (int i=0; i<len; i++) {
							final JSONObject obj = arrays.getJSONObject(i);
							// A missing field throws JSONException, which ends the whole load in
							// the catch below without posting any message.
							int id = obj.getInt("frienduser_id");
							String paopaoName = obj.getString("paopao_name");
							String remark_name = obj.getString("remark_name");
							String imageUrl = obj.getString("avatar_large");
							String description = obj.getString("description");
							ChatGroupContactData data = new ChatGroupContactData(
									id, paopaoName, remark_name,
									imageUrl, description, "", false);
							dataList.add(data);
						}
	
						// Sort letters are set and existing members pre-checked before sorting, so
						// the list reaches the UI thread already ordered.
						dataList = filledData(dataList);
						Collections.sort(dataList, chatgroupComparator);
	
						// 群成员列表
						handler.obtainMessage(1, dataList).sendToTarget();
					}
					break;
				// These codes carry the server's errMessage in obj, which the handler shows in a
				// ToastDialog.
				case 1002:
				case 1008:
				case 1009:
				case 1010:
					String errMessage = retJson.getString("errMessage");
					Message msg = new Message();
					msg.what = errNo;
					msg.obj = errMessage;
					handler.sendMessage(msg);
					break;
				// Sent without text; the handler clears the session id and opens the login screen.
				case 1007:
					handler.sendEmptyMessage(errNo);
					break;
				// Any other errNo is ignored, so the user sees no feedback.
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Failures are only printed; no handler message is sent.
			e.printStackTrace();
		}
	}

	public List<ChatGroupContactData> filledData(List<ChatGroupContactData> data) {
		List<ChatGroupContactData> mSortList = new ArrayList<ChatGroupContactData>();
		int len = data.size();
		for (int i = 0; i < len; i++) {
			ChatGroupContactData contactData = data.get(i);

			// These setters write back the same values they read; only the sort letter below
			// actually changes.
			contactData.setImageUrl(contactData.getImageUrl());
			contactData.setName(contactData.getName());
			contactData.setRemarkName(contactData.getRemarkName());
			contactData.setId(contactData.getId());
			contactData.setSdf(contactData.getSdf());
			String pinyin = characterParser.getSelling(contactData.getName());
			// Takes the first letter of the name's pinyin in upper case. Example: "zhang" gives
			// "Z"; a name whose pinyin is empty gives "".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";

			// 正则表达式判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contactData.setSortLetter(sortString.toUpperCase());
			} else {
				// Anything that isn't a single A–Z letter, such as a digit, a symbol or "", is
				// filed under "#".
				contactData.setSortLetter("#");
			}
			mSortList.add(contactData);
		}
		
		mSortList = _updateData(mSortList);
		return mSortList;
	}

	private List<ChatGroupContactData> _updateData(List<ChatGroupContactData> dataList) {
		// Only in group mode, where members came from the intent; current members start checked,
		// so _chatGroupAddMember can tell them from new picks.
		if(!isFromFind && !dataList.isEmpty()){
			int len = dataList.size();
			for(int i=0; i<len; i++){
				ChatGroupContactData data = dataList.get(i);
				if(data != null){
					if(_isMember(data.getId())){
						dataList.get(i).setCheck(true);
					}
				}
			}
		}
		return dataList;
	}
	
	private boolean _isMember(int id){
		 // Linear scan over the original member ids.
		 int len = members.length;
		 for(int i=0; i<len; i++){
			 if(id == members[i])	{
				 return true;
			 }
		 }
		 
		return false;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		String str = filterStr;
		List<ChatGroupContactData> filterDateList = new ArrayList<ChatGroupContactData>();
		// The query is converted to pinyin too, so Chinese input matches against pinyin names.
		str = characterParser.getSelling(str);

		if (TextUtils.isEmpty(str)) {
			// An empty query reuses friendList itself, so the sort below reorders friendList in
			// place.
			filterDateList = friendList; // 原始数据集
		} else {
			filterDateList.clear();
			for (ChatGroupContactData data : friendList) {
				String name = data.getName().toLowerCase();
				String id = data.getId() + "";
				String remarkName = data.getRemarkName().toLowerCase();
				// Matches on a prefix of the lower-case pinyin of the name or remark name, or on a
				// prefix of the numeric id. Example: "zh" matches a name spelled "zhang"; "12"
				// matches id 1234.
				if (characterParser
						.getSelling(name)
						.startsWith(str.toLowerCase().toString())
						|| id.startsWith(str.toString())
						|| characterParser
								.getSelling(remarkName)
								.startsWith(str.toLowerCase().toString())) {
					filterDateList.add(data);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, chatgroupComparator);
		// The adapter now shows the filtered list, while friendList keeps every contact.
		listFriendAdapter.setList(filterDateList);
		listFriendAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies to every contact in friendList, filtered out or not. Message 0 then calls _updateUI,
	 * which also clears any search filter from the list.
	 */
	private void _checkAll(boolean isCheck) {
		if (!friendList.isEmpty()) {
			int len = friendList.size();
			for (int i = 0; i < len; i++) {
				ChatGroupContactData data = friendList.get(i);
				if (data != null) {
					friendList.get(i).setCheck(isCheck);
				}
			}

			handler.sendEmptyMessage(0);
		}
	}

	// back to find activity
	private void _backToFind() {
		// Nothing happens when the list is empty or nothing is checked, so the screen stays open.
		if (!friendList.isEmpty()) {
			List<String> memberList = new ArrayList<String>();
			int len = friendList.size();
			for (int i = 0; i < len; i++) {
				ChatGroupContactData data = friendList.get(i);
				if (data != null) {
					boolean isCheck = data.isCheck();
					if (isCheck) {
						memberList.add(data.getId()+"");
					}
				}
			}

			if (memberList.isEmpty()) {
				return;
			}

			// move to intArry
			int memberCount = memberList.size();
			members = new int[memberCount];
			for (int j = 0; j < memberCount; j++) {
				// Ids are joined as strings, then parsed back into the int array returned to the
				// caller under "members".
				members[j] = NumFormatConvert.StrToInt(memberList.get(j));
			}

			memberList.clear();
			// back to previous page
			Intent data = new Intent();
			data.putExtra("members", members);
			this.setResult(RESULT_OK, data);
			this.finish();

		}
	}

	/**
	 * Runs on the main thread. 0 redraws the list, 1 refills friendList with the loaded contacts and
	 * redraws it, -1 reports an empty reply, 122 means the group add succeeded, so the screen closes
	 * with RESULT_OK.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				_updateUI();
				break;
			case 1:
				friendList.clear();
				// Copies the contents into the existing list instead of swapping the reference, so
				// the adapter's reference to friendList stays valid.
				friendList.addAll((List<ChatGroupContactData>) msg.obj);
				_updateUI();
				break;
			case -1:
				ToastHelper.showInfoToast(ChatGroupAddMemberActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 122:
				ChatGroupAddMemberActivity.this.setResult(RESULT_OK);
				ChatGroupAddMemberActivity.this.finish();
				break;
			case 8103:
			case 8104:
			case 8105:
			case 8112:
			case 8113:
			case 1002:
			case 1008:
			case 1009:
			case 1010:
			case 1000:
			case 1001:
			case 2101:
				// Codes from the loader and the receiver put the error text in obj. 1000, 1001,
				// 8103–8105 and 8112–8113 have to arrive with obj set, or toString() fails.
				new ToastDialog(ChatGroupAddMemberActivity.this, msg.obj.toString(), 1500, ChatGroupAddMemberActivity.this);
				break;
			case 1007:
				// An expired session clears the stored session id and opens login; this screen is
				// not finished.
				BaseApplication.UserPHPSESSID = "";
				new ToastDialog(ChatGroupAddMemberActivity.this, msg.what,1500, ChatGroupAddMemberActivity.this);
				Intent intentA = new Intent(ChatGroupAddMemberActivity.this,
						LoginRegisterActivity.class);
				ChatGroupAddMemberActivity.this.startActivity(intentA);
				break;
			default:
				ToastHelper.showInfoToast(ChatGroupAddMemberActivity.this, "获取数据失败,错误码 "+msg.what, 1000);
				break;
			}
		}
	};

	// Msg
	private void _registerBroadcast() {

		// The null check stops a second registration when onResume runs again.
		if (receiveBroadcast == null) {
			receiveBroadcast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("groupAddMemberRequestAction");
			BroadcastHelper.registerReceiver(this, receiveBroadcast, intentFilter);
		}
	}

	private void _unregisterBroadcast() {
		unregisterReceiver(receiveBroadcast);
		// Clearing the field lets the next _registerBroadcast register a fresh receiver.
		receiveBroadcast = null;

	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("groupAddMemberRequestAction")) {
				String retMsg = intent.getStringExtra("data");
				// MsgUnpackage gives the message type. 122 is the add result; the listed error
				// types carry MsgEntity's stored error text. Other types are ignored.
				int msgType = MsgEntity.MsgUnpackage(retMsg);
				Message msg = new Message();
				switch (msgType) {
				case 122:
					msg.what = msgType;
					msg.obj = MsgEntity.getGroupInfo();
					handler.sendMessage(msg);
					break;
				case 2101:
				case 8103:
				case 8104:
				case 8105:
				case 8112:
				case 8113:
				// 8114 and 8115 have no case in the handler, so they end in its default toast
				// showing the code.
				case 8114:
				case 8115:
					msg.what = msgType;
					msg.obj = MsgEntity.getMsgError();
					MsgEntity.setMsgError("");	// reset the error
					handler.sendMessage(msg);
					break;
				}
			}
		}
	};

	private void _bindEGService() {

		_registerBroadcast();
		EGMsgTool.getInstance().bindEGService(this);
	}

	private void _unbindEGService() {

		_unregisterBroadcast();
		EGMsgTool.getInstance().unbindEGService(this);
	}

	// 群成员添加
	private void _chatGroupAddMember(){
		
		// Needs the logged-in user's info for hostId and a loaded list; otherwise confirm does
		// nothing.
		if(BaseApplication.mineInfo == null || friendList.isEmpty()){
			return ;
		}
		
		int hostId = BaseApplication.mineInfo.id;
		List<String> memberList = new ArrayList<String>();
		int len = friendList.size();
		for(int i=0; i<len; i++){
			 ChatGroupContactData data = friendList.get(i);
			 if(data != null){
				 boolean isCheck = data.isCheck();
				 // Only checked contacts not already in the group are sent; members pre-checked
				 // from the intent are skipped.
				 if(isCheck && !_isMember(data.getId())){
					 memberList.add(data.getId()+"");
				 }
			 } 
		}
		
		if(memberList.isEmpty()){
			return;
		}
		
		// The request is asynchronous: success arrives as broadcast type 122, and the handler then
		// finishes with RESULT_OK.
		EGMsgTool.getInstance().loadChatGroupAdd(this, hostId, groupId, memberList);
		memberList.clear();
	}

}
