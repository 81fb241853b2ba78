/*
 * Lets the user search other users by keyword and open a chosen result's profile. A search first
 * clears the list, then URL-encodes the keyword into a searchuser request and runs it on
 * loadSearchTask. The parsing method posts its outcome to mHandler, which makes every refill of
 * contactsAddList on the main thread. Code 0 carries the parsed list, -1 means a network or parse
 * failure, and any other value is the server's errNo. The keyboard is requested shortly after
 * start and hidden on pause.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.MessageAddContactsListAdapter;
import com.sylator.android.bean.MessageContactData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendActivity extends Activity
{

	private final String TAG = "AddFriendActivity";
	private LinearLayout backLayout;

	private EditText searchText;

	private Button searchBtn;

	/**
	 * Filled lazily the first time _hideKeybroad runs.
	 */
	private InputMethodManager inputMethodManager = null;

	private ListView friendList;// 好友列表

	private MessageAddContactsListAdapter contactsAddListAdapter = null;
	/**
	 * The adapter shares this list. It is emptied by _clearList and refilled only by mHandler case
	 * 0, and each change is followed by notifyDataSetChanged.
	 */
	private List<MessageContactData> contactsAddList = new ArrayList<MessageContactData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_add);
		initView();
		init();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard whenever the screen loses the foreground.
		_hideKeybroad();
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	protected void initView()
	{

		backLayout = (LinearLayout) this
				.findViewById(R.id.contactsadd_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddFriendActivity.this.finish();
			}
		});

		searchText = (EditText) findViewById(R.id.friend_add_edit);
		searchBtn = (Button) this
				.findViewById(R.id.contactsadd_search);
		searchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The list is cleared before the keyword is checked, so an empty keyword also
				// removes the old results.
				_clearList();
				String str = searchText.getText().toString();
				loadSearchData(str);
			}
		});

		friendList = (ListView) findViewById(R.id.contactsadd_list);
		contactsAddListAdapter = new MessageAddContactsListAdapter(
				AddFriendActivity.this, contactsAddList);
		friendList.setAdapter(contactsAddListAdapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId)
			{
				MessageContactData friend = contactsAddList.get(position);
				Intent intent = new Intent(
						AddFriendActivity.this,
						BubbleFriendInfoActivity.class);

				// The id comes from the result's users_id, and isFriend is always false for
				// entries found through this search.
				int id = friend.getId();
				intent.putExtra("id", id);
				intent.putExtra("isFriend", false);
				startActivity(intent);
			}
		});
	}

	protected void init()
	{
		searchText.setFocusableInTouchMode(true);
		// A one-shot Timer waits 900 ms after start, cancels itself inside run, and then asks the
		// input method to show the keyboard for the search field.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) AddFriendActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchText, 0);
			}
		}, 900);
	}

	private void _hideKeybroad()
	{
		if (inputMethodManager == null)
		{
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		}
		inputMethodManager.hideSoftInputFromWindow(
				searchText.getWindowToken(), 0);
	}

	/**
	 * 根据提供的关键字查找数据
	 * 
	 * @param str
	 */
	private void loadSearchData(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			ToastHelper.showInfoToast(AddFriendActivity.this, "\u8bf7\u8f93\u5165\u5185\u5bb9",
					1500);
		} else
		{
			// Uri.encode escapes the keyword for the query. For example, "a b" is sent as
			// keyword=a%20b.
			String params = "?keyword=" + Uri.encode(str);
			String url = "https://m.api.app.example/v1.0.5/pao/searchuser";
			Log.i(TAG, url + params);
			new loadSearchTask().execute(new String[] { url + params });
		}
	}

	/**
	 * 清空list数据
	 * 
	 */
	private void _clearList()
	{
		// Skips the adapter refresh when the list is already empty.
		if (contactsAddList.size() > 0)
		{
			contactsAddList.clear();
			contactsAddListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载联系人数据后更新列表数据和UI
	 */
	private void _updateUI()
	{
		contactsAddListAdapter.setList(contactsAddList);
		contactsAddListAdapter.notifyDataSetChanged();
	}

	private class loadSearchTask extends
			AsyncTask<String, Void, List<MessageContactData>>
	{

		@Override
		protected List<MessageContactData> doInBackground(String... params)
		{
			List<MessageContactData> list = new ArrayList<MessageContactData>();
			// The real result travels through mHandler. The list this task returns is always
			// empty, and onPostExecute does nothing with it.
			_loadJsonMessageContactsData(params[0]);
			return list;
		}

		@Override
		protected void onPostExecute(List<MessageContactData> result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * 解析json
	 * 
	 * @param url
	 */
	private void _loadJsonMessageContactsData(String url)
	{
		List<MessageContactData> list = new ArrayList<MessageContactData>();
		try
		{
			Log.i(TAG, "url = " + url);
			String jsonResult = NetTool.readTxtFileWithSessionid(url,
					"UTF-8", 3000, AddFriendActivity.this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			// An empty or null response is reported to the handler as -1.
			if (TextUtils.isEmpty(jsonResult))
			{
				Log.i(TAG, "\u7f51\u901f\u4e0d\u7ed9\u529b,\u5df2\u505c\u6b62\u8bf7\u6c42,\u8bf7\u91cd\u8bd5");
				mHandler.sendEmptyMessage(-1);
			} else
			{
				if (jsonResult != null)
				{
					{
						JSONObject jsonObject = new JSONObject(jsonResult);
						JSONObject errObj = JSONUtils.getJSONObject(
								jsonObject, "result", null);
						int errNo = errObj.getInt("errNo");
						switch (errNo)
						{
						case 0:
							// When errNo is 0 but "data" is absent, no message is sent, so the
							// list stays as _clearList left it.
							JSONArray array = JSONUtils.getJSONArray(
									jsonObject, "data", null);
							if (array != null)
							{
								int len = array.length();
								for (int i = 0; i < len; i++)
								{
									JSONObject item = array
											.getJSONObject(i);

									String id = item
											.getString("users_id");
									String paopaoName = item
											.getString("paopao_name");
									String imageUrl = item
											.getString("avatar_large");
									String sdf = "";

									// users_id goes through Integer.parseInt. A non-numeric value
									// throws, the catch posts -1, and the whole search shows the
									// error toast.
									MessageContactData data = new MessageContactData(
											Integer.parseInt(id),
											paopaoName, "", imageUrl,
											sdf, "");
									list.add(data);
								}
								Log.i(TAG, "list = " + list.toString());
								mHandler.sendMessage(mHandler.obtainMessage(0, list));

							}

							break;
						// Codes 1001 and 1007 are forwarded exactly like any other code; mHandler
						// tells them apart.
						case 1001:
						case 1007:
							mHandler.sendEmptyMessage(errNo);
							break;
						default:
							mHandler.sendEmptyMessage(errNo);
							break;
						}

					}
				}
			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
			mHandler.sendEmptyMessage(-1);
		}
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				Log.i(TAG, "\u5f00\u59cb\u66f4\u65b0\u754c\u9762");
				// Replaces the list contents instead of appending, so only the latest search is
				// shown.
				contactsAddList.clear();
				contactsAddList.addAll((List<MessageContactData>) msg.obj);
				_updateUI();
				break;
			case -1:
				ToastHelper
						.showInfoToast(
								AddFriendActivity.this,
								AddFriendActivity.this
										.getString(R.string.txt_errCode_jsonnull),
								1000);
				break;
			case 1001:
				ToastHelper.showInfoToast(AddFriendActivity.this,
						"\u6ca1\u6709\u627e\u5230\u8be5\u597d\u53cb", 1000);
				break;

			case 1007:
				// Clears the stored session id and shows the toast, then opens the login screen
				// 1500 ms later.
				BaseApplication.UserPHPSESSID = "";
				ToastHelper.showInfoToast(AddFriendActivity.this,
						"\u767b\u9646\u5931\u6548,\u8bf7\u91cd\u65b0\u767b\u9646", 1000);
				postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						Intent intent = new Intent(
								AddFriendActivity.this,
								LoginRegisterActivity.class);
						startActivity(intent);
					}
				}, 1500);

				break;
			default:
				// Any other code is appended to the toast text. For example, errNo 1003 shows the
				// fixed message followed by 1003.
				ToastHelper.showInfoToast(AddFriendActivity.this,
						"\u67e5\u627e\u5931\u8d25,\u9519\u8bef\u7801:" + msg.what, 1000);
				break;
			}
		}
	};

}
