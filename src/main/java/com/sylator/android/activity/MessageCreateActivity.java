/*
 * Fetches the user's contacts from the server, sorts them by initial letter and shows them in a
 * searchable list; tapping one opens MessageWindowActivity and closes this screen. onCreate binds
 * views and listeners, then init creates the pinyin parser and comparator and starts an AsyncTask.
 * The task's background work parses the JSON, fills contactsList and posts a result code to
 * handler. On the main thread, handler shows the list or the empty notice, shows errors, or opens
 * the login screen with request code 1; a successful login triggers a reload. shownList always
 * mirrors the adapter's current list so that click positions map back to the right contact.
 */
package com.sylator.android.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.adapter.MessageContactsListAdapter;
import com.sylator.android.bean.MessageContactData;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PinyinComparator;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.view.ListSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCreateActivity extends Activity {

	private final String TAG = "MessageCreateActivity";
	private LinearLayout back = null;
	private ListView listContacts = null;
	private MessageContactsListAdapter contactsListAdapter = null;
	/**
	 * Full fetched set; it is cleared and refilled in place, so the adapter built on it in
	 * initViews keeps referring to the same object.
	 */
	private List<MessageContactData> contactsList = new ArrayList<MessageContactData>();
	/**
	 * Starts as an alias of contactsList; filterData and _updateUI reassign it whenever they hand
	 * the adapter a new list, because the click listener indexes into it.
	 */
	private List<MessageContactData> shownList = contactsList;

	private ListSideBar sideBar = null;

	private EditText editSearch = null;

	/**
	 * Set from errMessage for codes 1002 and 1008–1010, but only the 1002 branch passes it to the
	 * handler, via msg.obj.
	 */
	private String errMsg = null;
	private TextView emptyNotice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_create);
		initViews();
		initEvents();
		init();
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 接收activity结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the 1007 handler branch uses to open the login screen, so
		// contacts are reloaded after a successful login.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			_loadContactsData();
		}
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.messagecreate_back_layout);
		listContacts = (ListView) findViewById(R.id.messagecreate_contacts_list);
		contactsListAdapter = new MessageContactsListAdapter(this, contactsList);
		listContacts.setAdapter(contactsListAdapter);
		sideBar = (ListSideBar) findViewById(R.id.messagecreate_sidebar);
		editSearch = (EditText) findViewById(R.id.messagecreate_search);
		emptyNotice = (TextView) findViewById(R.id.messagecreate_emptynotice);
	}

	protected void initEvents() {
		// 返回上一级
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 跳转到聊天页面
		listContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// After a search, adapter rows follow the filtered list, so the position is looked
				// up in shownList rather than contactsList.
				MessageContactData contact = shownList.get(position);
				Intent intent = new Intent(MessageCreateActivity.this, MessageWindowActivity.class);
				intent.putExtra("id", contact.getId());
				intent.putExtra("name", contact.getName());
				intent.putExtra("url", contact.getImageUrl());
				startActivity(intent);
				// Finishing here means that going back from the chat screen skips this list.
				finish();
			}
		});

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = contactsListAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					listContacts.setSelection(position);
					ToastHelper.showInfoToast(MessageCreateActivity.this, s,
							1000);
				}
			}
		});

		// 根据输入框输入值查询
		editSearch.addTextChangedListener(new TextWatcher() {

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
				// 根据输入框中的值来过滤数据并更新ListView
				filterData(s.toString());
			}
		});
	}

	protected void init() {
		Log.i(TAG, "init()");
		// Both objects must exist before the load starts, because the background work calls
		// filledData and sorts with the comparator.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		_loadContactsData();
	}

	// 加载消息联系人信息
	private void _loadContactsData() {
		// 本方法采用AsyncTask实现异步加载
		String url = "https://m.api.service.example/v1.0.5/pao/getuserfriends";
		// The URL travels as the task argument and becomes url[0] in doInBackground.
		LoadMessageContactsDataTask messageContactsTask = new LoadMessageContactsDataTask();
		messageContactsTask.execute(url);
	}
	
	private void _updateUI(){
		// On an empty result the adapter is not updated; only the visibility switches.
		if(contactsList.isEmpty()){
			emptyNotice.setVisibility(View.VISIBLE);
			listContacts.setVisibility(View.GONE);
		}else{
			emptyNotice.setVisibility(View.GONE);
			listContacts.setVisibility(View.VISIBLE);
			// Resets to the full list and drops any filter result, even if the search box still
			// holds text.
			shownList = contactsList;
			contactsListAdapter.setList(contactsList);
			contactsListAdapter.notifyDataSetChanged();
		}
	}

	// 处理联系人消息信息
	private class LoadMessageContactsDataTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			// Only the first argument is used; onPostExecute does nothing, so all UI updates go
			// through handler instead.
			String strUrl = url[0];
			_loadJsonMessageContactsData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
	
	/**
	 * 加载消息联系人信息
	 */
	private void _loadJsonMessageContactsData(String url) {
		// Runs on the task's background thread and reports through handler codes: 0 on success, -1
		// for an empty response or any exception, 1002 with the message in obj, and 1007–1010 as
		// bare codes; any other errNo sends nothing.
		List<MessageContactData> listFriend = new ArrayList<MessageContactData>();
		try {
			Log.i(TAG, "url = " + url);
			String jsonResult = NetTool.readTxtFileWithSessionid(
					url, "UTF-8",
					3000, MessageCreateActivity.this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			// TextUtils.isEmpty is true for both null and "", so either case sends -1.
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				if (jsonResult != null) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject resultObj = JSONUtils.getJSONObject(jsonObj,
							"result", null);
					// A missing "result" object or "errNo" key throws, and the catch below turns
					// that into -1.
					int errNo = resultObj.getInt("errNo");
					switch (errNo) {
					case 0:

						JSONArray jArray = JSONUtils.getJSONArray(jsonObj,
								"data", null);
						// If no array is returned, no message is sent and the screen keeps its
						// previous state.
						if (jArray != null) {
							int _jArrayLength = jArray.length();

							for (int i = 0; i < _jArrayLength; i++) {
								JSONObject _itemObj = jArray.getJSONObject(i);
								// Every item needs all four keys; if one is missing, getInt or
								// getString throws, the whole load ends as -1 and contactsList
								// stays unchanged, because it is only cleared after the loop.
								int id = _itemObj.getInt("frienduser_id");
								String nickName = _itemObj.getString("paopao_name");
								String remark_name = _itemObj.getString("remark_name");
								String imageUrl = _itemObj.getString("avatar_large");
								// Left empty here; filledData assigns the real letter before the
								// sort.
								String sortLetters = "";
								Log.i(TAG, "remark_name = " + remark_name);
								MessageContactData contacts = new MessageContactData(
										id, nickName, remark_name, imageUrl,
										sortLetters, "");
								listFriend.add(contacts);
							}
							Log.i(TAG, "list = " + listFriend.toString());
							// 根据a-z进行排序
							listFriend = filledData(listFriend);
							Collections.sort(listFriend, pinyinComparator);
							// The list is refilled in place instead of reassigned, so the adapter
							// and the shownList alias keep seeing the same object.
							contactsList.clear();
							contactsList.addAll(listFriend);
							handler.sendEmptyMessage(0);
						}
						break;
					case 1002:
						errMsg = resultObj.getString("errMessage");
						// The text rides in obj because the handler's 1002 branch reads
						// msg.obj.toString().
						Message msg = new Message();
						msg.what = 1002;
						msg.obj = errMsg;
						handler.sendMessage(msg);
						break;
					case 1007:
						handler.sendEmptyMessage(errNo);
						break;
					case 1008:
					case 1009:
					case 1010:
						errMsg = resultObj.getString("errMessage");
						Log.i(TAG, "errMsg = " + errMsg);
						handler.sendEmptyMessage(errNo);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 转化为汉字拼音
	 * 
	 * @param date
	 * @return
	 */
	public List<MessageContactData> filledData(List<MessageContactData> date) {
		// Returns a new list holding the same objects, each given a sort letter: the uppercased
		// first character of the name's pinyin if it is A–Z, otherwise "#". For example, if
		// getSelling returns "li" the letter is "L"; an empty pinyin gives "" and so "#".
		List<MessageContactData> mSortList = new ArrayList<MessageContactData>();

		for (int i = 0, len = date.size(); i < len; i++) {
			MessageContactData sortModel = date.get(i);
			sortModel.setImageUrl(sortModel.getImageUrl());
			sortModel.setName(sortModel.getName()); // 获取用户名
			sortModel.setId(sortModel.getId()); // 获取用户ID
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// The length check avoids substring on an empty string; "" then fails the regex below.
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetter(sortString.toUpperCase());
			} else {
				sortModel.setSortLetter("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Match rule: the pinyin of the lowercased name or remark name starts with the lowercased
		// query, or the decimal id starts with the query as typed. For example, "12" matches id
		// 1234.
		List<MessageContactData> filterDateList = new ArrayList<MessageContactData>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contactsList;
		} else {
			filterDateList.clear();
			for (MessageContactData sortModel : contactsList) {
				String name = sortModel.getName().toLowerCase();
				String id = sortModel.getId() + "";
				String remarkname = sortModel.getRemarkName().toLowerCase();
				if (characterParser.getSelling(name).startsWith(
						filterStr.toLowerCase().toString())
						|| id.startsWith(filterStr.toString())
						|| characterParser.getSelling(remarkname).startsWith(
								filterStr.toLowerCase().toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Updated before the adapter so that a click right after filtering resolves against the
		// same rows.
		shownList = filterDateList;
		contactsListAdapter.setList(filterDateList);
		contactsListAdapter.notifyDataSetChanged();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; each case matches a code that _loadJsonMessageContactsData
			// sends.
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				_updateUI();
				break;
			case -1:
				ToastHelper.showInfoToast(MessageCreateActivity.this,
						getString(R.string.txt_errCode_jsonnull),
						1000);
				break;
			case 1002:
				// 无联系人信息
				new ToastDialog(MessageCreateActivity.this, msg.obj.toString(), 1500, MessageCreateActivity.this);
				emptyNotice.setVisibility(View.VISIBLE);
				listContacts.setVisibility(View.GONE);
				break;
			case 1007:
				// 用户未登录
				new ToastDialog(MessageCreateActivity.this, msg.what, 1500, MessageCreateActivity.this);
				Intent intentLogin = new Intent(MessageCreateActivity.this,
						LoginRegisterActivity.class);
				startActivityForResult(intentLogin,
						1);
				break;
			// These codes only show a ToastDialog; the list and notice visibility stay as they
			// were.
			case 1000:
			case 1008:
			case 1009:
			case 1010:
				// 错误代码
				new ToastDialog(MessageCreateActivity.this, msg.what, 1500, MessageCreateActivity.this);
				break;
			}
		}
	};

	/**
	 * Assigned in init; both are null until then.
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
}
