/*
 * Shows the details of one venue inside NightClubInfoActivity, whose intent supplies the shop id.
 * Each onResume fetches the venue JSON with Volley, and parseData fills the name, badges, activity
 * banner, rating, address, parking, remark, image and a row of staff avatars. Click handlers open
 * related screens, share through OnekeyShare, and toggle the collected state with RecommendSend,
 * opening the login screen first when no user is signed in. The hasCollect flag is set from the
 * server's collectTag, flipped by storeClub, and posted through EventBus when the back button
 * closes the activity.
 */
package com.sylator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.ClubNoticeActivity;
import com.sylator.android.activity.EvaluationActivity;
import com.sylator.android.activity.FavoritesActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.activity.NightClubInfoActivity;
import com.sylator.android.activity.ShopStaffDetailActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.task.RecommendSend;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightClubInfoFragment extends Fragment {
	private static String TAG = NightClubInfoFragment.class.getSimpleName();
	private View view;
	/**
	 * Stays -1 when the intent has no "id" extra; init then skips the network load entirely.
	 */
	private int shopId = -1;
	/**
	 * Set from the response; -1 until the first load, and 0 means the venue has no activity, which
	 * hides the banner.
	 */
	private int activityId = -1;
	private LinearLayout activityLayout;
	private TextView activityContent;
	private TextView clubIntroduction, addressText, carportText, remarkText;
	private LinearLayout remarkLayout;
	private TextView friendCommentsText;
	private LinearLayout headImageListLayout;
	private TextView staffText;
	private LinearLayout staffImageLayout;
	private ImageLoader mImageLoader;
	private ImageView shopImageView;
	private RatingBar mRatingbar;
	private TextView activityCount;
	private TextView shop_nameText;
	private TextView shop_type;
	private TextView work_time;
	private TextView orderCountText;
	private TextView minPriceText;
	private ImageView authen;
	private ImageView support_book;
	private ImageView unsub;
	/**
	 * Whether the current user has collected this venue; storeClub reads it to decide which way to
	 * toggle, and the back button reports it.
	 */
	private boolean hasCollect = false;
	private Button storeBtn;
	private LinearLayout backBtn, shareBtn;
	private NightClubInfoActivity nightClubInfoActivity;
	private Intent gIntent;
	/**
	 * Empty until parseData succeeds, so sharing before the first response sends an empty link.
	 */
	private String mShareUrl = "";
	private String is_verify;
	private String isSeat;
	private String isBook;
	/**
	 * Carries the requested toggle from storeClub into its async callback: 1 asks to collect, 0
	 * asks to cancel.
	 */
	private int mark = 0;
	public static final String DESCRIPTOR = "com.sylator.share";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment can only be hosted by NightClubInfoActivity; any other host
		// throws ClassCastException here.
		nightClubInfoActivity = (NightClubInfoActivity) getActivity();
		gIntent = nightClubInfoActivity.getIntent();
		shopId = gIntent.getIntExtra("id", -1);

		mImageLoader = VolleySingleton.getInstance(getActivity()).getImageLoader();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_nightclub_info, container, false);
		activityLayout = (LinearLayout) view.findViewById(R.id.activity_layout);
		activityContent = (TextView) view.findViewById(R.id.activity_content);
		shopImageView = (ImageView) view.findViewById(R.id.shopImage);
		clubIntroduction = (TextView) view.findViewById(R.id.club_introduction);
		addressText = (TextView) view.findViewById(R.id.addressText);
		carportText = (TextView) view.findViewById(R.id.carportText);
		remarkText = (TextView) view.findViewById(R.id.remark);
		remarkLayout = (LinearLayout) view.findViewById(R.id.remark_layout);
		evaluationLayout = (Button) view.findViewById(R.id.evaluation);
		friendCommentsText = (TextView) view.findViewById(R.id.friendCommentsText);
		backBtn = (LinearLayout) view.findViewById(R.id.back_btn);
		shareBtn = (LinearLayout) view.findViewById(R.id.share_btn);
		mRatingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		headImageListLayout = (LinearLayout) view.findViewById(R.id.wine_adviser_grid_display);
		storeBtn = (Button) view.findViewById(R.id.store_btn);
		staffText = (TextView) view.findViewById(R.id.staff_text);
		staffImageLayout = (LinearLayout) view.findViewById(R.id.staff_imageLayout);
		activityCount = (TextView) view.findViewById(R.id.activity_count);
		shop_nameText = (TextView) view.findViewById(R.id.shop_name);
		shop_type = (TextView) view.findViewById(R.id.shop_type);
		work_time = (TextView) view.findViewById(R.id.work_time);
		orderCountText = (TextView) view.findViewById(R.id.orderCountText);
		minPriceText = (TextView) view.findViewById(R.id.minPriceText);
		authen = (ImageView) view.findViewById(R.id.authen);
		support_book = (ImageView) view.findViewById(R.id.support_book);
		unsub = (ImageView) view.findViewById(R.id.unsub);
		// Listeners are attached only after every view above is looked up, since initEvents
		// dereferences them directly.
		initEvents();
		
		return view;
	}

	private Button evaluationLayout;

	protected void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is finished first, then the current collection state is posted on
				// the default EventBus, addressed through setFilterReceiverClass to
				// FavoritesActivity.
				nightClubInfoActivity.finish();
				EventBusFlag mEventBusFlag = new EventBusFlag("");
				mEventBusFlag.setFilterReceiverClass(FavoritesActivity.class);
				mEventBusFlag.addContent(hasCollect);
				EventBus.getDefault().post(mEventBusFlag);

			}
		});
		activityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(nightClubInfoActivity, ClubNoticeActivity.class);
				intent.putExtra("shopId", shopId);
				// Passes activityId as loaded; before any response arrives this is still -1.
				intent.putExtra("activityId", activityId);
				intent.putExtra("authen", is_verify);
				getActivity().startActivity(intent);
			}
		});

		evaluationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(nightClubInfoActivity, EvaluationActivity.class);
				intent.putExtra("shopId", shopId);
				nightClubInfoActivity.startActivity(intent);

			}
		});
		storeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null mineInfo counts as signed in; otherwise login is opened with request
				// code 1, which onActivityResult uses to retry storeClub.
				if (BaseApplication.mineInfo != null) {
					storeClub();
				} else {

					Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showShare(false, null, false);

			}
		});
	}

	private void storeClub() {

		// Inverts the current state: a collected venue sends mark 0 to cancel, an uncollected one
		// sends mark 1 to collect.
		if (hasCollect) {
			mark = 0;
		} else {
			mark = 1;
		}
		String url = "https://m.api.sylator.com/v1.0.5/shop/collect?type=1&targetId=" + shopId + "&mark=" + mark;
		new RecommendSend() {
			@Override
			protected void onPostExecute(Integer result) {
			// Result 1 applies the toggle locally by reading mark again, so hasCollect and the
			// button drawable change only after the server agrees; 1007 opens login, and any other
			// result only shows a failure toast.
			switch (result) {
			case 1:
				if (mark == 0) {
					hasCollect = false;
					storeBtn.setBackgroundResource(R.drawable.store_normal);
					ToastHelper.showInfoToast(nightClubInfoActivity, "取消收藏", 1500);
				} else {
					hasCollect = true;
					storeBtn.setBackgroundResource(R.drawable.store_pressed);
					ToastHelper.showInfoToast(nightClubInfoActivity, "收藏成功", 1500);
					StatService.onEventDuration(getActivity(), "8", "收藏", 50);
				}
				break;
			case 1007:
				Intent intent = new Intent(nightClubInfoActivity, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				ToastHelper.showInfoToast(nightClubInfoActivity, "收藏失败", 1500);
				break;
			}
			}
		}.execute(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ToastHelper.showInfoToast(nightClubInfoActivity, "返回resultCode==" + resultCode, 1000);
		// Request code 1 comes from the store button's login redirect, so a successful login
		// retries the collect; any other successful result just reloads the venue data.
		if (requestCode == 1 && resultCode == LoginRegisterActivity.RESULT_OK) {
			storeClub();
		} else if (resultCode == LoginRegisterActivity.RESULT_OK) {
			String url = "https://m.api.sylator.com/v1.0.5/shop/nightclubsinfo?shopid=" + shopId;
			loadClubInfoData(url);
		}
	}

	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl(mShareUrl);
		// Joins the app name, shop name and share URL into one line; shopName comes from the host
		// activity, not from the response.
		oks.setText(getString(R.string.app_name) + "--" + nightClubInfoActivity.shopName+"  "+mShareUrl+"  @"+nightClubInfoActivity.shopName+"(分享来自"+getString(R.string.app_name)+")");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mShareUrl);
		// The current city's coordinates are narrowed from double to float because the share API
		// takes floats.
		double latD = Constants.currentCityInfo.getLat();
		double lngD = Constants.currentCityInfo.getLng();
		oks.setLatitude((float) latD);
		oks.setLongitude((float) lngD);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();

		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		oks.show(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onEventDuration(getActivity(), "4", "夜店", 50);
		// Reloads on every resume, so returning from login, evaluation or notice screens shows
		// fresh data; parseData must therefore tolerate running many times.
		init();

	}

	private void init() {
		if (shopId != -1) {
			String url = "https://m.api.sylator.com/v1.0.5/shop/nightclubsinfo?shopid=" + shopId;
			loadClubInfoData(url);
		}
	}

	private void loadClubInfoData(String url) {
		// Extra query parameters from NetTool are computed from the base URL and appended after
		// it.
		String mUrl = url + NetTool.getEGExtraParams(url);
		VolleySingleton.getInstance(nightClubInfoActivity).executeRequest(
				new JsonObjectRequest(Request.Method.GET, mUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parseData(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Content-Type", "application/x-www-form-urlencoded");
						// Sends the session id held in BaseApplication as a cookie, so the request
						// carries the user's session.
						params.put("Cookie", "PHPSESSID=" + BaseApplication.PHPSESSID);
						return params;
					}

				}, TAG);
	}

	private void parseData(JSONObject response) {
		try {
			// With org.json, getString, getInt and getJSONObject throw JSONException on a missing
			// key, so parsing stops at the first absent field and only the fields set before it
			// are shown.
			JSONObject dataObj = response.getJSONObject("data");
			if (dataObj != null) {
				shop_nameText.setText(nightClubInfoActivity.shopName);
				mShareUrl = dataObj.getString("shareUrl");
				is_verify = dataObj.getString("is_verify");
				isSeat = dataObj.getString("isSeat");
				isBook = dataObj.getString("isBook");
				// Copies verification and coordinates into the host activity so its other screens
				// can use them; x goes to lat and y to lng.
				nightClubInfoActivity.authen = is_verify;
				nightClubInfoActivity.lat = dataObj.getString("x");
				nightClubInfoActivity.lng = dataObj.getString("y");
				// Each badge is shown only for the exact string "1"; any other value, including
				// empty, hides it.
				if ("1".equals(isSeat)) {
					authen.setVisibility(View.VISIBLE);
				} else {
					authen.setVisibility(View.GONE);
				}
				if ("1".equals(isBook)) {
					support_book.setVisibility(View.VISIBLE);
				} else {
					support_book.setVisibility(View.GONE);
				}
				String is_unsub = dataObj.getString("is_unsub");
				if ("1".equals(is_unsub)) {
					unsub.setVisibility(View.VISIBLE);
				} else {
					unsub.setVisibility(View.GONE);
				}
				String shopType = dataObj.getString("shop_type");
				// Maps 1, 2 and 3 to KTV, bar and nightclub labels; any other number leaves the
				// label unchanged.
				if (!TextUtils.isEmpty(shopType)) {
					int shopTypeInt = Integer.parseInt(shopType);
					switch (shopTypeInt) {
					case 1:
						shop_type.setText(R.string.ktv_text);
						break;
					case 2:
						shop_type.setText(R.string.bar_text);
						break;
					case 3:
						shop_type.setText(R.string.nightclub_text);
						break;
					}
				}

				work_time.setText(dataObj.getString("business_hours"));
				orderCountText.setText(dataObj.getString("pre_order_count"));
				minPriceText.setText(dataObj.getString("price"));
				activityId = dataObj.getInt("activityId");
				if (activityId == 0) {
					activityLayout.setVisibility(View.GONE);
				} else {
					activityContent.setText(dataObj.getString("activityInfo"));
					activityLayout.setVisibility(View.VISIBLE);
					String activityCountStr = dataObj.getString("activityCount");
					// An activityCount of "12" is shown as "12人"; an empty value keeps the
					// previous text.
					if (!TextUtils.isEmpty(activityCountStr)) {
						activityCount.setText(activityCountStr + "人");
					}
				}
				int collectTag = dataObj.getInt("collectTag");
				// Only 0 and 1 update the state; any other tag leaves hasCollect and the button as
				// they were.
				switch (collectTag) {
				case 0:
					hasCollect = false;
					storeBtn.setBackgroundResource(R.drawable.store_normal);
					break;
				case 1:
					storeBtn.setBackgroundResource(R.drawable.store_pressed);
					hasCollect = true;
					break;
				}
				// Going through toString lets the rating be either a JSON number or a string, so
				// 4.5 and "4.5" both become 4.5f.
				mRatingbar.setRating(Float.valueOf(dataObj.get("star").toString()));
				String commentCount = dataObj.getString("commentCount");
				if (!TextUtils.isEmpty(commentCount)) {
					// The count is wrapped in a colored font tag, so "8" renders with 8
					// highlighted before the fixed suffix.
					friendCommentsText.setText(Html.fromHtml("<font color='#ff0087'>" + commentCount + "</font>人评价了"));
				}
				String clubIntroductionStr = dataObj.getString("description");
				if (!TextUtils.isEmpty(clubIntroductionStr)) {
					clubIntroduction.setText(clubIntroductionStr);
				}
				String address = dataObj.getString("address");
				if (!TextUtils.isEmpty(address)) {
					addressText.setText(address.trim());
				}
				String carPark = dataObj.getString("is_parking");
				// An empty value or "0" shows the provided text, "1" shows the none text, and any
				// other value leaves the field unchanged.
				if (!TextUtils.isEmpty(carPark) && !"0".equals(carPark)) {
					if ("1".equals(carPark)) {
						carportText.setText(R.string.car_park_none);
					}
				} else {
					// 有停车位
					carportText.setText(R.string.car_park_provided);
				}
				String remark = dataObj.getString("shop_remark");
				// The remark block is only made visible here and never hidden again, so it stays
				// shown once any load has filled it.
				if (!TextUtils.isEmpty(remark)) {
					remarkLayout.setVisibility(View.VISIBLE);
					remarkText.setText(remark);
					remarkText.setTextColor(0xffff0087);

				}

				// The default drawable is used both while loading and on error, so a failed image
				// still shows a placeholder.
				ImageLoader.ImageListener listenter = ImageLoader.getImageListener(shopImageView,
						R.drawable.shop_image_default, R.drawable.shop_image_default);
				mImageLoader.get(dataObj.getString("imageUrl"), listenter);

				JSONArray array = dataObj.getJSONArray("shop_staff");
				if (array != null) {
					int len = array.length();
					if (len > 0) {
						// Clearing first matters because this runs on every resume; without it the
						// avatars would be appended again each time.
						headImageListLayout.removeAllViews();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							// Captured as finals so each row's click listener opens the detail
							// screen for its own staff member.
							final String staffId = item.getString("staffId");
							final String staffName = item.getString("staffName");
							final String avatarUrl = item.getString("staffAvatar");
							View view = LayoutInflater.from(nightClubInfoActivity).inflate(
									R.layout.staff_head_item, null);
							NetworkImageView image = (NetworkImageView) view
									.findViewById(R.id.staff_image);
							image.setDefaultImageResId(R.drawable.staff_default);
							image.setImageUrl(avatarUrl, mImageLoader);

							TextView name = (TextView) view.findViewById(R.id.staff_name);
							name.setText(staffName);
							name.setGravity(Gravity.CENTER_HORIZONTAL);
							headImageListLayout.addView(view);
							image.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(nightClubInfoActivity,
											ShopStaffDetailActivity.class);
									intent.putExtra("shopId", shopId);
									// The staff id string is parsed to int and sent under both
									// "staffId" and "id"; a non-numeric id throws when tapped.
									intent.putExtra("staffId", Integer.parseInt(staffId));
									intent.putExtra("id", Integer.parseInt(staffId));
									intent.putExtra("shopName", nightClubInfoActivity.shopName);
									intent.putExtra("name", staffName);
									intent.putExtra("authen", is_verify);
									intent.putExtra("isFromClub", true);
									startActivity(intent);
								}
							});
						}
						staffImageLayout.setVisibility(View.VISIBLE);
					} else {

						// An empty staff list hides both the heading and the avatar row; a
						// non-empty list makes only the avatar row visible again.
						staffText.setVisibility(View.GONE);
						staffImageLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Lets the host activity read and overwrite the collected flag; setHasCollect changes only the
	 * flag, not the button drawable.
	 */
	public boolean getHasCollect() {
		return hasCollect;
	}

	public void setHasCollect(boolean hasCollect) {
		this.hasCollect = hasCollect;
	}

}
