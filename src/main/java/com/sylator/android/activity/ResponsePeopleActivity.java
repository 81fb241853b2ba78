/*
 * Shows, in a pull-to-refresh grid, the people who responded to one promotion, whose id arrives as
 * the "promoId" extra. Each load builds a paged request URL and runs it in an AsyncTask. The
 * task's background thread fetches and parses the JSON, appends the entries to the shared
 * peopleList and advances the once offset. It reports only through handler messages, so the grid,
 * the empty notice and the refresh indicator change on the main thread. Pulling down clears the
 * list and resets the offset to zero before reloading, while pulling up asks for the next page
 * from the current offset.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.adapter.PeopleListAdapter;
import com.sylator.android.bean.PeopleInfo;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应此邀约的人群
 */
public class ResponsePeopleActivity extends Activity {

	private final static String TAG = "ResponsePeopleActivity";
	private String promoId;
	
	//人群
	private PullToRefreshGridView listPeople = null;
	private PeopleListAdapter listPeopleAdapter = null;
	/**
	 * Shared list that is filled on the loader's background thread, cleared on pull-down and
	 * handed to the adapter, so the grid shows whatever it holds after the next notify.
	 */
	private List<PeopleInfo> peopleList = new ArrayList<PeopleInfo>();
	private TextView emptyPeopleNotice = null;
	private LinearLayout backBtn;
	
	//分页标记
	private int pageNum = 10;
	/**
	 * Count of entries loaded so far, sent as the once offset; after pages of 10 and 4 it is 14,
	 * and a pull-down sets it back to 0.
	 */
	private int once = 0;

	
	/**
	 * Built on the main thread, so messages sent from the loader's background thread are handled
	 * here, where the views can be touched. what 0 redraws the grid, 3 turns pull-up off, 1007
	 * opens login, and -1 (no answer) and the listed error codes show a toast; each of these but 3
	 * ends the refresh indicator.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					_updatePeopleUI();
				}
					break;
				case -1: {
					// 网速不给力
					onLoad();
					new ToastDialog(ResponsePeopleActivity.this, getString(R.string.txt_errCode_network), 1500,
							ResponsePeopleActivity.this);
				}
					break;
				case 1009: case 1010:case 1008:
				case 1002:
				case 1000: {
					// 网络异常
					onLoad();
					new ToastDialog(ResponsePeopleActivity.this, msg.what, 1500,
							ResponsePeopleActivity.this);
				}
					break;
				case 1007: {
					// 未登录
					onLoad();
					Intent intent = new Intent(ResponsePeopleActivity.this,
							LoginRegisterActivity.class);
					startActivity(intent);
				}
				break;
				case 3: {
					//已加载全部数据
					listPeople.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_people);
		
		// If the extra is missing this is null, and string concatenation then writes "null" into
		// the request URL.
		promoId = getIntent().getStringExtra("promoId");

		// The views must exist before listeners are attached and before the first load can post UI
		// updates.
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	protected void initViews() {
		listPeople = (PullToRefreshGridView) findViewById(R.id.response_people_list);
		listPeopleAdapter = new PeopleListAdapter(this, peopleList);
		listPeople.setAdapter(listPeopleAdapter);
		emptyPeopleNotice = (TextView) findViewById(R.id.people_empty_notice);
		backBtn = (LinearLayout) findViewById(R.id.response_people_back_layout);
	}

	protected void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listPeople
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						
						// Reset before clearing, so the reload asks from offset 0 and its results
						// go into an empty list.
						once = 0;
						peopleList.clear();
						listPeopleAdapter.notifyDataSetChanged();
						_loadPeopleData();
					}

					@Override
					public void onPullUpToRefresh(// 上拉加载
							PullToRefreshBase<GridView> refreshView) {
						// Uses the current once value, so the new page is appended after the
						// entries already shown.
						_loadPeopleData();

					}
				});

	}

	private void onLoad() {
		// Ends the pull-to-refresh indicator; every handler path except the all-loaded message
		// calls this.
		listPeople.onRefreshComplete();
	}
	
	protected void init() {
		_loadPeopleData();
	}

	/**
	 * 响应的人的界面更新
	 */
	private void _updatePeopleUI() {
		// Shows the grid with a refreshed adapter when the list has entries; otherwise it hides
		// the grid and shows the empty notice.
		onLoad();
		
		if (peopleList != null && !peopleList.isEmpty()) {
			
			emptyPeopleNotice.setVisibility(View.GONE);
			listPeople.setVisibility(View.VISIBLE);
			Log.i(TAG, "peopleList : " + peopleList.toString());
			listPeopleAdapter.setList(peopleList);
			listPeopleAdapter.notifyDataSetChanged();
			Log.i(TAG, "界面更新完毕");
		} else {
			
			emptyPeopleNotice.setVisibility(View.VISIBLE);
			listPeople.setVisibility(View.GONE);
			Log.i(TAG, "界面更新失败");
		}
	}

	/**
	 * 加载数据
	 */
	private void _loadPeopleData() {
		
		String url = "https://m.api.sample-host.example/v1.0.5/find/ResponseList";
		// With once at 10 the query becomes ?promo_id=<id>&pageNum=10&once=10, which asks for the
		// page after the first ten entries.
		String parms = "?promo_id=" + promoId + "&pageNum=" + pageNum + "&once=" + once;
		
		LoadPeopleTask task = new LoadPeopleTask();
		// The network call runs off the main thread in the task below.
		task.execute(url + parms);
	}

	private class LoadPeopleTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... url) {
			// Only the first URL is used, and the returned value goes unused because onPostExecute
			// is empty and all results travel through the handler.
			String strUrl = url[0];

			_loadPeopleJsonData(strUrl);

			return strUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}

	}
	
	private void _loadPeopleJsonData(String url) {

		try {
			Log.i(TAG, "响应的人url = " + url);
			String jsonResult;
			// Blocks this background thread until NetTool returns the response text.
			jsonResult = NetTool.readTxtFileWithSessionid(url,
					"UTF-8", 3000, this);
			Log.i(TAG, "响应的人jsonResult = " + jsonResult);
			// TextUtils.isEmpty is true for both null and "", so either one sends -1, and the null
			// test that follows always passes.
			if (TextUtils.isEmpty(jsonResult)) {
				// 1.网速不给力断网的情况
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else if (jsonResult != null) {
				//创建一个JSONObject对象,用于对服务器返回的JSON进行解析
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject result = JSONUtils.getJSONObject(jsonObject,"result",null);
				// The error number is read from the nested result object. A missing key or object
				// throws into the catch below, which sends no message.
				int errNo = result.getInt("errNo");
				switch (errNo) {
					case 0: {
						JSONArray array = JSONUtils.getJSONArray(jsonObject, "data",
								null);
						
						Log.i(TAG, "array = " + array.toString());

						List<PeopleInfo> list = new ArrayList<PeopleInfo>();
						if (array != null) {
							int len = array.length();
							
							for (int i = 0; i < len; i++) {
								JSONObject item = array.getJSONObject(i);
								
								String resId = item.getString("res_id");
								String promoId = item.getString("promo_id");
								String toUserId = item.getString("to_users_id");
								String isResponse = item.getString("is_response");
								String responseTime = item
										.getString("response_time");
								String ppName = item.getString("paopao_name");
								String sex = item.getString("sex");
								String age = item.getString("age");
								String avatarUrl = item
										.getString("avatar_small");

								
								//创建JSON实体
								PeopleInfo data = new PeopleInfo(Integer.parseInt(resId), promoId, Integer.parseInt(toUserId), isResponse,
										responseTime, ppName, sex, age,
										avatarUrl);
								list.add(data);
							}
							//坐在list中此次返回的数据,放到ArrayList所有的数据中
							peopleList.addAll(list);
							//once是已加载的条数,pageNum是每页要显示的个数
							once += len;
							handler.sendEmptyMessage(0);
							
							// Compares the total list size, not this page's length. A first page
							// of 7 gives 7 < 10 and turns pull-up off, while a second page of 3
							// gives 13 and leaves it on.
							if (peopleList.size() < 10) {
								//已加载全部数据
								handler.sendEmptyMessage(3);
							}
						}
					}
					break;
					case 1007: case 1002: case 1008:
					case 1009:case 1010:
					{ // 错误
						// These error numbers are passed through as the message's what value; any
						// other errNo sends no message at all.
						handler.sendEmptyMessage(errNo);
					}
					break;
				}

			}

		} catch (Exception e) {
			// Network and parse exceptions end here, with no handler message sent.
			e.printStackTrace();
		}
	}
	
	
	
}
