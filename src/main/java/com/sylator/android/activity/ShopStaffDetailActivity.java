/*
 * Shows one shop staff member's profile: each time the screen resumes it fetches that staff
 * member's detail JSON in a background task, builds a ShopStaff with its comment list, then fills
 * the header, rating, phone button, bottom action button, service icons and comment list on the UI
 * thread. onCreate reads shopId and staffId from the launching intent and wires views before
 * listeners. A failed load comes back as a null result, which onPostExecute turns into message -1
 * on the shared handler. userId and staff are written by the background task and later read by
 * click handlers.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ShopStaff;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous Handler subclass held in the handler field.
 */
@SuppressLint("HandlerLeak")
public class ShopStaffDetailActivity extends FragmentActivity {
	private LinearLayout back, select, comment_layout;
	private NetworkImageView staffPhoto;
	private TextView staffName, sroleNameText,tv_serviceDesc,  staffDesText,  person_text,
			book_text, staff_text;
	private RatingBar mRatingBar;// 评分
	private RelativeLayout personInfo, bookLayout;
	private ImageLoader imageLoader;
	private View staffPhone;
	private CommonListView mCommonListView;
	/**
	 * Backing list shared with listAdapter; onPostExecute replaces its contents in place and then
	 * notifies, so the adapter always works on this same instance.
	 */
	private List<ShopStaffComment> list = new ArrayList<ShopStaffComment>();
	private CommonAdapter<ShopStaffComment> listAdapter;
	private Intent gIntent;
	private ImageView person_image, book_image,order_ico,drinks_ico;
	/**
	 * staffId and shopId default to -1 when the extra is missing; userId is only set from the
	 * server response and is later passed to the friend-info and chat screens.
	 */
	private int staffId, userId, shopId,selectedTextColor,unselectedTextColor;
	/**
	 * Boxed value read from the intent and echoed back unchanged in the selection result.
	 */
	private Boolean isFromClub;
	private ShopStaff staff;
	private LayoutInflater mInflater;
	/**
	 * Pixel sizes computed once in onCreate and applied only to the empty-comments placeholder.
	 */
	private int emptyViewHeight,emptyMarginLeft;
	private String errMsg = null;
	/**
	 * When true, init reveals the select button that hands this staff choice back to the caller.
	 */
	private boolean isFromOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopstaff);
		mInflater = LayoutInflater.from(this);
		// applyDimension converts dp to pixels for the screen density; at density 2.0, 50dp gives
		// 100px and 16dp gives 32px, and the int cast drops any fraction.
		emptyViewHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());
		emptyMarginLeft=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics());
		gIntent = getIntent();
		shopId = gIntent.getIntExtra("shopId", -1);
		staffId = gIntent.getIntExtra("staffId", -1);
		isFromClub = gIntent.getBooleanExtra("isFromClub", false);
		isFromOrder = gIntent.getBooleanExtra("isFromOrder", false);
		// Pressed and normal colors that changeContent applies to the person label.
		selectedTextColor=getResources().getColor(R.color.bg_selected_color);
		unselectedTextColor=getResources().getColor(R.color.highlight_text_color);
		imageLoader = VolleySingleton.getInstance(this).getImageLoader();
		// Order matters: initView assigns the view fields that initEvents and init dereference, so
		// calling them first would hit null fields.
		initView();
		initEvents();
		init();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.shopStaff_back_layout);
		select = (LinearLayout) findViewById(R.id.close_btn);
		staffPhoto = (NetworkImageView) findViewById(R.id.staff_photo);
		staffName = (TextView) findViewById(R.id.staffName);
		mRatingBar = (RatingBar) findViewById(R.id.staff_ratingbar);
		staffPhone = findViewById(R.id.staff_phone);
		staff_text = (TextView) findViewById(R.id.staff_phone_text);
		sroleNameText = (TextView) findViewById(R.id.sroleName);
		order_ico=(ImageView) findViewById(R.id.order_ico);
		drinks_ico=(ImageView) findViewById(R.id.drinks_ico);
		tv_serviceDesc = (TextView) findViewById(R.id.serviceDescText);
		staffDesText = (TextView) findViewById(R.id.descriptionText);
		book_image = (ImageView) findViewById(R.id.book_image_send_msg);
		book_text = (TextView) findViewById(R.id.book_text_send_msg);
		person_image = (ImageView) findViewById(R.id.person_image);
		personInfo = (RelativeLayout) findViewById(R.id.user_info);
		person_text = (TextView) findViewById(R.id.foucs_text);
		bookLayout = (RelativeLayout) findViewById(R.id.book_layout);

		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		mCommonListView = (CommonListView) findViewById(R.id.comment_listView);

	
		// Each row binds only the commenter name, star rating and time; the parsed comment content
		// is not bound here.
		listAdapter = new CommonAdapter<ShopStaffComment>(this, list,
				R.layout.staff_comment_item) {
			@Override
			public void setViewValue(ViewHolder helper, ShopStaffComment item) {
				helper.setText(R.id.comment_name, item.getUserName());
				// The server sends the star value as a string, so it is converted to a float
				// before reaching the row's rating bar.
				float comment_star=NumFormatConvert.StrToFloat(item.getLevelStar());
				helper.setRatingBar(R.id.comment_ratingbar, comment_star);
				helper.setText(R.id.comment_time, item.getTime());
			}
		};
		mCommonListView.setAdapter(listAdapter);
		// Every row opens the same full comment screen for this staff member; the clicked position
		// is not passed on.
		mCommonListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ShopStaffDetailActivity.this, StaffCommentActivity.class);
				intent.putExtra("staffId", staffId);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, 0);
			}
		});
	}

	private void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// Returns RESULT_OK with isSelect true and the received isFromClub flag to whoever started
		// this screen for a result, then closes it.
		select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isSelect", true);
				data.putExtra("isFromClub", isFromClub);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// ACTION_DOWN highlights the label and navigates at once, ACTION_UP restores the normal
		// look; returning false passes each event on to the view's own handling.
		personInfo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeContent(2);
					// This check reads BaseApplication.PHPSESSID, a different field from the
					// UserPHPSESSID that isLogin reads.
					String PHPSESSID = BaseApplication.PHPSESSID;
					if(!TextUtils.isEmpty(PHPSESSID)) {
						Intent intent = new Intent(ShopStaffDetailActivity.this, BubbleFriendInfoActivity.class);
						intent.putExtra("id", userId);
						startActivity(intent);
					}else {
						Intent intent = new Intent(ShopStaffDetailActivity.this, LoginRegisterActivity.class);
						// Request code 0; onActivityResult only forwards to super, so this screen
						// does nothing with the login result.
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.dialog_enter, 0);
					}
	
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					changeContent(3);
					break;
				}
				return false;
			}
		});
	}

	private void init() {
		if (isFromOrder) {
			select.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created during construction on the UI thread, so messages are handled there. Code 2 shows a
	 * success dialog, 3 shows the text in msg.obj, -1 shows the parse-error toast, the listed
	 * server codes show errMsg, and 1007 opens login.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				new ToastDialog(ShopStaffDetailActivity.this,
						getString(R.string.txt_mineinfo_edit_success),
						1500, ShopStaffDetailActivity.this);

				break;
			case 3:
				// msg.obj must be set for this code, because toString is called on it directly.
				new ToastDialog(ShopStaffDetailActivity.this, msg.obj.toString(),
						1500, ShopStaffDetailActivity.this);
				break;
			//解析出错
			case -1:
				ToastHelper.showInfoToast(ShopStaffDetailActivity.this, getString(R.string.txt_errCode_jsonnull),
						1000);
				break;
					
			case 1000:
			case 1002:
			case 1004:
			case 1009:
			case 1010:	
			case 1029:
				new ToastDialog(ShopStaffDetailActivity.this, errMsg, 1500,ShopStaffDetailActivity.this);
				break;
			case 1007:
				Intent intent = new Intent(ShopStaffDetailActivity.this,
						LoginRegisterActivity.class);
				startActivityForResult(intent, 1);
				break;	
				
			case 1008:
				new ToastDialog(ShopStaffDetailActivity.this, errMsg, 1500,ShopStaffDetailActivity.this);
				break;
			}
		}
	};

	/**
	 * Fetches and parses the staff detail off the UI thread; onPostExecute then applies it on the
	 * UI thread.
	 */
	private class StaffDataLoadTask extends AsyncTask<String, Void, ShopStaff> {

		@Override
		protected ShopStaff doInBackground(String... params) {
			try {
				// params[0] is the URL built by loadData; the response is read as UTF-8 along with
				// the session id.
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000,ShopStaffDetailActivity.this);

				if (jsonResult != null) {
					// Each getInt and getString below throws JSONException when its key is
					// missing; the catch turns any such failure into a null result.
					JSONObject jsonObj = JSONUtils.getJSONObject(jsonResult,
							"data", null);
					// Written directly into the activity field from the background thread, so
					// later clicks can read it.
					userId = jsonObj.getInt("userId");
					String staffName = jsonObj.getString("staffName");
					String sroleName = jsonObj.getString("sroleName");
					String mobile = jsonObj.getString("mobile");
					String function = jsonObj.getString("function");
					String staffPhoto = jsonObj.getString("staffPhoto");
					String functionDes = jsonObj.getString("functionDes");
					String staffDes = jsonObj.getString("staffDes");
					String levelStar = jsonObj.getString("levelStar");
					String shopVerify = jsonObj.getString("shopVerify");
					// Only staffFunction is optional: when absent it becomes an empty string,
					// which equals neither "0" nor "1" in the button choice.
					String staffFunction = jsonObj.optString("staffFunction");

					// Also stored in the activity field, where _sendChatMsg reads it.
					staff = new ShopStaff();
					staff.setUserId(userId);
					staff.setId(staffId);
					staff.setStaffName(staffName);
					staff.setSroleName(sroleName);
					staff.setMobile(mobile);
					staff.setFunction(function);
					staff.setStaffPhoto(staffPhoto);
					staff.setFunctionDes(functionDes);
					staff.setStaffDes(staffDes);
					staff.setLevelStar(levelStar);
					staff.setShopVerify(shopVerify);
					staff.setStaffFunction(staffFunction);
					// Every comment entry must carry all six keys; one missing key fails the whole
					// load, not just that comment.
					JSONArray arrayData = jsonObj.getJSONArray("commentList");
					if (arrayData != null) {
						int len = arrayData.length();
						List<ShopStaffComment> mShopStaffCommentList = new ArrayList<ShopStaffComment>();
						for (int i = 0; i < len; i++) {
							JSONObject obj = arrayData.getJSONObject(i);
							ShopStaffComment comment = new ShopStaffComment();
							comment.setUserId(obj.getString("userId"));
							comment.setUserName(obj.getString("userName"));
							comment.setCommentId(obj.getString("commentId"));
							comment.setContent(obj.getString("content"));
							comment.setLevelStar(obj.getString("levelStar"));
							comment.setTime(obj.getString("time"));
							mShopStaffCommentList.add(comment);
						}
						staff.setmShopStaffCommentList(mShopStaffCommentList);
					}
					return staff;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread; a null result means no response or a parse failure.
		 */
		protected void onPostExecute(ShopStaff result) {
			if (result != null) {
				String photoUrl = result.getStaffPhoto();
				// The default image shows while the photo loads and when it cannot be fetched.
				staffPhoto.setDefaultImageResId(R.drawable.default_shop_staff_photo);
				staffPhoto.setImageUrl(photoUrl, imageLoader);

				staffName.setText(result.getStaffName());
				// The role label is only made visible when the role name is not blank after
				// trimming.
				if (!TextUtils.isEmpty(result.getSroleName().trim())) {
					sroleNameText.setVisibility(View.VISIBLE);
					sroleNameText.setText(result.getSroleName());
				}
				String levelStar = result.getLevelStar();
				float star = NumFormatConvert.StrToFloat(levelStar);
				mRatingBar.setRating(star);
				final String mobile = result.getMobile().trim();
				// The phone button appears only for a logged-in user when a mobile number exists;
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				if (isLogin() && !TextUtils.isEmpty(mobile)) {
					staffPhone.setVisibility(View.VISIBLE);
					staff_text.setVisibility(View.VISIBLE);
					staffPhone.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + mobile));
							startActivity(intent);
						}
					});
				}

				// 底部交互按钮的显示
				String shopVerify = result.getShopVerify();
				String staffFunction = result.getStaffFunction();
				// A verified shop ("1") with staffFunction "0" gets seat booking; shopVerify "0"
				// or staffFunction "1" gets contact. Other pairs, such as shopVerify "1" with an
				// empty staffFunction, match neither branch and leave the button at its layout
				// default with no listener.
				if ("1".equals(shopVerify) && "0".equals(staffFunction)) {
					// 选座预定
					book_image.setImageResource(R.drawable.book_bootom_normal);
					book_text.setText("选座预定");
					bookLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							if (isLogin()) {
								intent.setClass(ShopStaffDetailActivity.this,
										SeatBookActivity.class);
								intent.putExtra("shopId", shopId);
								intent.putExtra("isFrom", 4);
								intent.putExtra("isFromClub", true);
								intent.putExtra("staffId", staffId);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,
										0);
							} else {
								intent.setClass(ShopStaffDetailActivity.this,
										LoginRegisterActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.dialog_enter,
										0);
							}
						}
					});

				} else if ("0".equals(shopVerify) || "1".equals(staffFunction)) {
					// 发私信
					book_image
							.setImageResource(R.drawable.sendmsg_selector);
					book_text.setText("联系Ta");
					bookLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isLogin()) {
								sendMsg();
							} else {
								Intent intent = new Intent(
										ShopStaffDetailActivity.this,
										LoginRegisterActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.dialog_enter,
										0);
							}
						}
					});
				}
				String function=result.getFunction();
				// "1" shows the order icon, "2" the drinks icon, "3" both; these icons are only
				// ever made visible here, so icons shown by an earlier load stay visible.
				if("1".equals(function)){
					order_ico.setVisibility(View.VISIBLE);
				}else if("2".equals(function)){
					drinks_ico.setVisibility(View.VISIBLE);
				}else if("3".equals(function)){
					order_ico.setVisibility(View.VISIBLE);
					drinks_ico.setVisibility(View.VISIBLE);
				}
				tv_serviceDesc.setText(result.getFunctionDes());
				staffDesText.setText(result.getStaffDes());

				// loadData runs on every resume, so clearing first replaces the comments instead
				// of appending duplicates.
				list.clear();
				list.addAll(result.getmShopStaffCommentList());
				if(list.size()>0){
					listAdapter.notifyDataSetChanged();
				}else{
					// removeAllViews drops every child of comment_layout, the list view included,
					// and then adds the placeholder in their place.
					comment_layout.removeAllViews();
					View emptyView=mInflater.inflate(R.layout.home_staff_item_empty, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.height=emptyViewHeight;
					params.leftMargin=emptyMarginLeft;
					emptyView.setLayoutParams(params);
					((TextView)emptyView.findViewById(R.id.empty_text)).setText("暂无评价");
					comment_layout.addView(emptyView);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}

	public boolean isLogin() {
		// Login state for this screen is simply a non-empty UserPHPSESSID.
		return !TextUtils.isEmpty(BaseApplication.UserPHPSESSID);
	}

	private void sendMsg() {
		_sendChatMsg(); // 进入聊天页面
	}

	private void _sendChatMsg() {
		Intent intent = new Intent(ShopStaffDetailActivity.this, MessageWindowActivity.class);
		// Does nothing until a load has succeeded and set staff.
		if(staff!=null) {
			intent.putExtra("id", userId);
			intent.putExtra("name", staff.getStaffName());
			intent.putExtra("url", staff.getStaffPhoto());
			startActivity(intent);
		}
	}
	
	/**
	 * 2 gives the pressed look, 3 the normal look; any other value changes nothing.
	 */
	private void changeContent(int status) {
		switch (status) {
		case 2:
			person_image.setBackgroundResource(R.drawable.icon_person_sel);
			person_text.setTextColor(selectedTextColor);
			break;
		case 3:
			person_image.setBackgroundResource(R.drawable.icon_person);
			person_text.setTextColor(unselectedTextColor);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics library can time this page.
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onEventDuration(this, "6","顾问",50);
		// Loading on every resume means returning from login, chat or booking refreshes the
		// profile.
		loadData();
	}

	private void loadData() {
		// Without a staffId extra no request is made, and the screen keeps its layout defaults.
		if (staffId != -1) {	
			// shopId is sent as received, so it is -1 when the extra was missing.
			String url = "https://m.api.venueapp.example" + "/v1.0.5/staff/staffdetail?" + "shopId="
					+ shopId + "&" + "staffId=" + staffId;
			new StaffDataLoadTask().execute(url);
		}
	}

}
