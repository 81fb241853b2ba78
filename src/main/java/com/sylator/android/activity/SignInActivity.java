/*
 * Shows the user's sign-in history and lets them sign in at the current city. onCreate gives the
 * list an adapter that starts empty and immediately starts LoadTask. The button starts SigninTask,
 * which posts the city's coordinates and id and, on success, starts LoadTask again so the new
 * record appears. Both tasks do network work in doInBackground and touch the adapter only in
 * onPostExecute, on the UI thread.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.SigninListAdapter;
import com.sylator.android.bean.SigninData;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到：在当前城市位置签到，下方为签到记录（地址、时间、获得的泡泡币）
 */
public class SignInActivity extends Activity {

	/**
	 * Shared by both tasks; LoadTask replaces its list, so the empty list given at creation is
	 * only the starting content.
	 */
	private SigninListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		Button signin = (Button) findViewById(R.id.signin_commit);
		ListView listView = (ListView) findViewById(R.id.signin_list);

		adapter = new SigninListAdapter(this, new ArrayList<SigninData>());
		listView.setAdapter(adapter);
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SigninTask().execute();
			}
		});
		new LoadTask().execute();
	}

	/**
	 * 签到记录：data为记录数组
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<SigninData>> {
		@Override
		protected List<SigninData> doInBackground(Void... params) {
			String url = BaseApplication.HOST + BaseApplication.GETUSERSIGN;
			String result = NetTool.readTxtFileWithSessionid(url + NetTool.getEGExtraParams(url), "UTF-8", 3000,
					SignInActivity.this);
			// A null response and a missing data array both end as null, which onPostExecute
			// treats as nothing to show, so the current rows stay.
			JSONArray data = result == null ? null : JSONUtils.getJSONArray(result, "data", null);
			if (data == null) {
				return null;
			}
			// The anonymous TypeToken subclass keeps the generic type List<SigninData>, so Gson
			// builds SigninData elements instead of plain maps.
			return new Gson().fromJson(data.toString(), new TypeToken<List<SigninData>>() {
			}.getType());
		}

		@Override
		protected void onPostExecute(List<SigninData> result) {
			if (result != null) {
				adapter.setList(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 签到：result.errNo为0时成功，否则显示result.errMessage
	 */
	private class SigninTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Longitude goes in x and latitude in y, read from the shared current city at the
			// moment of the tap.
			String param = "x=" + Constants.currentCityInfo.getLng() + "&y=" + Constants.currentCityInfo.getLat()
					+ "&city_id=" + Constants.currentCityInfo.getId();
			String result = NetTool.sendTxtWithSessionId(BaseApplication.HOST + BaseApplication.USERSIGNIN, param);
			try {
				JSONObject resultObj = JSONUtils.getJSONObject(result, "result", null);
				// null means success; any exception here, such as a missing key or an unparsable
				// response, falls through to the retry message below.
				return resultObj.getInt("errNo") == 0 ? null : resultObj.getString("errMessage");
			} catch (Exception e) {
				return "网速不给力,请重试";
			}
		}

		@Override
		protected void onPostExecute(String errMessage) {
			if (errMessage == null) {
				ToastHelper.showInfoToast(SignInActivity.this, "签到成功", 1000);
				new LoadTask().execute();
			} else {
				ToastHelper.showInfoToast(SignInActivity.this, errMessage, 1000);
			}
		}
	}
}
