/*
 * Shows one club promotion's detail and lets the user back it, share it and, for authenticated
 * shops, open seat booking. onCreate reads shopId, activityId and authen from the launching
 * intent, wires the views and click handlers, then calls loadData. loadData starts
 * LoadActivityInfoTask, which parses the detail off the main thread through getActivityDetailData
 * and fills the views in onPostExecute. The fields count, activityName and mShareUrl are shared:
 * the loader sets them, and the support click and showShare read them, so sharing before a load
 * succeeds uses the empty defaults.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ActivitiDetail;
import com.sylator.android.task.RecommendSend;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.loopj.android.image.SmartImageView;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class ClubNoticeActivity extends FragmentActivity {

	private TextView noticeText;
	private TextView activityCountText;
	private SmartImageView activityImage;
	private TextView introductionText;
	private TextView timeText;
	private TextView endtimeText;
	private TextView activityAddress;
	private TextView phone;
	private LinearLayout closeBtn;
	private RelativeLayout supportBtn;
	private SmartImageView supportImage;
	private TextView supportText;
	
	private RelativeLayout shareLayout;
	private RelativeLayout bookLayout;
	private ImageView book_image;
	private TextView book_text;
	
	/**
	 * Set to -1 when the intent has no activityId; loadData then starts no request.
	 */
	private int activityId;
	private Intent gIntent;

	/**
	 * Supporter count from the last load; a successful support tap adds one locally so the label
	 * updates without a reload, e.g. 12 becomes "13人支持".
	 */
	private int count;
	private int shopId;
	/**
	 * Only the value "1" enables booking; any other value, including null, greys the book button
	 * and attaches no listener to it.
	 */
	private String authen;
	
	/**
	 * Sent as the mark parameter of every support request; nothing shown here changes it.
	 */
	private int mark = 1;			//支持

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_noties);
		gIntent = getIntent();
		shopId = gIntent.getIntExtra("shopId", -1);
		activityId = gIntent.getIntExtra("activityId", -1);
		authen = gIntent.getStringExtra("authen");
		
		initView();
		initEvents();
		loadData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload, e.g. after the login screen opened by the support
		// button, so the support status and count reflect the signed-in user.
		if(resultCode == RESULT_OK){
			loadData();
		}
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	private void initView() {
		closeBtn = (LinearLayout) findViewById(R.id.close_btn);
		noticeText = (TextView) findViewById(R.id.notice_text);
		activityCountText = (TextView) findViewById(R.id.people_count);
		activityImage = (SmartImageView) findViewById(R.id.noticeImage);
		introductionText = (TextView) findViewById(R.id.notice_introduction);
		timeText = (TextView) findViewById(R.id.timeText);
		endtimeText = (TextView) findViewById(R.id.endtimeText);
		activityAddress = (TextView) findViewById(R.id.addressText);
		phone = (TextView) findViewById(R.id.phoneText);

		supportBtn = (RelativeLayout) findViewById(R.id.support_layout);
		supportImage = (SmartImageView) findViewById(R.id.support_image);
		supportText = (TextView) findViewById(R.id.support_text);
		
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		bookLayout = (RelativeLayout)findViewById(R.id.book_layout);
		book_image = (ImageView)findViewById(R.id.book_image);
		book_text = (TextView)findViewById(R.id.book_text);
		
		// Comparing from the literal keeps a null authen on the greyed-out path instead of
		// throwing.
		if(!"1".equals(authen)){
			book_image.setImageResource(R.drawable.book_bootom_pressed);
			book_text.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	private void initEvents() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		supportBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null mineInfo means no signed-in user, so the tap opens login with request
				// code 0 instead of sending a request.
				if (BaseApplication.mineInfo != null) {
					StringBuffer jsonStr = new StringBuffer();
					jsonStr.append("https://m.api.nightlife.example/v1.0.5/shop/recommend?");
					// The query carries the promotion id as targetId plus the current mark, and is
					// run by the RecommendSend task.
					jsonStr.append("type=3&targetId=").append(activityId);
					jsonStr.append("&platform=2&mark=").append(mark);
					
					new RecommendSend() {
						@Override
						protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						// Result 1 marks the promotion as supported and bumps count; 1007 opens
						// login with request code 1; every other result only shows a toast.
						switch (result) {
						case 1:
							supportImage.setImageResource(R.drawable.support_pressed);
							supportText.setText("已支持");
							// Disabling the button stops a second support request for the same
							// promotion.
							supportBtn.setClickable(false);
							count++;
							activityCountText.setText(count + "人支持");
							break;
						case 1007:
							Intent intent = new Intent(ClubNoticeActivity.this, LoginRegisterActivity.class);
							startActivityForResult(intent, 1);
							break;
						default:
							ToastHelper.showInfoToast(ClubNoticeActivity.this,"您已支持过了", 3000);
							break;
						}
						}
					}.execute(jsonStr.toString());
				} else {
					Intent intent = new Intent(ClubNoticeActivity.this, LoginRegisterActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		shareLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showShare(false, null, false);
			}
		});
		
		// The booking listener exists only for authen "1"; otherwise taps on the book layout do
		// nothing.
		if("1".equals(authen)){
			bookLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					String mSessionId = BaseApplication.PHPSESSID;
					Intent intent = new Intent();
					// A null or empty session id sends the user to login; otherwise
					// SeatBookActivity opens with shopId and isFrom 2. Neither is started for a
					// result, so returning here does not reload.
					if(TextUtils.isEmpty(mSessionId)){
						intent.setClass(ClubNoticeActivity.this, LoginRegisterActivity.class);
					}else{
						intent.setClass(ClubNoticeActivity.this, SeatBookActivity.class);
						intent.putExtra("shopId", shopId);
						intent.putExtra("isFrom", 2);
					}
					ClubNoticeActivity.this.startActivity(intent);
				}
			});
		}
		
	}

	private void loadData() {
		if (activityId != -1) {
			String url = "https://m.api.nightlife.example/v1.0.5/shop/activitydetail?promotionId=" + activityId;
			new LoadActivityInfoTask().execute(url);
		}
	}
	
	private class LoadActivityInfoTask extends AsyncTask<String, Void, ActivitiDetail> {

		@Override
		protected ActivitiDetail doInBackground(String... params) {
			return getActivityDetailData(params[0]);
		}

		@Override
		protected void onPostExecute(ActivitiDetail result) {
			// A null result, from an empty response or any parse failure, leaves every view as the
			// layout defined it.
			if(result != null){
				int status = result.getStatus();
				// Status 0 enables the support button and status 1 disables it; any other status
				// leaves the button as it was.
				switch (status) {
				case 0:
					supportImage.setImageResource(R.drawable.support_normal);
					supportBtn.setClickable(true);
					supportText.setText("支持");
					break;
				case 1:
					supportImage.setImageResource(R.drawable.support_pressed);
					supportBtn.setClickable(false);
					supportText.setText("已支持");
					break;
				}
				noticeText.setText(result.getName() == null ? "" : result.getName());
				count = result.getActivityCount();
				activityCountText.setText(result.getActivityCount() + "人支持");
				activityImage.setImageUrl(result.getImageUrl());
				// Each row is the label wrapped in a font colour tag, two spaces, then the value,
				// with null values replaced by ""; Html.fromHtml turns the markup into styled
				// text.
				String str = "<font color='#54301a'>" + getResources().getString(R.string.notice_introduction) + "</font>";
				StringBuffer sbf = new StringBuffer();
				sbf.append(str + "  ");
				sbf.append(result.getDescription() == null ? "" : result.getDescription());
				introductionText.setText(Html.fromHtml(sbf.toString()));
				// Clearing the buffer lets the next row reuse it without carrying the previous
				// row's text.
				sbf.setLength(0);
				str = "<font color='#54301a'>" + getResources().getString(R.string.notice_time) + "</font>";
				sbf.append(str + "  ");
				sbf.append(result.getBeginTime() == null ? "" : result.getBeginTime());
				timeText.setText(Html.fromHtml(sbf.toString()));
				sbf.setLength(0);
				str = "<font color='#54301a'>" + getResources().getString(R.string.notice_endtime) + "</font>";
				sbf.append(str + "  ");
				sbf.append(result.getEndTime() == null ? "" : result.getEndTime());
				endtimeText.setText(Html.fromHtml(sbf.toString()));
				sbf.setLength(0);
				str = "<font color='#54301a'>" + getResources().getString(R.string.notice_address) + "</font>";
				sbf.append(str + "  ");
				sbf.append(result.getAddress() == null ? "" : result.getAddress());
				activityAddress.setText(Html.fromHtml(sbf.toString()));
				sbf.setLength(0);
				str = "<font color='#54301a'>" + getResources().getString(R.string.phone_text) + "</font>";
				sbf.append(str + "  ");
				sbf.append(result.getPhone() == null ? "" : result.getPhone());
				phone.setText(Html.fromHtml(sbf.toString()));
				sbf.setLength(0);
			}			
		}
	}

	private ActivitiDetail getActivityDetailData(String url) {
		ActivitiDetail activitiDetail = null;
		try {
			// A null response skips parsing and the method returns null.
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000,this);
			if (jsonResult != null) {
				activitiDetail = new ActivitiDetail();
				// All fields come from the nested data object. getString and getInt throw on a
				// missing key, and parseInt throws on a blank id (optString yields "") or a
				// non-numeric activityCount. The catch turns any of these into a null result.
				JSONObject josnObj = JSONUtils.getJSONObject(jsonResult, "data",null);
				String id = josnObj.optString("id");
				String name = josnObj.optString("name");
				// Written on the background thread so that showShare can later use the name and
				// share link.
				activityName = name;
				String beginTime = josnObj.getString("beginTime");
				String endTime = josnObj.getString("endTime");
				String imageUrl = josnObj.getString("imageUrl");
				String description = josnObj.getString("description");
				String phone = josnObj.getString("phone");
				String address = josnObj.getString("address");
				int status = josnObj.getInt("status");
				String shareUrl = josnObj.getString("shareUrl");
				mShareUrl = shareUrl;
				String activityCount = josnObj.getString("activityCount");
				activitiDetail.setId(Integer.parseInt(id));
				activitiDetail.setName(name);
				activitiDetail.setBeginTime(beginTime);
				activitiDetail.setEndTime(endTime);
				activitiDetail.setImageUrl(imageUrl);
				activitiDetail.setDescription(description);
				activitiDetail.setPhone(phone);
				activitiDetail.setAddress(address);
				activitiDetail.setStatus(status);
				activitiDetail.setShareUrl(shareUrl);
				activitiDetail.setActivityCount(Integer.parseInt(activityCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return activitiDetail;
	}
	
	/**
	 * Stay empty until a load succeeds, so an early share carries an empty link and name.
	 */
	private String mShareUrl = "";
	private String activityName = "";
	/**
	 * The share click is the only caller shown, and it passes false, null, false, so the platform
	 * is never set and the share dialog is shown rather than posting directly.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl(mShareUrl);
		// With name "X" and link "u" the text reads "<app>--X  u  @X(分享来自<app>)".
		oks.setText(new StringBuilder(getString(R.string.app_name)).append("--").append(activityName).append("  ").append(mShareUrl)
				.append("  ")
				.append("@").append(activityName).append("(分享来自")
				.append(getString(R.string.app_name)).append(")")
				.toString());
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mShareUrl);

		// Constants.currentCityInfo must be non-null here; its coordinates are narrowed from
		// double to float.
		double latD = Constants.currentCityInfo.getLat();
		double lngD = Constants.currentCityInfo.getLng();
		oks.setLatitude((float)latD);
		oks.setLongitude((float) lngD);

		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		 
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		oks.show(this);
	}
}
