/*
 * Lets the user pick a city and hands it back to the calling activity as the result extra
 * "returnSelectdCity". On creation it starts a location client and a background thread. The
 * location client's first callback with a city name fills a tappable GPS entry. The thread
 * downloads hot cities and a letter-grouped city list as JSON, appends them to allCity_lists and
 * posts a message to a main-thread handler, which rebuilds the list adapter. Failures post -1 and
 * show a toast. Typing in the search box swaps the main list for a filtered list over city_lists,
 * and a letter strip jumps the main list while a floating overlay briefly shows the touched
 * section.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.adapter.CityListAdapter;
import com.sylator.android.adapter.CitySearchAdapter;
import com.sylator.android.bean.City;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.MyLetterListView;
import com.sylator.android.common.view.MyLetterListView.OnTouchingLetterChangedListener;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CityActivity extends FragmentActivity {
	private CityListAdapter mCityAdapter;
	private ListView cityListView;
	private TextView gpsTextView;

	private MyLetterListView letterListView;
	/**
	 * Letter-to-position map handed to every CityListAdapter built in setAdapter; the letter strip
	 * listener only reads it, so its contents come from that adapter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private TextView overlay;
	private OverlayThread overlayThread;
	/**
	 * Backing list of the main list: hot cities first, then the sorted full list appended after
	 * them; filled on the loader thread.
	 */
	private ArrayList<City> allCity_lists;
	/**
	 * Full city list used for searching; it stays null until the loader thread has parsed the
	 * response, which the text watcher checks for.
	 */
	private ArrayList<City> city_lists;
	private Handler handler;
	private WindowManager windowManager;
	private LinearLayout backBtn;
	private LinearLayout gpsLayout;

	private View gpsLocationView;
	private LocationClient mLocationClient;
	private City gpsCity;

	private ListView searchListView;
	private CitySearchAdapter mCitySearchAdapter;
	private ClearEditText searchText;
	private InputMethodManager mInputMethodManager;

	private View mCityContainer;
	private View mCityListContainer;
	private View mSearchContainer;

	LayoutInflater inflater;
	/**
	 * Created during field initialisation on the main thread, so messages sent from the loader
	 * thread are handled on the UI thread, where touching views is allowed. A what of 0 means the
	 * list was loaded, and -1 means any load failure.
	 */
	private final Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				setAdapter(allCity_lists);
				break;
			case -1:
				ToastHelper.show(CityActivity.this,
						R.string.connect_server_error);
				break;
			}
		}
	};

	BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation location) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is configured with a one-second scan span, so this may be called
			// repeatedly; callbacks without a city name are ignored and leave the client running.
			if (location != null) {
				if (TextUtils.isEmpty(location.getCity())) {
					return;
				}
				// Removes every occurrence of the given character from the reported city name
				// before it is shown and stored.
				String cityString = location.getCity()
						.replace("市", "");
				String citycodeString = location.getCityCode();
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				// Stops further updates once a usable city arrives, so gpsCity is set from the
				// first such fix.
				mLocationClient.stop();

				if (!TextUtils.isEmpty(cityString)) {
					gpsCity = new City();
					try {
						gpsCity.setId(Integer.parseInt(citycodeString));
					} catch (NumberFormatException e) {
						// Keeps the default id when the city code is missing or not numeric.
					}
					gpsCity.setName(cityString);
					gpsCity.setLat(lat);
					gpsCity.setLng(lng);
					gpsTextView.setText(cityString);
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.city_layout);

		// On a new activity instance the field is always null here, so the client is created,
		// registered and started on each onCreate.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this,
					getLocationClientOption());
			mLocationClient.registerLocationListener(mLocationListener);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		}

		allCity_lists = new ArrayList<City>();

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		initViews();
		initEvents();

		cityListView.setAdapter(mCityAdapter);
		initOverlay();
		loadCityList();
		overlayThread = new OverlayThread();
		// Shows the still-empty (or partly filled) list at once; the handler replaces the adapter
		// when loading finishes.
		setAdapter(allCity_lists);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 初始化组件
	 */
	protected void initViews() {
		inflater = LayoutInflater.from(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		gpsLocationView = findViewById(R.id.gps_location);
		gpsTextView = (TextView) findViewById(R.id.lng_city);
		gpsLayout = (LinearLayout) findViewById(R.id.gps_layout);
		backBtn = (LinearLayout) findViewById(R.id.back_btn);
		searchText = (ClearEditText) findViewById(R.id.sh);
		cityListView = (ListView) findViewById(R.id.cityListView);
		searchListView = (ListView) findViewById(R.id.search_list);
		searchListView.setEmptyView(findViewById(R.id.search_empty));
		// Returning false hides the keyboard without consuming the touch, so the list still
		// scrolls and reports item clicks.
		searchListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(
						searchText.getWindowToken(), 0);
				return false;
			}
		});

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);

		mCityContainer = findViewById(R.id.city_content_container);
		mCityListContainer = findViewById(R.id.cityList_content_container);
		mSearchContainer = findViewById(R.id.search_content_container);

	}

	/**
	 * 初始化事件
	 */
	protected void initEvents() {
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				CityActivity.this.setResult(RESULT_CANCELED, returnIntent);
				mInputMethodManager.hideSoftInputFromWindow(
						searchText.getWindowToken(), 0);
				finishActivity();
			}
		});

		cityListView.setOnItemClickListener(new ItemClickListener());
		searchListView.setOnItemClickListener(new SearchItemClickListener());

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A fresh search adapter over the current city_lists is built on every change, so
				// it sees the data once loading has finished; onTextChanged runs before
				// afterTextChanged, which is why the filter call below finds a non-null adapter.
				mCitySearchAdapter = new CitySearchAdapter(CityActivity.this,
						city_lists);
				searchListView.setAdapter(mCitySearchAdapter);
				searchListView.setTextFilterEnabled(true);

				// The normal layout returns when the query is empty or no cities have loaded yet;
				// for example, typing before the download completes keeps the main list visible.
				if (city_lists == null
						|| city_lists.size() < 1
						|| TextUtils.isEmpty(s)) {
					gpsLocationView.setVisibility(View.VISIBLE);
					mCityContainer.setVisibility(View.VISIBLE);
					mCityListContainer.setVisibility(View.VISIBLE);
					mSearchContainer.setVisibility(View.GONE);
				} else {
					gpsLocationView.setVisibility(View.GONE);
					mCityContainer.setVisibility(View.GONE);
					mCityListContainer.setVisibility(View.GONE);
					mSearchContainer.setVisibility(View.VISIBLE);
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs through the adapter's Filter, which reports results back on the
				// UI thread.
				mCitySearchAdapter.getFilter().filter(s);
			}
		});

		gpsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the GPS entry does nothing until a location callback has produced a
				// city.
				if (gpsCity != null) {

					Intent returnIntent = new Intent();
					returnIntent.putExtra("type", "gps");
					returnIntent.putExtra("returnSelectdCity", gpsCity);
					// Sets a shared static flag so other code can tell that the chosen city came
					// from location rather than from the list.
					Constants.isGPSLocation = true;
					CityActivity.this.setResult(RESULT_OK, returnIntent);
					mInputMethodManager.hideSoftInputFromWindow(
							searchText.getWindowToken(), 0);
					finish();
				}
			}
		});

	}

	/**
	 * Builds a new adapter each time instead of updating the old one; the item click listener
	 * reads mCityAdapter, so it always matches the list being shown.
	 */
	private void setAdapter(ArrayList<City> list) {
		mCityAdapter = new CityListAdapter(this, list, alphaIndexer);
		cityListView.setAdapter(mCityAdapter);
	}

	private class LetterListViewListener implements
			OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no entry in the map are ignored, so touching a letter that has no
			// cities leaves the list and the overlay unchanged.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				cityListView.setSelection(position);
				String[] sections = mCityAdapter.getSections();
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the 1500 ms delay, so the overlay stays
				// visible while the finger keeps moving across letters.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private void initOverlay() {

		// The overlay is a separate window that cannot take focus or touches, so input passes
		// through to the list below; it must be removed in onDestroy before the activity's window
		// goes away.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private LocationClientOption getLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setServiceName(this.getPackageName());
		// Asks for a new fix every 1000 ms; the listener stops the client after the first usable
		// city.
		option.setScanSpan(1000);
		option.disableCache(true);
		return option;
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_CANCELED);
		if (windowManager != null) {
			windowManager.removeView(overlay);
		}

		if (mLocationClient != null) {
			mLocationClient.stop();
		}

		super.onDestroy();
	}

	private class ItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent returnIntent = new Intent();
			City city = (City) mCityAdapter.getItem(position);
			returnIntent.putExtra("returnSelectdCity", city);
			CityActivity.this.setResult(RESULT_OK, returnIntent);
			mInputMethodManager.hideSoftInputFromWindow(
					searchText.getWindowToken(), 0);
			finish();
		}

	}

	private class SearchItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent returnIntent = new Intent();
			City city = (City) mCitySearchAdapter.getItem(position);
			returnIntent.putExtra("returnSelectdCity", city);
			CityActivity.this.setResult(RESULT_OK, returnIntent);
			mInputMethodManager.hideSoftInputFromWindow(
					searchText.getWindowToken(), 0);
			finish();
		}

	}

	private void loadCityList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCityListJson();

			}
		}).start();

	}

	private void getCityListJson() {
		try {
			// Sends zero coordinates, so the request does not depend on the device location.
			String parms = "?lat=0.00000&lng=0.00000";
			String serverUrl = "https://m.api.sample.example/v1.0.5/area/cityinfo" + parms;
			// Runs on the loader thread with a 3000 ms timeout; an empty result is treated as a
			// failure.
			String jsonResult = NetTool.readTxtFileWithSessionid(serverUrl,
					"UTF-8", 3000, CityActivity.this);
			if (!TextUtils.isEmpty(jsonResult)) {

				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject dataJson = jsonObj.getJSONObject("data");
					JSONArray jsonArray = dataJson.getJSONArray("hotCity");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject item = jsonArray.getJSONObject(i);
						City mHotCity = new City();
						String id = item.optString("id");
						String cityName = item.optString("hotCityName");
						// A non-numeric id throws NumberFormatException, which the outer catch
						// turns into a -1 message; cities added before that point stay in
						// allCity_lists.
						mHotCity.setId(Integer.parseInt(id));
						mHotCity.setFullName("");
						mHotCity.setName(cityName);
						allCity_lists.add(mHotCity);
					}

					city_lists = new ArrayList<City>();
					JSONArray jsonListArray = dataJson.getJSONArray("cityList");
					// cityList is an array of arrays; the groups are flattened into one list and
					// then sorted as a whole.
					for (int j = 0; j < jsonListArray.length(); j++) {
						JSONArray arrays = jsonListArray.getJSONArray(j);
						for (int k = 0; k < arrays.length(); k++) {
							JSONObject item = arrays.getJSONObject(k);
							String id = item.optString("id");
							String cityName = item.optString("cityName");
							String firstName = item.optString("firstName");
							String fullName = item.optString("fullName");

							City mAllCity = new City();
							mAllCity.setId(Integer.parseInt(id));
							mAllCity.setName(cityName);
							mAllCity.setFirstName(firstName);
							mAllCity.setFullName(fullName);
							city_lists.add(mAllCity);

						}

					}
					// Sorting happens only on city_lists, so the hot cities keep their server
					// order at the top of allCity_lists.
					Collections.sort(city_lists, comparator);
					allCity_lists.addAll(city_lists);
					// Signals the main thread only after both lists are complete.
					mHanlder.sendEmptyMessage(0);

				} catch (JSONException e) {
					mHanlder.sendEmptyMessage(-1);

				}

			} else {
				mHanlder.sendEmptyMessage(-1);
			}

		} catch (Exception e) {
			mHanlder.sendEmptyMessage(-1);
		}

	}


	/**
	 * A-Z排序
	 */
	Comparator comparator = new Comparator<City>() {

		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.getFirstName();
			String b = rhs.getFirstName();
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 销毁Activity
	 */
	private void finishActivity() {
		this.finish();
		overridePendingTransition(R.anim.out_to_right, 0);
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishActivity();
	}

}
