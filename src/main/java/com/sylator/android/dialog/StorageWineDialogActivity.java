/*
 * Shows a full-screen, title-less picker window pinned near the top of the screen, fills it with
 * one button per storage shop, and hands the chosen shop id back to the caller. onCreate reads the
 * caller's extras and positions the window in init, then starts LoadDistrictsinfoTask, which
 * fetches and parses the shop list off the main thread and passes it to addContendIntoView to lay
 * out a three-column button grid. Tapping a button sets RESULT_OK with a shopId extra and
 * finishes, and finish always plays the same exit animation.
 */
package com.sylator.android.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class StorageWineDialogActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Sent as the status query parameter; stays 1 when the activity is started without extras.
	 */
	private int status = 1;
	/**
	 * Top offset supplied by the caller; stays 0 when there are no extras.
	 */
	private int layoutHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_area_item);
		init();
		loadData();

	}

	private void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
		status = bundle.getInt("status");
		layoutHeight = bundle.getInt("layoutHeight");
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;
		// The window sits layoutHeight pixels down, less the status bar height; for example,
		// layoutHeight 300 and a 75 px status bar give y = 225.
		params.y = layoutHeight-getStatusHeight();
		params.gravity = Gravity.TOP;
		getWindow().setAttributes(params);
		((TextView) findViewById(R.id.title)).setText("筛选");
	}

	private void addContendIntoView(List<Districtsinfo> mDistrictsinfo) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int size = mDistrictsinfo.size(); 
		RelativeLayout layout = new RelativeLayout(this);
		Button[] Btn = new Button[size];
		// Row counter, bumped at the first button of each row, so the first button moves it from
		// -1 to 0.
		int j = -1;
		for (int i = 0; i <= size - 1; i++) {
			Btn[i] = new Button(this);
			Districtsinfo districtsinfo = mDistrictsinfo.get(i);
			Btn[i].setId(districtsinfo.getId());
			String districtteName = districtsinfo.getName();
			// Names over 7 characters are cut to their first 7 plus "...", so a 10-character name
			// shows as 7 characters and the ellipsis.
			if(districtteName.length()>7){
				districtteName = districtteName.substring(0,7)+"...";
			}
			Btn[i].setText(districtteName); 
			Btn[i].setMaxLines(2);
			Btn[i].setTag(districtsinfo);
			Btn[i].setBackgroundResource(R.drawable.bg_pop_btn);
			Btn[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Districtsinfo districtsinfo = (Districtsinfo) v.getTag();
					Intent intent = new Intent();
					// The leading entry added by getHttpDistrictsInfoList returns shopId 0.
					intent.putExtra("shopId", districtsinfo.getId());
					StorageWineDialogActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
			// Three equal columns share the screen width less 80 px; on a 1080 px wide screen each
			// button is (1080 - 80) / 3 = 333 px wide and 105 px tall.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 80) / 3,   105 );
			if (i % 3 == 0)
				j++;
			// On that screen columns start at 10, 363 and 716; rows are 125 px apart starting at
			// 20, leaving 20 px between the 105 px buttons.
			btParams.leftMargin = ((width - 80) / 3 + 20) * (i % 3) + 10;
			btParams.topMargin = j * 125 + 20;
			layout.addView(Btn[i], btParams);
		}

		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
		topLayout.addView(layout);

	}

	private void loadData() {
		new LoadDistrictsinfoTask().execute();
		
	}

	private class LoadDistrictsinfoTask extends AsyncTask<Integer, Void, List<Districtsinfo>> {
		@Override
		protected List<Districtsinfo> doInBackground(Integer... params) {
			// Runs on a worker thread and reads the status field set in init.
			String param = "?status="+status;
			String baseUrl = "https://m.api.example/v1.0.5/shop/storageshops";
			return getHttpDistrictsInfoList(baseUrl + param);

		}

		@Override
		protected void onPostExecute(List<Districtsinfo> result) {
			// Runs on the main thread, so the buttons can be added to the view here; result always
			// holds at least the leading entry.
			addContendIntoView(result);
		}
	}

	private List<Districtsinfo> getHttpDistrictsInfoList(String url) {
		List<Districtsinfo> districtsinfos = new ArrayList<Districtsinfo>();
		// A fixed entry with id 0 always comes first, so the list is never empty even when the
		// request or parsing fails.
		Districtsinfo districtsinfo = new Districtsinfo();
		districtsinfo.setId(0);
		districtsinfo.setName("全部");
		districtsinfos.add(districtsinfo);
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (jsonObj != null) {
						
				JSONArray arrays = jsonObj.getJSONArray("data");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj = arrays.getJSONObject(i);
					Districtsinfo infos = new Districtsinfo();
					// shopId arrives as a string and is parsed to int; a value that fails to parse
					// ends the loop, and the entries added before it are kept.
					infos.setId(Integer.parseInt(obj.getString("shopId")));
					infos.setName(obj.getString("shopName"));
					districtsinfos.add(infos);
				}

			}

		} catch (Exception e) {

		}
		return districtsinfos;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including the one after a shop tap, uses this exit animation with no enter
		// animation.
		overridePendingTransition(0, R.anim.out_downtoup);

	}

	// Reads the status bar height from the internal dimen resource via reflection
	private int getStatusHeight() {
		// Stays 0 if the reflective lookup throws, and the window offset then ignores the status
		// bar.
		int statusHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;

	}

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
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("id:");
			builder.append(id);
			builder.append(",");
			builder.append("name:");
			builder.append(name);
			builder.append("}");
			return builder.toString();
		}

	}
}
