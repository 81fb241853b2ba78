/*
 * Shows the details of one seat. onCreate reads shopId, seatId and a "yyyy-MM-dd" date string from
 * the launching intent, turns the date into a long, and builds a query URL that LoadDataTask
 * fetches off the main thread. The task parses the JSON reply into a SeatDetail. Its onPostExecute
 * then fills the text views and builds one SmartImageView per image URL for the ViewPager.
 * MyPageChangeListener keeps the "index/total" label current as pages change. initView must run
 * before loading, because onPostExecute writes to the views it looks up.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.bean.SeatDetail;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.TimeUtils;
import com.sylator.android.util.ToastHelper;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatDetailActivity extends Activity {
	private final static String TAG=SeatDetailActivity.class.getSimpleName();
	private TextView detail_top_title;
	private LinearLayout backBtn;
	private TextView pageIndex, seat_status, seat_hold, seat_price,
			seat_leastSpend, seat_introduction, seat_image_text;
	private List<View> listView;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_detail);
		initView();
		// shopId falls back to -1 when the extra is absent, and that value is still sent in the
		// query.
		int shopId = getIntent().getIntExtra("shopId", -1);
		String seatId = getIntent().getStringExtra("seatId");
		String stringExtra = getIntent().getStringExtra("time");
		long timeLong;
		try {
			// If the date string does not parse, the ParseException is caught below and no request
			// is made, so the views keep their layout defaults.
			timeLong = TimeUtils.stringToLong(stringExtra, "yyyy-MM-dd");
			loadSeatDetail(shopId, seatId, timeLong);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Pause and resume are forwarded in pairs to the statistics service, so it can time how long
	 * this page is shown.
	 */
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	private void initView() {
		backBtn = (LinearLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.imagePager);
		pageIndex = (TextView) findViewById(R.id.view_pager_index);

		detail_top_title = (TextView) findViewById(R.id.detail_top_title);
		seat_status = (TextView) findViewById(R.id.seat_status);
		seat_hold = (TextView) findViewById(R.id.seat_hold);
		seat_price = (TextView) findViewById(R.id.seat_price);
		seat_leastSpend = (TextView) findViewById(R.id.seat_leastSpend);
		seat_introduction = (TextView) findViewById(R.id.seat_introduction);
		seat_image_text = (TextView) findViewById(R.id.seat_image_text);


	}

	/**
	 * Parameters are appended without encoding. For example, shopId 12, seatsId "A3" and time 1500
	 * give "?shopId=12&seatsId=A3&endtime=1500".
	 */
	private void loadSeatDetail(int shopId, String seatsId, long time) {
		StringBuilder sb = new StringBuilder();
		sb.append("?shopId=").append(shopId);
		sb.append("&seatsId=").append(seatsId);
		sb.append("&endtime=").append(time);
		String url = "https://m.api.example/v1.0.5/shop/seatdetail";
		Log.i(TAG, url+sb.toString());
		new LoadDataTask().execute(url + sb.toString());
	}

	private class LoadDataTask extends AsyncTask<String, Void, SeatDetail> {
		/**
		 * Set in doInBackground and read in onPostExecute; it marks only an empty reply or an
		 * exception, not a nonzero errNo.
		 */
		private boolean failed;

		@Override
		protected SeatDetail doInBackground(String... params) {
			// sd stays null for an empty response, a nonzero errNo or any exception; an empty
			// response or an exception is told to the user in onPostExecute.
			SeatDetail sd = null;
			try {
				String jsonResult = NetTool.readTxtFile(params[0], "UTF-8", 3000);
				Log.i(TAG, "jsonResult:::::" + jsonResult);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					// The "result" field holds a JSON string, so it is parsed a second time to
					// reach errNo.
					JSONObject errObj = new JSONObject(
							jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					// Only errNo 0 builds a SeatDetail. Any other code shows a toast with that
					// code and returns null without setting failed, so onPostExecute adds no
					// second toast.
					switch (errNo) {
					case 0:
						JSONObject dataObj = new JSONObject(
								jsonObj.getString("data"));
						String seatId = dataObj.getString("seatId");
						String seatName = dataObj.getString("seatName");
						String price = dataObj.getString("price");
						String paoMoney = dataObj.getString("paoMoney");
						String hold = dataObj.getString("hold");
						String leastSpend = dataObj.getString("leastSpend");
						String status = dataObj.getString("status");
						String remark = dataObj.getString("remark");

						sd = new SeatDetail();
						sd.setSeatId(seatId);
						sd.setSeatName(seatName);
						sd.setPrice(price);
						sd.setPaoMoney(paoMoney);
						sd.setHold(hold);
						sd.setLeastSpend(leastSpend);
						sd.setStatus(status);
						sd.setRemark(remark);
						// Each imagesUrl element is cast to String. A non-string element throws,
						// the catch below sets failed, and the partly built result is still
						// returned.
						JSONArray imagesArray = dataObj.getJSONArray("imagesUrl");
						List<String> imageUrl = new ArrayList<String>();
						for (int i = 0; i < imagesArray.length(); i++) {
							String url = (String) imagesArray.get(i);
							imageUrl.add(url);
						}
						sd.setImageUrl(imageUrl);

						break;
					default:
						ToastHelper.showInfoToast(SeatDetailActivity.this,"获取数据错误码 "+ errNo, 1500);
						break;
					}
				} else {
					failed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}

			return sd;
		}

		@Override
		protected void onPostExecute(final SeatDetail result) {
			super.onPostExecute(result);
			if (failed) {
				ToastHelper.showInfoToast(SeatDetailActivity.this, "获取数据失败", 1500);
			}
			// A null result leaves every view as the layout defined it.
			if (result != null) {
				detail_top_title.setText(result.getSeatName());
				String status = result.getStatus();
				// Only status "0" and "1" change the label; any other value leaves seat_status
				// unchanged.
				if("0".equals(status)){
					seat_status.setText("不可预订");
				}else if("1".equals(status)){
					seat_status.setText("可预订");
				}
				seat_hold.setText(result.getHold());
				// Prefixes the price with the ¥ sign.
				seat_price.setText("\u00A5"+result.getPrice());
				seat_leastSpend.setText(result.getLeastSpend());
				seat_introduction.setText(result.getRemark());
				seat_image_text.setText(result.getSeatName()+"实景图");
				// Rebuilt for each result; the adapter below reads it by position, so it must be
				// filled before setAdapter.
				listView=new ArrayList<View>();
				List<String> imageList = result.getImageUrl();
				final int TOTAL_COUNT=imageList.size();
				for (int index = 0; index < TOTAL_COUNT; index++) {
					SmartImageView imageView = new SmartImageView(
							SeatDetailActivity.this);
					String url = imageList.get(index);
					imageView.setImageUrl(url,
							R.drawable.default_shop_staff_photo);
					
					Log.i(TAG,url);
					listView.add(imageView);
				}
				// Three images show "1/3"; with no images the label is just "0".
				if(TOTAL_COUNT>0){
					pageIndex.setText("1/"+TOTAL_COUNT);		
				}else{
					pageIndex.setText("0");
				}
				viewPager.setAdapter(new PagerAdapter() {

					@Override
					public boolean isViewFromObject(View view, Object object) {

						// instantiateItem returns the page view itself as the key, so comparing by
						// identity is enough.
						return view == object;
					}

					@Override
					public int getCount() {
	
						return listView.size();
					}

					// Removes the page view from the pager but keeps it in listView, so the same
					// view is added back if that page is instantiated again.
					@Override
					public void destroyItem(View container, int position,
							Object object) {

						((ViewPager) container).removeView(listView
								.get(position));
					}

					@Override
					public Object instantiateItem(View container, int position) {
						((ViewPager) container).addView(listView.get(position));

						return listView.get(position);
					}
				});
				// The total is fixed at this point and matches getCount, because listView is not
				// changed afterwards.
				viewPager.setOnPageChangeListener(new MyPageChangeListener(TOTAL_COUNT));
			}
		}
	}

	/** Shows the current image position as "index/total". */
	private final class MyPageChangeListener implements OnPageChangeListener {
		private int total;

		  public MyPageChangeListener(int total) {
		      this.total = total;
		  }

		  @Override
		    public void onPageSelected(int index) {
		    	// The pager reports zero-based positions, so selecting the second of three pages
		    	// gives index 1 and shows "2/3".
		    	pageIndex.setText((index+1)+"/"+total);
		    }

		    @Override
		    public void onPageScrolled(int arg0, float arg1, int arg2) {
		    }

		    @Override
		    public void onPageScrollStateChanged(int arg0) {
		    }

	}

}
