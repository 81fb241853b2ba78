/*
 * Shows a pop-up window placed just below a height the caller supplies, and returns the user's
 * choice through setResult. The intent's type extra picks the mode. Type 5 offers four
 * venue-category buttons. Type 4 fetches the current city's districts on a background task and
 * lays them out as a three-column button grid. In both modes a click puts a returnType code and
 * the chosen value into the result intent and finishes, and every finish plays the same exit
 * animation.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sylator.android.bean.City;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubDialogActivity extends Activity implements OnClickListener {

	private int layoutHeight;
	private int type;
	private static final int TEXT_SIZE = 13;
	private static float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because the window rejects
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_type_pop);
		// init must run first, because it reads the type extra that switchLayoutByType branches
		// on.
		init();
		switchLayoutByType();

	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras both values stay 0, so the y offset becomes minus the status bar height
		// and neither mode below applies.
		if (bundle != null) {
			layoutHeight = bundle.getInt("layoutHeight");
			type = bundle.getInt("type");
		}
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.x = 0;
		// Turns the caller's height into a window offset below the status bar. For example,
		// layoutHeight 300 with a 60 px status bar gives y = 240. If the status bar lookup fails
		// it returns 0, and the raw height is used.
		lp.y = layoutHeight - getStatusHeight();
		lp.gravity = Gravity.TOP;
		this.getWindow().setAttributes(lp);
	}

	private void switchLayoutByType() {

		switch (type) {
		// Replaces the club_type_pop layout with the district layout; the grid is added to its
		// top_layout later, when the load task completes.
		case 4:
			setContentView(R.layout.club_area_item);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("区域选择");
			getDistrictsinfoByCode();

			break;
		// Keeps the club_type_pop layout set in onCreate. Each button returns returnType 0 with a
		// category code: all 100, nightclub 3, bar 2, ktv 1.
		case 5:
			Button findclub_all = (Button) findViewById(R.id.findclub_all);
			findclub_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent returnIntent = new Intent();
					returnIntent.putExtra("returnType", 0);
					returnIntent.putExtra("type", 100);
					ClubDialogActivity.this.setResult(Activity.RESULT_OK,
							returnIntent);
					ClubDialogActivity.this.finish();

				}
			});

			Button findclub_nightclub = (Button) findViewById(R.id.findclub_nightclub);
			findclub_nightclub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("returnType", 0);
					returnIntent.putExtra("type", 3);
					ClubDialogActivity.this.setResult(Activity.RESULT_OK,
							returnIntent);
					ClubDialogActivity.this.finish();

				}
			});

			Button findclub_bar = (Button) findViewById(R.id.findclub_bar);
			findclub_bar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("returnType", 0);
					returnIntent.putExtra("type", 2);
					ClubDialogActivity.this.setResult(Activity.RESULT_OK,
							returnIntent);
					ClubDialogActivity.this.finish();

				}
			});

			Button findclub_ktv = (Button) findViewById(R.id.findclub_ktv);
			findclub_ktv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("returnType", 0);
					returnIntent.putExtra("type", 1);
					ClubDialogActivity.this.setResult(Activity.RESULT_OK,
							returnIntent);
					ClubDialogActivity.this.finish();
				}
			});

			break;

		default:
			break;
		}

	}

	/**
	 * 动态创建区域对象
	 * 
	 * @param mDistrictsinfo
	 */
	private void addContendIntoView(List<Districtsinfo> mDistrictsinfo) {
		// The list always holds at least the leading id 0 entry, so at least one button appears.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int size = mDistrictsinfo.size();
		RelativeLayout layout = new RelativeLayout(this);
		Button Btn[] = new Button[size];
		int j = -1;
		for (int i = 0; i <= size - 1; i++) {
			Btn[i] = new Button(this);
			Districtsinfo info = mDistrictsinfo.get(i);
			// The district id becomes the view id and the Districtsinfo becomes the tag. The click
			// handler reads the tag back to return returnType 4, selectCode and the district name.
			Btn[i].setId(info.getId());
			Btn[i].setText(info.getDistrict());
			Btn[i].setTag(info);
			Btn[i].setMaxLines(2);
			Btn[i].setEllipsize(TextUtils.TruncateAt.END);
			Btn[i].setBackgroundResource(R.drawable.bg_pop_btn);
			Btn[i].setTextColor(getResources().getColor(R.color.pop_btn_txt_color));
			Btn[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Districtsinfo d = (Districtsinfo) v.getTag();
					Intent result = new Intent();
					result.putExtra("returnType", 4);
					result.putExtra("selectCode", d.getId());
					result.putExtra("districts", d.getDistrict());
					ClubDialogActivity.this.setResult(Activity.RESULT_OK,
							result);
					finish();
				}
			});

			// Each button is a third of the screen width less 80 px; for example, width 1080 gives
			// 1000 / 3 = 333 px.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
					(width - 80) / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// three buttons per row
			if (i % 3 == 0) {
				// j starts at -1, so the first item moves it to row 0, and items 3, 6 and so on
				// each start a new row.
				j++;
			}
			// Columns sit 20 px apart from a 10 px left edge; with 333 px buttons the left margins
			// are 10, 363 and 716.
			btParams.leftMargin = ((width - 80) / 3 + 20) * (i % 3) + 10;

			// Rows are 125 px apart starting 20 px down, so item 3 (row 1) gets top margin 145.
			btParams.topMargin = j * 125 + 20;
			layout.addView(Btn[i], btParams);
		}
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
		topLayout.addView(layout);

	}

	/**
	 * 获取区域信息
	 */

	private void getDistrictsinfoByCode() {
		// Loading runs off the UI thread; the grid appears only once onPostExecute runs.
		new LoadDistrictsinfoTask().execute();

	}

	private class LoadDistrictsinfoTask extends
			AsyncTask<Integer, Void, List<Districtsinfo>> {

		@Override
		protected List<Districtsinfo> doInBackground(Integer... params) {
			String url = null;
			// The query is built from the shared current-city state. With GPS location it sends
			// only the coordinates; otherwise it sends the city id as well.
			City city = Constants.currentCityInfo;
			int code = city.getId();
			if (Constants.isGPSLocation) {
				url = "https://m.api.clubguide.example/v1.0.5/area/districtsinfo?lat=" + city.getLat() + "&lng="
						+ city.getLng();
			} else {
				url = "https://m.api.clubguide.example/v1.0.5/area/districtsinfo?cityId=" + code + "&lat="
						+ city.getLat() + "&lng=" + city.getLng();
			}
			return getHttpDistrictsInfoList(url);
		}

		@Override
		protected void onPostExecute(List<Districtsinfo> result) {
			// Runs on the UI thread, which the view changes in addContendIntoView need.
			addContendIntoView(result);
		}

	}

	public static class Districtsinfo {
		private int id;
		private String district;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		@Override
		public String toString() {
			return "{id:" + id + ",district:" + district + "}";
		}
	}

	private List<Districtsinfo> getHttpDistrictsInfoList(String url) {
		// The list always begins with an id 0 entry ahead of the server's districts. Any failure
		// in reading or parsing is swallowed and the entries added so far are returned, so a
		// failed request yields just that one entry.
		List<Districtsinfo> list = new ArrayList<Districtsinfo>();
		Districtsinfo infos = new Districtsinfo();
		infos.setId(0);
		infos.setDistrict("全部");
		list.add(infos);
		try {
			String jsonResult = NetTool.readTxtFile(url, "UTF-8", 3000);
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (jsonObj != null) {
				JSONArray arrays = jsonObj.getJSONArray("data");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject item = arrays.getJSONObject(i);
					infos = new Districtsinfo();
					// The id arrives as a string and is parsed. A non-numeric value jumps to the
					// catch, and earlier items are kept.
					infos.setId(Integer.parseInt(item.getString("id")));
					infos.setDistrict(item.getString("district"));
					list.add(infos);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}

	private int getStatusHeight() {
		// Looks up the internal status_bar_height resource id by reflection and converts it to
		// pixels; any failure is printed and 0 is returned.
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	public void finish() {
		// The exit animation is set after super.finish, so every close, including the result
		// clicks, slides out with out_downtoup.
		super.finish();

		this.overridePendingTransition(0, R.anim.out_downtoup);
	}

	@Override
	public void onClick(View v) {
	}

}
