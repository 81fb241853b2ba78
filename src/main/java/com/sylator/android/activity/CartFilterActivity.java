/*
 * Shows a full-width, title-less window at the top of the screen and fills it with one button per
 * shop fetched from the server, led by an "all" entry with id 0. onCreate positions the window
 * from the "layoutHeight" extra and then starts LoadDistrictsinfoTask, which downloads and parses
 * the list off the UI thread. The buttons are then laid out on the UI thread, three to a row.
 * Tapping a button returns its id as the "shopId" result extra with RESULT_OK and closes the
 * window with a slide-out animation.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.util.NetTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartFilterActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * log tag name
	 */
	private static final String TAG = CartFilterActivity.class.getSimpleName();

	/**
	 * whole layout height
	 */
	private int layoutHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
		.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_area_item);
		init();
		loadData();
	}

	/**
	 * position the window below the given layout height and set the title
	 */
	private void init() {
		// With no extras, layoutHeight keeps its default of 0, so the window's y offset comes only
		// from the status bar height.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			layoutHeight = bundle.getInt("layoutHeight");
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		// For example, layoutHeight 300 and a 72 px status bar give y = 228; if getStatusHeight
		// fails it returns 0 and y equals layoutHeight.
		params.y = layoutHeight - this.getStatusHeight();
		params.gravity = Gravity.TOP;
		getWindow().setAttributes(params);
		((TextView) findViewById(R.id.title)).setText("筛选");

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 根据屏幕宽度算出按钮可摆放大小
	 * 
	 * @param mDistrictsinfo
	 */
	private void addContendIntoView(List<Districtsinfo> mDistrictsinfo) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Button sizes are derived from the full screen width in pixels, not from the width of the
		// parent layout.
		int width = dm.widthPixels;
		int size = mDistrictsinfo.size();
		RelativeLayout layout = new RelativeLayout(this);
		Button mBtn[] = new Button[size];
		int row = -1;
		// Each button gets the shop id as its view id and keeps the whole Districtsinfo as its
		// tag, so the click listener reads the id from the tag.
		for (int i = 0; i <= size - 1; i++) {
			mBtn[i] = new Button(this);
			Districtsinfo info = mDistrictsinfo.get(i);
			mBtn[i].setId(info.getId());
			String name = info.getName();
			// A 10-character name is shown as its first 7 characters plus "...", so at most 10
			// characters appear.
			if (name.length() > 7) {
				name = name.substring(0, 7) + "...";
			}
			mBtn[i].setText(name);
			mBtn[i].setMaxLines(2);
			mBtn[i].setTag(info);
			mBtn[i].setBackgroundResource(R.drawable.bg_pop_btn);
			mBtn[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Districtsinfo d = (Districtsinfo) v.getTag();
					Intent intent = new Intent();
					intent.putExtra("shopId", d.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			// three buttons per row
			RelativeLayout.LayoutParams finalLayoutParams = new RelativeLayout.LayoutParams(
					(width - 80) / 3, 105);
			// Row advances at indices 0, 3, 6 and so on; starting row at -1 makes the first row 0.
			if (i % 3 == 0) {
				row++;
			}
			// With width 1080 each button is (1080-80)/3 = 333 px wide; index 4 is column 1 of row
			// 1, so leftMargin = (333+20)*1+10 = 363 and topMargin = 1*125+20 = 145.
			finalLayoutParams.leftMargin = (((width - 80) / 3) + 20) * (i % 3)
					+ 10;
			finalLayoutParams.topMargin = row * 125 + 20;
			layout.addView(mBtn[i], finalLayoutParams);
		}
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
		topLayout.addView(layout);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		new LoadDistrictsinfoTask().execute();
	}

	/**
	 * finish with slide-out animation
	 * 
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.out_downtoup);
	}

	/**
	 * Always returns a list whose first entry is "all" with id 0; on any network or parse failure
	 * the exception is swallowed and the list keeps whatever entries were parsed before the
	 * failure.
	 */
	private List<Districtsinfo> getHttpDistrictsInfoList(String url) {
		List<Districtsinfo> list = new ArrayList<Districtsinfo>();
		Districtsinfo info = new Districtsinfo();
		info.setId(0);
		info.setName("全部");
		list.add(info);
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (jsonObj != null) {
				JSONArray arrays = jsonObj.getJSONArray("data");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject item = arrays.getJSONObject(i);
					Districtsinfo infos = new Districtsinfo();
					// shopId arrives as a string and is parsed to int; a non-numeric value throws
					// and ends parsing at that item.
					infos.setId(Integer.parseInt(item.getString("shopId")));
					infos.setName(item.getString("shopName"));
					list.add(infos);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * doInBackground runs the blocking request on a worker thread; onPostExecute then builds the
	 * buttons on the UI thread, where views may be changed.
	 */
	private class LoadDistrictsinfoTask extends
	AsyncTask<Integer, Void, List<Districtsinfo>> {
		@Override
		protected List<Districtsinfo> doInBackground(Integer... params) {
			String changShangUrl = "https://m.api.app.example/v1.0.5/shop/cartsshoplist"; // 获取商家
			Log.i(TAG, changShangUrl);
			return getHttpDistrictsInfoList(changShangUrl);
		}

		@Override
		protected void onPostExecute(List<Districtsinfo> result) {
			addContendIntoView(result);
		}

	}

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and converts it
	 * to pixels; any exception is printed and 0 is returned.
	 */
	private int getStatusHeight() {
		int statusHeight = 0;
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * Plain holder for one shop's id and display name, used both as list data and as each button's
	 * tag.
	 */
	private class Districtsinfo {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "{id:" + id + ",name:" + name + "}";
		}
	}
}
