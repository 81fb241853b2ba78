/*
 * Shows the profile of a user passed as a Parcelable FriendList under the friend extra, and lets
 * the viewer send that user a friend request. onCreate reads the extra before initView fills the
 * avatar, id, name and signature from it. initEvent then wires the back and add buttons.
 * AddFriendTask sends the request off the UI thread and turns the returned errNo into a toast;
 * code 1007 also clears the session and opens the login screen.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.FriendList;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.loopj.android.image.SmartImageView;

import org.json.JSONObject;

/**
 * 展示用户信息
 */
public class SearchFriendResultActivity extends Activity {

	private RelativeLayout addLayout;
	private FriendList mFriendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);

		mFriendList = getIntent().getParcelableExtra("friend");
		initView();
		initEvent();
	}

	private void initView() {
		SmartImageView personImage = (SmartImageView) findViewById(R.id.person_image);// 泡友头像;
		TextView userName = (TextView) findViewById(R.id.userName);// 泡友名字
		TextView userId = (TextView) findViewById(R.id.userId);// 泡友ID
		TextView place = (TextView) findViewById(R.id.place);// 常出没地
		TextView content = (TextView) findViewById(R.id.person_content);// 签名

		// Without the friend extra, the views keep their layout defaults and the add button below
		// does nothing.
		if (mFriendList != null) {
			personImage.setImageUrl(mFriendList.getHeadImageUrl());
			userId.setText(mFriendList.getFrienduserId());
			userName.setText(mFriendList.getPaopao_name());
			content.setText(mFriendList.getDescription(true));
		}
	}

	private void initEvent() {

		// 返回
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.person_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 添加泡友
		addLayout = (RelativeLayout) findViewById(R.id.tabAddLayout);
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFriendList != null) {
					// The friend's user id is appended as the only query parameter of the request
					// URL.
					String param = "?frienduser_id="
							+ mFriendList.getFrienduserId();
					String url = "https://m.api.sample-host.example/v1.0.5/pao/sendfriendrequest";
					Log.i("SearchFriendResultActivity", url + param);
					new AddFriendTask().execute(url + param);
				}
			}
		});
	}

	private class AddFriendTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// result stays -1 if the network read, either JSON parse or the errNo lookup throws,
			// and -1 falls through to the default failure toast.
			int result = -1;

			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, SearchFriendResultActivity.this);

				JSONObject jsonObj = new JSONObject(jsonResult);

				// getString returns the result member as text, whether it is a nested object or a
				// JSON string, and that text is parsed again to read errNo. For example,
				// {"result":{"errNo":0}} gives 0.
				JSONObject jsonResponse = new JSONObject(
						jsonObj.getString("result"));
				result = jsonResponse.getInt("errNo");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread. Codes 1002, -1 and any unlisted code all show
			// the same failure message.
			switch (result) {
			case 0:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"添加泡友成功", 1500);
				break;
			case 1001:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"未找到相关数据", 1500);
				break;
			case 1002:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"添加泡友失败", 1500);
				break;
			case 1007:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"登录已失效,请重新登录", 1500);
				// The 2000 ms delay lets the 1500 ms toast show first. This activity stays on the
				// back stack beneath the login screen.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The stored session id is cleared before the login screen opens.
						BaseApplication.UserPHPSESSID = "";
						Intent intent = new Intent(
								SearchFriendResultActivity.this,
								LoginRegisterActivity.class);
						startActivity(intent);
					}
				}, 2000);

				break;
			case 1008:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"该泡友已存在好友列表,不能重复添加", 1500);
				break;
			default:
				ToastHelper.showInfoToast(SearchFriendResultActivity.this,
						"添加泡友失败", 1500);
				break;
			}
		}
	}
}
