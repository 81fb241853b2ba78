/*
 * Runs the form screen for publishing a new event or editing an existing one. The form collects a
 * title, up to three images, a venue, begin/end/sign-up-stop times, a pay type with prices, a
 * participant count and a description. onCreate looks up the views, builds the time-picker lists,
 * then either loads the event named by the activity_id extra from the server or fills defaults
 * from the publish_info parcel and the venue saved in preferences. Images go through camera or
 * album, then EditLauchPhotoActivity, and end up in the static lists PhotoResult.drr (file paths)
 * and PhotoResult.bmp (bitmaps); onDestroy clears both lists. Submitting runs the checkForm chain,
 * saves the venue, and posts the fields plus the drr files as one multipart request.
 */
package com.sylator.android.activityplatform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.android.R;
import com.sylator.android.activityplatform.adapter.ImageGridAdapter;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.mode.ActivityPublishTypeData;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.activityplatform.mode.LaunchActivityInfoData;
import com.sylator.android.activityplatform.widget.SelectPriceView;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.BottomView;
import com.sylator.android.common.view.CustomGridView;
import com.sylator.android.common.view.scrollpick.ItemPick;
import com.sylator.android.common.view.scrollpick.SimpleTimePick;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.EditLauchPhotoActivity;
import com.sylator.android.generalplatform.activity.EditPhotoActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.activity.LableClubActivity;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageFileCache;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.utils.SharePreferenceUtil;
import com.sylator.android.utils.TimeUtils;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.brivarex.download.util.FilePathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动（高级参数设置）
 */
@SuppressLint("UseSparseArrays")
public class LauchCampaignNextActivity extends EGActivity implements OnClickListener{

	// 标题
	private EditText activity_title;
	// 图片
	private CustomGridView noScrollgridview;
	// 备注
	private EditText remark_text;
	// 活动开始时间layout
	private View activity_begin_layout;
	// 活动结束时间layout
	private View activity_end_layout;
	// 报名截止时间layout
	private View activity_stop_layout;
	// 支付方式layout
	private View activity_pay_type_layout;
	// 活动人数
	private View activity_join_num;
	// 场所
	private View activity_address_layout;
	// 活动开始时间
	private TextView text_begin_date;
	// 活动结束时间
	private TextView text_end_date;
	// 报名截止时间
	private TextView text_stop_date;
	// 支付类型
	private TextView text_pay_type;
	// 活动人数
	private TextView text_join_num;
	// 活动场所
	private TextView text_activity_address;
	// 活动类型
	private TextView text_activity_type;
	// 提交订单
	private TextView commit_order;

	// 支付选择价格控件
	private SelectPriceView selectPriceView;

	/**
	 * Grid adapter for the image cells; every place that appends to PhotoResult calls
	 * notifyDataSetChanged on it so the grid redraws.
	 */
	private ImageGridAdapter adapter;
	// 底部对话框
	private BottomView bottomView;
	//加载图片ImageLoader
	private ImageLoader mImageLoader;
	// 开始时间选择器控件-------------开始
	List<String> year_list = new ArrayList<String>();
	/**
	 * Hour labels "00" to "23" (24 entries) and minute labels "00", "10" … "50" (6 entries),
	 * filled once by initTimeDate and shared by all three time pickers.
	 */
	List<String> hour_list = new ArrayList<String>();
	List<String> minute_list = new ArrayList<String>();
	private List<ActivityPublishTypeData> typeData;
	private List<String> typeData_list;
	// 开始时间选择器控件-------------结束
	// 相机和相册
	private View tv_album, tv_camera, tv_cancel;

	/**
	 * HTTP helper tagged with this screen's name; it is used for the edit-mode GET and the submit
	 * POST, and its progress dialog is started and stopped around both.
	 */
	private EGHttpImpl mEGHttp;

	/**
	 * Taken from the activity_id extra, defaulting to 0; a value above 0 switches onCreate to edit
	 * mode, and the value is always sent back as the activity_id parameter, so a new event is
	 * submitted with "0".
	 */
	private int activityId;
	//本地获取的场所id
	private int addressId;
	//本地获取的场所名称，保存
	private String shopName;
	//活动类型id
	private int typeId;
	//活动支付类型
	private int payType;
	//本地sp保存活动场所
	private SharePreferenceUtil share;
	//参加活动的人数信息类对象
	private ActivityPublishIndexData mData;
	//参加活动人数
	private List<String> numList;
	//最小人数
	private int join_min;
	//最大人数
	private int joinMax;
	//最小间距
	private int joinDiff;
	//资源获取类
	private Resources rs;
	
	/**
	 * Maps each day index of year_list to the full "yyyy-MM-dd" date of that day, so the pickers
	 * can turn a short "MM-dd week" label back into a parseable date.
	 */
	private Map<Integer, String> timeMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lauchcampaign_next);
		rs = mActivity.getResources();
		share = new SharePreferenceUtil(mActivity);
		mEGHttp = new EGHttpImpl(mActivity, "LauchCampaignNextActivity");
		mEGHttp.setShowProgressDialog(true);
		mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
		Intent intent = getIntent();
		mData = intent.getParcelableExtra("publish_info");
		activityId = intent.getIntExtra("activity_id", 0);
		initTitleBar();
		// initView must come before initTimeDate and before both branches below, because they
		// write into the TextViews and the price view that initView looks up; initView also sets
		// pay type 1, which edit mode later overwrites with the server's value.
		initView();
		initTimeDate();
		//获取修改活动信息
		if (activityId > 0) {
			// Edit mode: the fields are filled asynchronously when the GET returns, so until then
			// the form shows initView's defaults with empty times.
			getActivityInfo_2();
			commit_order.setText("保存并重新提交申请");
		} else {
			//请求默认数据
			setDefaultValue();
		}
	}

	private void initTitleBar() {
		TitlebarHelper.TitleBarInit(mActivity,
				mActivity.getString(R.string.txt_lauch_activity));
	}

	private void setDefaultValue() {
		if(mData != null){
			// The participant limits come only from the parcel; without it they stay 0, and
			// getNumList then yields just the no-limit entry (the loop from 0 to below 0 never
			// runs).
			join_min = mData.getJoin_num_min();
			joinMax = mData.getJoin_num_max();
			joinDiff = mData.getJoin_num_diff();
		}
		//设置默认活动开始时间
		setDefaultBeginDate();
		// 设置默认活动结束时间
		setDefaultEndDate();
		// 设置默认报名截止日期
		setDefaultStopDate();
		// 设置默认选中的活动场所
		String addressJson = share.getActivityAdress();
		Gson gson = new Gson();
		// The stored venue JSON is the Shop that the submit path writes (shop id and name);
		// parseInt needs shop_id to be numeric, which holds for ids written from the int
		// addressId.
		if (!TextUtils.isEmpty(addressJson)) {
			Shop shop = gson.fromJson(addressJson, Shop.class);
			addressId = Integer.parseInt(shop.getShop_id());
			shopName = shop.getShop_name();
			text_activity_address.setText(shop.getShop_name());
		}
		// The no-limit label is the default participant value; the submit path converts exactly
		// this label to "0".
		text_join_num.setText(rs.getString(R.string.txt_no_limit));
	}

	/**
	 * 默认获取当前时间之后的数据
	 */
	private void setDefaultBeginDate() {
		// Builds tomorrow at 20:00:00 in local time, e.g. any time today yields tomorrow's date
		// followed by "20:00"; the hour matches the picker default in choiceBeginTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 20);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault() );
		//将时间设置为默认显示时间
		String beginStr = format.format(cal.getTime());
		//设置默认显示开始时间
		text_begin_date.setText(beginStr);
	}
	
	/**
	 * 设置默认结束日期
	 */
	private void setDefaultEndDate() {
		// Tomorrow at 23:00, three hours after the default begin, so the defaults satisfy
		// checkTime's rule that the end must be later than the begin.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault() );
		//将时间设置为默认显示时间
		String endStr = format.format(cal.getTime());
		//设置默认显示结束时间
		text_end_date.setText(endStr);
	}
	
	/**
	 * 设置默认截止日期
	 */
	private void setDefaultStopDate() {
		// Tomorrow at 20:00, the same minute as the default begin; checkTime only rejects a stop
		// time later than the begin, so equal values pass.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 20);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault() );
		//将时间设置为默认显示时间
		String stopStr = format.format(cal.getTime());
		//设置默认显示截止时间
		text_stop_date.setText(stopStr);
	}

	/**
	 * Fetches one event by id and copies its fields into the form; it also sets the participant
	 * limits, venue id/name and pay type that the checks and the submit path read later.
	 */
	private void getActivityInfo_2() {
		EGLoger.i("555", "传进来的活动id=" + activityId);
		String url = URLs.GET_ACTIVITY_INFO;
		url += "?activity_id=" + activityId;
		EGLoger.i("555", url);
		mEGHttp.setShowProgressDialog(true);
		// The dialog is started explicitly here, and each of the three callbacks below stops it.
		mEGHttp.startProgressDialog();
		mEGHttp.get(url, false, new OnRequestListener() {
			@Override
			public void onSuccess(String result) {
				EGLoger.i("555", result);
				mEGHttp.stopProgressDialog();
				try {
					JSONObject jsonData = new JSONObject(result);
					// A response without a "d" object throws JSONException, which the catch turns
					// into a failure toast with the form left unfilled.
					JSONObject dataObj = jsonData.getJSONObject("d");
					Gson gson = new Gson();
					LaunchActivityInfoData data = gson.fromJson(
							dataObj.toString(), LaunchActivityInfoData.class);
					if (data != null) {
						activity_title.setText(data.getActivity_title());
						join_min = data.getJoin_num_min();
						joinMax = data.getJoin_num_max();
						joinDiff = data.getJoin_num_diff();
						//显示活动图片
						addActivityImage(data);
						addressId = data.getShop_id();
						shopName = data.getShop_name();
						text_activity_address.setText(data.getShop_name());
						long beginDate = data.getBegin_date();
						// The stored times are converted with the same "yyyy-MM-dd HH:mm" pattern
						// that checkTime and the submit path parse, so edited times round-trip
						// through the text views.
						text_begin_date.setText(TimeUtils.getTime(
								beginDate, new SimpleDateFormat(
										"yyyy-MM-dd HH:mm" ,Locale.getDefault() )));
						long endDate = data.getEnd_date();
						text_end_date.setText(TimeUtils.getTime(
								endDate, new SimpleDateFormat(
										"yyyy-MM-dd HH:mm" ,Locale.getDefault() )));
						long stopDate = data.getJoin_end_time();
						text_stop_date.setText(TimeUtils.getTime(
								stopDate, new SimpleDateFormat(
										"yyyy-MM-dd HH:mm" ,Locale.getDefault())));
						int mPayType = data.getPay_type();
						payType = mPayType;
						// The label is the array entry whose index equals the pay type, e.g. pay
						// type 1 shows the second entry; pay type 3 is then given a fixed label,
						// because choicePayType stores picker index 2 as 3.
						String[] strs = rs.getStringArray(R.array.text_type_array);
						for(int i = 0; i < strs.length; i++){
							if(mPayType == i){
								text_pay_type.setText(strs[i]);
							}
						}
						if(payType == 3){
							text_pay_type.setText("男A女免");
						}
						// Passing the loaded data lets the price view show the stored prices for
						// this pay type instead of empty inputs.
						selectPriceView.updateView(payType, data);
						int num = data.getActivity_num();
						String numStr = num+"";
						// An activity_num of 0 is shown as the no-limit label, the reverse of the
						// submit path's conversion.
						if(num == 0){
							numStr = rs.getString(R.string.txt_no_limit);
						}
						text_join_num.setText(numStr);
						remark_text.setText(data.getActivity_details());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(mActivity, "请求失败！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(String msg) {
				// Errors only stop the dialog; the user sees no message and the form keeps its
				// defaults.
				mEGHttp.stopProgressDialog();
			}

			@Override
			public void onUpdateSuccess(String result) {
				mEGHttp.stopProgressDialog();
			}
		});
	}

	/**
	 * Camera output file created in capturePicture and read when request 10 returns; it is null
	 * until a capture has been started.
	 */
	private File file = null;

	private void initView() {
		noScrollgridview = (CustomGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Only the cell right after the last image opens the photo sheet, and only
						// while fewer than three images exist; e.g. with two images, tapping
						// position 2 opens it, while with three images position 3 fails the
						// position < 3 test.
						if (position == PhotoResult.bmp.size() && position < 3) {
							selectPic();
						}
			}
		});
		commit_order = (TextView) findViewById(R.id.commit_order);
		commit_order.setOnClickListener(this);
		activity_title = (EditText) findViewById(R.id.activity_title);
		remark_text = (EditText) findViewById(R.id.remark_text);
		remark_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the description is touched, the parent is asked not to intercept touches
				// so the multi-line field can scroll its own text; ACTION_UP hands touches back.
				// Returning false lets the EditText still handle the event normally.
				switch (v.getId()) {
				case R.id.remark_text:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		//支付类型
		activity_pay_type_layout = findViewById(R.id.activity_pay_type_layout);
		activity_pay_type_layout.setOnClickListener(this);
		// 设置人数
		activity_join_num = findViewById(R.id.activity_join_num);
		activity_join_num.setOnClickListener(this);
		//开始时间
		activity_begin_layout = findViewById(R.id.activity_begin_layout);
		activity_begin_layout.setOnClickListener(this);
		//结束时间
		activity_end_layout = findViewById(R.id.activity_end_layout);
		activity_end_layout.setOnClickListener(this);
		//报名截止时间
		activity_stop_layout = findViewById(R.id.activity_stop_layout);
		activity_stop_layout.setOnClickListener(this);
		
		text_pay_type = (TextView) findViewById(R.id.text_pay_type);
		text_join_num = (TextView) findViewById(R.id.text_join_num);
		text_activity_address = (TextView) findViewById(R.id.text_activity_address);
		activity_address_layout = findViewById(R.id.activity_address_layout);
		activity_address_layout.setOnClickListener(this);
		
		text_begin_date = (TextView) findViewById(R.id.text_begin_date);
		text_end_date = (TextView) findViewById(R.id.text_end_date);
		text_stop_date = (TextView) findViewById(R.id.text_stop_date);

		selectPriceView = (SelectPriceView) findViewById(R.id.seleted_price);
		// A new form starts as pay type 1 in both the label and the price view; edit mode and the
		// pay-type picker replace both together.
		text_pay_type.setText("付费");
		selectPriceView.updateView(1);
		payType = 1;
		TextView rightText = (TextView) findViewById(R.id.titlebar_action_txt);
		rightText.setText("操作指南");
		rightText.setVisibility(View.VISIBLE);
		// The title bar action opens the publishing guide page in PrivateStrProcActivity, with
		// "操作指南" as the browser title.
		findViewById(R.id.titlebar_action).setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_action).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, PrivateStrProcActivity.class);
				intent.putExtra("preanaly", "https://m.api.partyhub.example:17178/v2.4.0/setting/help/publish_activity_guide.shtml");
				intent.putExtra("browsertitle", "操作指南");
				showActivity(mActivity, intent);
			}
		});
	}

	/**
	 * Handles the form rows, the submit button and the three buttons of the photo sheet, which
	 * selectPic registers with this same listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_address_layout:
			//复用场所
			Bundle extras = new Bundle();
			extras.putInt("lableType", 2);
			extras.putString("source_from", "launchActivity");
			// The venue picker returns its choice through the event bus (onEventMainThread), not
			// through onActivityResult, so no request code is used here.
			showActivity(mActivity, LableClubActivity.class, extras);
			break;
		case R.id.activity_begin_layout:
			//开始时间
			choiceBeginTime();
			break;
		case R.id.activity_end_layout:
			//结束时间
			choiceEndTime();
			break;
		case R.id.activity_stop_layout:
			//报名截止时间
			choiceStopTime();
			break;
		case R.id.activity_pay_type_layout:
			// 选择支付类型
			choicePayType();
			break;
		case R.id.activity_join_num:
			// 选择参加人数
			choiceNum();
			break;
		case R.id.commit_order:
			//提交保存数据
			if(checkForm()){
				//检查完成，提交数据
				try{
					String url = URLs.ACTIVITY_PUBLISH_SAVE;
					EGLoger.i("333", url);
					Map<String, String> params = new HashMap<String, String>();
					String title = activity_title.getText().toString();
					// The times are read back from the displayed text with the same pattern the
					// pickers and defaults write, so what the user sees is exactly what is
					// submitted.
					long begin = TimeUtils.getTimeStempByFormat(text_begin_date.getText().toString(), "yyyy-MM-dd HH:mm");
					long end = TimeUtils.getTimeStempByFormat(text_end_date.getText().toString(), "yyyy-MM-dd HH:mm");
					long stop = TimeUtils.getTimeStempByFormat(text_stop_date.getText().toString(), "yyyy-MM-dd HH:mm");
					
					String joinNum = text_join_num.getText().toString();
					// The no-limit label is sent as "0", matching how getActivityInfo_2 shows an
					// activity_num of 0.
					if(joinNum.equals(rs.getString(R.string.txt_no_limit))){
						joinNum = "0";
					}
					String remark = remark_text.getText().toString();
					params.put("activity_id", activityId+"");
					params.put("activity_title", title);
					params.put("shop_id",  addressId+ "");
					params.put("begin_date", begin+"");
					params.put("end_date", end+"");
					params.put("join_end_time", stop+"");
					params.put("pay_type", payType+"");
					params.put("activity_num", joinNum);
					params.put("activity_details", remark);
					// Each price goes into the request only when it is non-zero, so free entries
					// in the price view add no price parameters.
					LaunchActivityInfoData datas = selectPriceView.getAllPrice();
					if(datas.prepay_f_price != 0){
						params.put("prepay_f_price", datas.prepay_f_price+"");
					}
					if(datas.topay_f_price != 0){
						params.put("topay_f_price", datas.topay_f_price+"");
					}
					if(datas.prepay_m_price != 0){
						params.put("prepay_m_price", datas.prepay_m_price+"");
					}
					if(datas.topay_m_price != 0){
						params.put("topay_m_price", datas.topay_m_price+"");
					}
					Log.d("tag", "map:" + params);
					EGLoger.i("333", "activity_id==" + activityId);
					EGLoger.i("333", "activity_title==" + title);
					// typeId is only logged; it is never put into params.
					EGLoger.i("333", "activity_type_id==" + typeId);
					EGLoger.i("333", "shop_id==" + addressId);
					EGLoger.i("333", "begin_date==" + text_begin_date.getText()+"  " + begin);
					EGLoger.i("333", "end_date==" + text_end_date.getText().toString()+" " + end);
					EGLoger.i("333", "join_end_time==" + text_stop_date.getText().toString()+" " + stop);
					EGLoger.i("333", "pay_type==" + payType);
					EGLoger.i("333", "pay_cost==");
					EGLoger.i("333", "activity_num==" + joinNum);
					EGLoger.i("333", "activity_details==" + remark);
					// 保存地址
					Gson g = new Gson();
					// The venue is saved before the request is sent, so the next new form defaults
					// to it even when this submit fails.
					Shop shop = new Shop();
					shop.setShop_id(addressId + "");
					shop.setShop_name(shopName);
					share.setActivityAdress(g.toJson(shop));
					this.mEGHttp.startProgressDialog();
					EGLoger.i("1008", "PhotoResult.drr="
							+ PhotoResult.drr);
					// Uploads every path in PhotoResult.drr as a file under the field name
					// "activity_img[]", along with the text params.
					this.mEGHttp.post(url, PhotoResult.drr, "activity_img[]", params, new AsyncPresenter() {
						
						@Override
						public void onSuccess(String result) {
							mEGHttp.stopProgressDialog();
							EGLoger.i("333", "提交结果==" + result);
							if (result != null) {
								ResultMessage rm = null;
								try {
									// A body that Gson cannot parse goes to onError, which toasts
									// and stops the dialog; rm stays null, so nothing else
									// happens.
									rm = new Gson().fromJson(new String(result),
											ResultMessage.class);
								} catch (Exception e) {
									onError("请求失败！");

									e.printStackTrace();
								}
								if (rm != null) {
									String msg = rm.getM();
									int errNo = rm.getS();
									// Status 0 is success: the image cache directory is cleared,
									// the server message is shown, RESULT_OK is set and the screen
									// closes. Any other status only shows the server message and
									// keeps the form open for another try.
									switch (errNo) {
									case 0:
										// 清理图片缓存目录
										new Handler().post(new Runnable() {
											@Override
											public void run() {
												ImageFileCache.getInstance().deleteFile(new File(ImageFileCache.getInstance().getDirectory()));
											}
										});
										ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
										setResult(Activity.RESULT_OK);
										mActivity.finish();
										break;
									default:
										ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
										break;
									}
								}
							}else{
								ToastUtil.showToast(mActivity, rs.getString(R.string.txt_submit_error), Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onError(String error) {
							ToastUtil.showToast(mActivity,rs.getString(R.string.txt_submit_error), Toast.LENGTH_SHORT);
							mEGHttp.stopProgressDialog();
						}

						@Override
						public void onCancelled() {
							mEGHttp.stopProgressDialog();
						}
						
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_cancel:
			// 取消
			bottomView.dismissBottomView();
			break;
		case R.id.tv_album:
			// 相册
			bottomView.dismissBottomView();
			Intent intent = new Intent(mActivity, EditPhotoActivity.class);
			// Request 11 opens the album picker, whose result carries the picked images under
			// "selectedList".
			showActivity(mActivity, intent, 11);
			break;
		case R.id.tv_camera:
			// 相机
			bottomView.dismissBottomView();
			// Request 10 is used for the camera; both paths end in the photo editor (request 13).
			capturePicture();
			break;
		}
	}
	

	/**
	 * 检查表单
	 * @return false：有错误
	 */
	private boolean checkForm(){
		// The checks short-circuit left to right, so only the first failing field's toast appears;
		// the description is checked last.
		if(checkTitle() && checkImg()
				&& checkAdress()
				&& checkTime()
				&& checkPrice()
				&& checkNum()){
			//检查活动描述
			String remark = remark_text.getText().toString().trim().replaceAll(" ", "");
			if (TextUtils.isEmpty(remark) || remark.length() < 20) {
				ToastUtil.showToast(mActivity,
						rs.getString(R.string.txt_activity_remark_short), 0);
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * 检查标题
	 * 
	 * @return true：标题正确
	 */
	private boolean checkTitle() {
		// Spaces are stripped first, so a title made only of spaces becomes "" and is rejected.
		String title = activity_title.getText().toString()
				.replaceAll(" ", "");
		if (TextUtils.isEmpty(title) || title.trim().length() < 1) {
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_activity_title_empty), 0);
			return false;
		}
		return true;
	}

	/**
	 * 检查活动海报
	 * @return true：海报正确
	 */
	private boolean checkImg() {
		// At least one image path must be in the shared list that the submit path uploads.
		if(PhotoResult.drr.size() == 0){
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_activity_img_empty), 0);
			return false;
		}
		return true;
	}
	/**
	 * 检查场所
	 * @return true：场所正确
	 */
	private boolean checkAdress() {
		// addressId becomes positive only through the saved venue, the loaded event or a venue
		// chosen in the picker; it starts at 0.
		if(addressId > 0){
			return true;
		}
		ToastUtil.showToast(mActivity,
				rs.getString(R.string.txt_activity_address_empty), 0);
		return false;
	}
	/**
	 * 检查支付价格
	 * @return true：支付价格正确
	 */
	private boolean checkPrice() {
		// Pay type 0 needs no prices; every other type is valid only when the price view reports
		// no error string.
		if(payType == 0){
			return true;
		}
		LaunchActivityInfoData data = selectPriceView.getAllPrice();
		if(data != null && data.toastErrorStr == null){
			return true;
		}
		ToastUtil.showToast(mActivity,
				rs.getString(R.string.txt_pay_price_tip), 0);
		return false;
	}

	/**
	 * 活动人数
	 * @return true:数字选择正确
	 */
	private boolean checkNum() {
		// Only emptiness is checked here; the no-limit label counts as a valid choice.
		String num = text_join_num.getText().toString().trim();
		if(TextUtils.isEmpty(num)){
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_activity_num_empty), 0);
			return false;
		}
		return true;
	}
	
	
	/**
	 * 检查时间是否正确,
	 * 
	 * @return
	 */
	private boolean checkTime() {
		// The rules are: begin and end not in the past, end strictly after begin, and sign-up stop
		// not after begin or end. For example, begin 20:00, end 23:00 and stop 20:00 on the same
		// future day pass, while stop 20:30 fails the stop/begin rule.
		String begin = text_begin_date.getText().toString().trim();
		String end = text_end_date.getText().toString().trim();
		String stop = text_stop_date.getText().toString().trim();
		if (TextUtils.isEmpty(begin)) {
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_begin_time_empty), 0);
			return false;
		}
		if (TextUtils.isEmpty(end)) {
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_end_time_empty), 0);
			return false;
		}
		if (TextUtils.isEmpty(stop)) {
			ToastUtil.showToast(mActivity,
					rs.getString(R.string.txt_stop_time_empty), 0);
			return false;
		}
		
		try {
			long beginTime = TimeUtils.getTimeStempByFormat(begin, "yyyy-MM-dd HH:mm");
			long endTime = TimeUtils.getTimeStempByFormat(end, "yyyy-MM-dd HH:mm");
			long stopTime = TimeUtils.getTimeStempByFormat(stop, "yyyy-MM-dd HH:mm");
			// 当前时间
			java.text.DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			// Formatting now and parsing it back drops the seconds, and dividing by 1000 brings it
			// to seconds before it is compared with the parsed form times; so a begin set to the
			// current minute still passes.
			long currentTime = (formatDate.parse(formatDate.format(new Date())).getTime())/1000;
			if(beginTime < currentTime){
				ToastUtil.showToast(mActivity, rs.getString(R.string.txt_activity_begin_error), Toast.LENGTH_SHORT);
				return false;
			}
			if(endTime < currentTime){
				ToastUtil.showToast(mActivity, rs.getString(R.string.txt_activity_end_error), Toast.LENGTH_SHORT);
				return false;
			}
			if(endTime <= beginTime){
				ToastUtil.showToast(mActivity, rs.getString(R.string.txt_activity_begin_end_error), Toast.LENGTH_SHORT);
				return false;
			}
			if(stopTime > beginTime){
				ToastUtil.showToast(mActivity, rs.getString(R.string.txt_activity_stop_error), Toast.LENGTH_SHORT);
				return false;
			}
			if(stopTime > endTime){
				ToastUtil.showToast(mActivity,  rs.getString(R.string.txt_activity_end_stop_error), Toast.LENGTH_SHORT);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Creates an empty uniquely named .jpg under "formats" in the storage path and asks the camera
	 * to write into it through EXTRA_OUTPUT; the result arrives as request 10.
	 */
	private void capturePicture() {
		String path = FilePathUtils.getInstance(mActivity).getVaildStoragePath();
		if (path == null) {
			ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
		} else {
			try {
				String saveToFileName = path + "/formats/";
				new File(saveToFileName).mkdirs();
				file = FilePathUtils.openDownLoadFile(saveToFileName + UUID.randomUUID().toString() + ".jpg", true);
			} catch (IOException e1) {
				e1.printStackTrace();
				ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			showActivity(mActivity, intent, 10);
		}
	}

	
	/**
	 * A new sheet is built on each call; its album, camera and cancel buttons are routed to
	 * onClick, which dismisses this sheet through the bottomView field.
	 */
	private void selectPic() {
		bottomView = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, R.layout.bottom_select_pic_item);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		tv_album = bottomView.getView().findViewById(R.id.tv_album);
		tv_camera = bottomView.getView().findViewById(R.id.tv_camera);
		tv_cancel = bottomView.getView().findViewById(R.id.tv_cancel);

		tv_album.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		bottomView.showBottomView(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10 is the camera request. Camera and album both go through EditLauchPhotoActivity with
		// request 13, whose photo_url result reaches setChoiceImage.
		if ((requestCode == 10) && (resultCode == Activity.RESULT_OK)) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtil.showToast(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
			} else {
				//拍摄完成后直接选取图片，并传递进展示图片的列表中
				//预览图片url
				String path = null;
				// If the camera left no file, path stays null and the editor is still opened with
				// a null "url".
				if (file != null && file.exists()) {
					path = file.getPath();
				}
				//编辑单张图片
				Intent intent = new Intent();
				intent.setClass(mActivity, EditLauchPhotoActivity.class);
				intent.putExtra("url", path);
				showActivity(mActivity, intent, 13);
			}
		} else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(mActivity, "SD不可用",Toast.LENGTH_SHORT).show();
			} else {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						@SuppressWarnings("unchecked")
						ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
						//获取选择的照片
						ImageData imageData = imageDataList.get(0);
						String imageUrl = imageData.getUrl();
						//编辑单张图片
						Intent choiceIntent = new Intent();
						choiceIntent.setClass(mActivity, EditLauchPhotoActivity.class);
						choiceIntent.putExtra("url", imageUrl);
						showActivity(mActivity, choiceIntent, 13);
					}
				}
			}
		} else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
			//编辑照片后
			EGLoger.i("1007", "=== 编辑照片 ===");
			// The edited photo's path arrives as "photo_url"; setChoiceImage ignores a null value.
			String photoUrl = data.getStringExtra("photo_url");
			setChoiceImage(photoUrl);
		}
	}
	
	/**
	 * The image lists are static and outlive this screen, so they are emptied when it is
	 * destroyed; otherwise the next form would start with these images.
	 */
	private void clearImage(){
		PhotoResult.drr.clear();
		PhotoResult.bmp.clear();
	}
	
	/**
	 * 选中照片后，保存数据
	 * 
	 * @param url
	 */
	private void setChoiceImage(String url) {
		//保存照片数据
		if (url != null) {
			// New images are accepted only while fewer than three paths exist; a fourth edited
			// photo is silently dropped.
			if(PhotoResult.drr.size() < 3){
				try {
					PhotoResult.drr.add(url);
					EGLoger.i("1008", "选择照片url=" + PhotoResult.drr);
					// The path goes into drr first and the scaled bitmap into bmp second, keeping
					// the two lists index-aligned for the grid.
					Bitmap bm = PhotoResult.revitionImageSize(url);
					PhotoResult.bmp.add(bm);
					adapter.notifyDataSetChanged();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 选择活动类型，用不到
	 */
	@SuppressWarnings("unused")
	private void choiceActivityType() {
		// Builds the picker labels from typeData's names in list order, so the picker index chosen
		// below is also the index into typeData used to set typeId.
		if (typeData != null) {
			typeData_list = new ArrayList<String>();
			for (ActivityPublishTypeData data : typeData) {
				typeData_list.add(data.getType_name());
			}
			final BottomView typeBottomView = new BottomView(mActivity,
					R.style.BottomViewTheme_Defalut,
					R.layout.bottom_select_item);
			typeBottomView.setAnimation(R.style.BottomToTopAnim);
			final ItemPick typePick = (ItemPick) typeBottomView.getView()
					.findViewById(R.id.scroll_picker);
			typePick.setListData(typeData_list);
			TextView cancel = (TextView) typeBottomView.getView().findViewById(
					R.id.tv_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					typeBottomView.dismissBottomView();
				}
			});
			TextView sure = (TextView) typeBottomView.getView().findViewById(
					R.id.tv_sure);
			sure.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					typeBottomView.dismissBottomView();
					String text = typePick.getSelected_string();
					int index = typePick.getSelected_Id();
					ActivityPublishTypeData data = typeData.get(index);
					if (data != null) {
						typeId = data.getType_id();
					}
					text_activity_type.setText(text);
				}
			});
			typeBottomView.showBottomView(true);
		}
	}
	/**
	 * 选择支付类型，
	 */
	private void choicePayType() {
		final BottomView payBottomView = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_select_item);
		payBottomView.setAnimation(R.style.BottomToTopAnim);
		final ItemPick payTypePick = (ItemPick) payBottomView.getView()
				.findViewById(R.id.scroll_picker);
		// The picker shows text_type_array in order, and the chosen index becomes the pay type.
		String[] strs = rs.getStringArray(R.array.text_type_array);
		List<String> data_list = new ArrayList<String>();
		for(int i = 0; i < strs.length; i++){
			data_list.add(strs[i]);
		}
		//实际等于2的存成 3
		payTypePick.setListData(data_list);
		TextView cancel = (TextView) payBottomView.getView().findViewById(
				R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				payBottomView.dismissBottomView();
			}
		});
		TextView sure = (TextView) payBottomView.getView().findViewById(
				R.id.tv_sure);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				payBottomView.dismissBottomView();
				String text = payTypePick.getSelected_string();
				//选取索引
				payType = payTypePick.getSelected_Id();
				text_pay_type.setText(text);
				// Picker index 2 is stored as pay type 3; e.g. choosing the third entry gives
				// payType 3, and the price view is updated for 3.
				if(payType == 2){//实际等于2的存成 3
					payType = 3;
				}
				selectPriceView.updateView(payType);
			}
		});
		payBottomView.showBottomView(true);
	}
	
	
	/**
	 * 选择参加人数
	 */
	private void choiceNum() {
		final BottomView numBottomView = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_select_item);
		numBottomView.setAnimation(R.style.BottomToTopAnim);
		final ItemPick numPick = (ItemPick) numBottomView.getView()
				.findViewById(R.id.scroll_picker);
		// The count list is rebuilt from the current limits each time the picker opens, so limits
		// loaded later by edit mode are picked up.
		numPick.setListData(getNumList());
		TextView cancel = (TextView) numBottomView.getView().findViewById(
				R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				numBottomView.dismissBottomView();
			}
		});
		TextView sure = (TextView) numBottomView.getView().findViewById(
				R.id.tv_sure);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				numBottomView.dismissBottomView();
				String text = numPick.getSelected_string();
				//选取索引
				text_join_num.setText(text);
			}
		});
		numBottomView.showBottomView(true);
	}
	
	/**
	 * 获取选择活动人数的集合
	 * @return
	 */
	private List<String> getNumList(){
		// The no-limit label comes first, then values from join_min upward in steps of joinDiff,
		// stopping before joinMax; e.g. min 10, max 50 and step 10 give no-limit, 10, 20, 30, 40.
		numList = new ArrayList<>();
		numList.add(rs.getString(R.string.txt_no_limit));
		for(int i = join_min; i < joinMax; i += joinDiff){
			numList.add(i + "");
		}
		return numList;
	} 
	
	/**
	 * 选择开始时间
	 */
	private void choiceBeginTime() {
		final BottomView beginBottomView = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_time_item);
		beginBottomView.setAnimation(R.style.BottomToTopAnim);
		final SimpleTimePick simpleTimePick = (SimpleTimePick) beginBottomView.getView()
				.findViewById(R.id.scroll_picker);
		simpleTimePick.setListData(year_list, hour_list, minute_list);
		// Hour default 20 matches the default begin time set in setDefaultBeginDate.
		simpleTimePick.setHourDefault(20);
		TextView cancel = (TextView) beginBottomView.getView().findViewById(
				R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				beginBottomView.dismissBottomView();
			}
		});
		TextView sure = (TextView) beginBottomView.getView().findViewById(
				R.id.tv_sure);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				beginBottomView.dismissBottomView();
				java.text.DateFormat fullFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String year = fullFormat.format(new Date());
				String text = simpleTimePick.getSelected_string();
				// The today label is replaced with today's full date. If the text still splits
				// into more than two space-separated parts, the first part (an "MM-dd" label from
				// initTimeDate) is replaced with the full date timeMap holds for the picked day
				// index, and the second part (the weekday) is removed, leaving a string that
				// checkTime can parse.
				text = text.replace("今天", year);
				String[] temp = text.split(" ");
				int dateIndex = simpleTimePick.getDateSelected_index();
				if(temp != null && temp.length > 2){
					text = text.replace(temp[0], timeMap.get(dateIndex)).replace(temp[1], "");
				}
				text_begin_date.setText(text);
				simpleTimePick.getHourSelected_index();
				simpleTimePick.getMinuteSelected_index();
			}
		});
		beginBottomView.showBottomView(true);
	}
	
	/**
	 * 得到时间选择数据列表
	 */
	private void initTimeDate(){
		// Day labels use "MM-dd" plus the weekday; the range itself is built from "yy-MM-dd"
		// strings, from today to the date TimeUtils.getLastMonth returns.
		SimpleDateFormat shortFormat =  new SimpleDateFormat("MM-dd", Locale.getDefault());
		java.text.DateFormat format = new SimpleDateFormat("yy-MM-dd",Locale.getDefault());
		try {
			String currentYear = format.format(new Date());
			//获取当前时间一个月后的时间
			String endYear = TimeUtils.getLastMonth(currentYear, 1, 0, 0);
			Date dBegin = format.parse(currentYear);
			Date dEnd = format.parse(endYear);
			List<Date> lDate = TimeUtils.findDates(dBegin, dEnd);
			if (lDate != null) {
				for (int i = 0; i < lDate.size(); i++) {
					Date date = lDate.get(i);
					// Each day's list index is recorded in timeMap before its label is added, so
					// timeMap keys line up with year_list positions that the pickers report.
					timeMap.put(i, TimeUtils.dateToStr(date, "yyyy-MM-dd"));
					// Only the entry for the start day gets the today label, which the pickers
					// later replace with today's full date.
					if(TimeUtils.areSameDay(dBegin, date)){
						year_list.add("今天");
					}else{
						String week = TimeUtils.getWeekOfDate(date);
						year_list.add(shortFormat.format(date)+" "+week);
					}
				}
			}
			for (int i = 0; i < 24; i++) {
				if(i < 10){
					hour_list.add("0" + i);
				}else {
					hour_list.add("" + i);
				}
			}
			// Minutes step by ten: "00", then "10" to "50", giving six choices per hour.
			minute_list.add("00");
			for (int j = 10; j <= 50; j+=10) {
				minute_list.add(""+j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 结束时间
	 */
	private void choiceEndTime() {
		final BottomView endBottomView = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_time_item);
		endBottomView.setAnimation(R.style.BottomToTopAnim);
		final SimpleTimePick simpleTimePick = (SimpleTimePick) endBottomView.getView()
				.findViewById(R.id.scroll_picker);
		simpleTimePick.setListData(year_list, hour_list, minute_list);
		// Hour default 23 matches the default end time; the picked text is converted exactly as in
		// choiceBeginTime.
		simpleTimePick.setHourDefault(23);
		TextView cancel = (TextView) endBottomView.getView().findViewById(
				R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				endBottomView.dismissBottomView();
			}
		});
		TextView sure = (TextView) endBottomView.getView().findViewById(
				R.id.tv_sure);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				endBottomView.dismissBottomView();
				java.text.DateFormat fullFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String year = fullFormat.format(new Date());
				String text = simpleTimePick.getSelected_string();
				text = text.replace("今天", year);
				String[] temp = text.split(" ");
				if(temp != null && temp.length > 2){
					int id = simpleTimePick.getDateSelected_index();
					text = text.replace(temp[0], timeMap.get(id)).replace(temp[1], "");
				}
				text_end_date.setText(text);
			}
		});
		endBottomView.showBottomView(true);
	}	
	
	/**
	 * 截止日期
	 */
	private void choiceStopTime() {
		final BottomView stopBottomView = new BottomView(mActivity,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_time_item);
		stopBottomView.setAnimation(R.style.BottomToTopAnim);
		final SimpleTimePick simpleTimePick = (SimpleTimePick) stopBottomView.getView()
				.findViewById(R.id.scroll_picker);
		simpleTimePick.setListData(year_list, hour_list, minute_list);
		// Hour default 20 matches the default sign-up stop time; the text conversion is the same
		// as for the begin time.
		simpleTimePick.setHourDefault(20);
		TextView cancel = (TextView) stopBottomView.getView().findViewById(
				R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				stopBottomView.dismissBottomView();
			}
		});
		TextView sure = (TextView) stopBottomView.getView().findViewById(
				R.id.tv_sure);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				stopBottomView.dismissBottomView();
				java.text.DateFormat fullFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String year = fullFormat.format(new Date());
				String text = simpleTimePick.getSelected_string();
				text = text.replace("今天", year);
				String[] temp = text.split(" ");
				if(temp != null && temp.length > 2){
					int id = simpleTimePick.getDateSelected_index();
					text = text.replace(temp[0], timeMap.get(id)).replace(temp[1], "");
				}
				text_stop_date.setText(text);
			}
		});
		stopBottomView.showBottomView(true);
	}

	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		String msg = eventBusFlag.getMessage();
		// Venue choices from the venue picker arrive with one of two messages; both carry a
		// LableItem whose name and id become the venue that is saved and submitted.
		if(msg.equals("from_lable_default") || msg.equals("from_lable_search")){
			LableItem item = (LableItem) eventBusFlag.getContent();
			if(item != null){
				shopName = item.getLableName();
				text_activity_address.setText(shopName);
				addressId = item.getLableId();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden if the touch lands outside the focused
		// EditText, and the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go straight to the window's views and fall back to onTouchEvent when no
		// view consumes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * rectangle. Edges count as outside because the comparisons are strict; e.g. a field at left
	 * 0, top 200, 500 wide and 100 tall gives true for a touch at y 350 and for one at exactly y
	 * 200.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	//显示活动图片
	private void addActivityImage(LaunchActivityInfoData data){
		// Downloads up to three stored images with Volley. Each image that arrives as a bitmap is
		// written to ImageFileCache, and its cached path and a scaled bitmap are appended to
		// PhotoResult, so the images join the list in arrival order, not in img1/img2/img3 order.
		final String img1 = data.getActivity_img();
		if(!TextUtils.isEmpty(img1)){
			mImageLoader.get(img1, new ImageListener() {
				
				@Override
				public void onResponse(ImageContainer mImageContainer, boolean arg1) {
					Bitmap bitMap = mImageContainer.getBitmap();
					// Volley can first answer with a null bitmap while the download is still
					// running; the null check skips that call and waits for the real bitmap.
					if(bitMap != null){
						EGLoger.i("666", "保存图片1  url " + img1);
						ImageFileCache.getInstance().saveManyBitmap(bitMap, img1);
						String imagePath1 = ImageFileCache.getInstance().getImageFilePath(img1);
						if(imagePath1 != null){
							try {
								PhotoResult.drr.add(imagePath1);
								Bitmap bm = PhotoResult.revitionImageSize(imagePath1);
								PhotoResult.bmp.add(bm);
								adapter.notifyDataSetChanged();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// A failed download is ignored, so that image is simply absent from the form and
				// from the next submit.
				@Override
				public void onErrorResponse(VolleyError arg0) {}
			});
		}
		final String img2 = data.getActivity_img2();
		if(!TextUtils.isEmpty(img2)){
			mImageLoader.get(img2, new ImageListener() {
				
				@Override
				public void onResponse(ImageContainer mImageContainer, boolean arg1) {
					Bitmap bitMap = mImageContainer.getBitmap();
					if(bitMap != null){
						EGLoger.i("666", "保存图片2  url " + img2);
						ImageFileCache.getInstance().saveManyBitmap(bitMap, img2);
						String imagePath2 = ImageFileCache.getInstance().getImageFilePath(img2);
						if(imagePath2 != null){
							try {
								PhotoResult.drr.add(imagePath2);
								Bitmap bm = PhotoResult.revitionImageSize(imagePath2);
								PhotoResult.bmp.add(bm);
								adapter.notifyDataSetChanged();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {}
			});
		}
		// Same handling for the third stored image.
		final String img3 = data.getActivity_img3();
		if(!TextUtils.isEmpty(img3)){
			mImageLoader.get(img3, new ImageListener() {
				
				@Override
				public void onResponse(ImageContainer mImageContainer, boolean arg1) {
					Bitmap bitMap = mImageContainer.getBitmap();
					if(bitMap != null){
						EGLoger.i("666", "保存图片3  url " + img3);
						ImageFileCache.getInstance().saveManyBitmap(bitMap, img3);
						String imagePath3 = ImageFileCache.getInstance().getImageFilePath(img3);
						if(imagePath3 != null){
							try {
								PhotoResult.drr.add(imagePath3);
								Bitmap bm = PhotoResult.revitionImageSize(imagePath3);
								PhotoResult.bmp.add(bm);
								adapter.notifyDataSetChanged();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static image lists before the screen is torn down, as clearImage describes.
		clearImage();
		super.onDestroy();
	}

}
