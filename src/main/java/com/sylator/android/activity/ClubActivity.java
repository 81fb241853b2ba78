/*
 * Lists venues in a pull-to-refresh grid and reloads them whenever the user changes a filter. The
 * filters are venue type, district, sort order and an all/bookable tab. Every filter handler
 * follows the same sequence: dismiss the popup, update the label, show the loading dialog, clear
 * the list with clearClubList, set one filter field, then call loadClubData. loadClubData builds
 * the query from the shared filter fields and sends a Volley GET request; the latest response is
 * parsed by parseAndShow into mRecommendClubList, which the grid adapter renders. Pull-up loads
 * the next page by sending the count of rows already held as an offset, and requestSeq makes sure
 * only the newest request's response is applied.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.PopupWindowAdapter;
import com.sylator.android.bean.City;
import com.sylator.android.dialog.ClubDialogActivity.Districtsinfo;
import com.sylator.android.bean.RecommendClub;
import com.sylator.android.bean.ShopStaff;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.common.PopupHelper;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体的夜店 <br/>
 */
public class ClubActivity extends Activity implements
		OnCheckedChangeListener {
	/**
	 * Used both as the log tag and as the tag that every Volley request here is sent with.
	 */
	private static final String TAG = ClubActivity.class.getSimpleName();

	private BaseApplication mApplication;
	private LayoutInflater mLayoutInflater;
	/**
	 * Renders mRecommendClubList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private CommonAdapter<RecommendClub> clubAdapter;
	
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	/**
	 * Mutated in place and never reassigned, because the adapter holds this same instance.
	 */
	private List<RecommendClub> mRecommendClubList = new ArrayList<RecommendClub>();
	private PopupWindow popupWindow;
	/**
	 * Reused for every list query; loadClubData resets its length before appending.
	 */
	private StringBuffer sbf = new StringBuffer();
	private RadioGroup mRadioGroup;
	private RadioButton allBtn,bookBtn;
	/**
	 * Sent as the isVerify query parameter: 0 on the all tab, 1 on the bookable tab.
	 */
	private int loadType = 0;
	
	private ImageLoader volleyImageLoade;
	private LoadingDialog dialog;
	/**
	 * Number of rows already received for the current filter set, sent as the once offset so that
	 * pull-up appends the next batch. clearClubList resets it to 0.
	 */
	private int once = 0;
	/**
	 * Sent as the type parameter. The popup sets it to 100, 3, 2 or 1, and it starts from the type
	 * intent extra with a default of 2.
	 */
	private int clubType;
	/**
	 * District filter; 0 matches the synthetic first entry that parseAreaJson adds and the reset
	 * done on the all tab.
	 */
	private int distinctId = 0;
	/**
	 * Sort code sent as mark: 4, 3, 2 or 1 from the sort popup, with 3 as the default and as the
	 * value the all tab restores.
	 */
	private int mark = 3;
	/**
	 * Side length in pixels of each staff avatar, computed in init from 50dp.
	 */
	private int size = 0;
	/**
	 * Incremented by each list request; a response whose captured number no longer equals this
	 * value is ignored.
	 */
	private int requestSeq = 0;
	/**
	 * Created lazily on the first tap of the more button and reused after that, unlike
	 * popupWindow.
	 */
	private PopupWindow dropMenuWindow;
	private ListView mPopDisplay;
	private View mPopView;
	private String[] mPopupWindowItems = {"地图显示","搜索" };

	private TextView areaText,typeText,sortText;
	private View areaLayout,typeLayout,sortLayout,backBtn,moreBtn;
	private View emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mApplication = (BaseApplication) getApplication();
		// The dialog is shown before the first request is sent, and init must run before
		// loadClubData because it sets clubType and the image loader.
		showDialog();
		init();
		initView();
		loadClubData();		
	}

	private void init() {
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
				.getDisplayMetrics());
		volleyImageLoade = VolleySingleton.getInstance(this).getImageLoader();
		// Without a type extra the first load uses type 2, the value the bar button also sets.
		clubType = getIntent().getIntExtra("type", 2);
	}

	private void initView() {
		/*
		 * 初始化 更多 菜单
		 */
		mPopView = mLayoutInflater.inflate(R.layout.storage_popupwindow, null);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.popupwindow_display);
		// Both options dismiss the menu first. Position 0 copies the loaded rows into the
		// application-wide list and passes the current filters to the map screen. Position 1 opens
		// search with no extras.
		mPopDisplay.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				dropMenuWindow.dismiss();
				Intent intent = new Intent();
				switch (position) {
				case 0:{
					// addAll appends to whatever the application list already holds.
					mApplication.recommendClubList.addAll(mRecommendClubList);
					intent.setClass(ClubActivity.this, FindClubMapActivity.class);
					intent.putExtra("type", clubType);
					intent.putExtra("distinctId", distinctId);
					intent.putExtra("mark", mark);
					intent.putExtra("loadType", loadType);
					startActivity(intent);
					overridePendingTransition(R.anim.in_uptodown, 0);
					break;
				}
		 	    case 1:
		 	    	intent.setClass(ClubActivity.this, SearchClubActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.dialog_enter, 0);
		 	    	break;
				default:
					break;
				}
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.club_radiogroup);
		allBtn = (RadioButton) findViewById(R.id.all_club);
		bookBtn = (RadioButton) findViewById(R.id.book_club);
		
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClubActivity.this.finish();
			}
		});
		moreBtn = findViewById(R.id.club_more);
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowAdapter adapter = new PopupWindowAdapter(ClubActivity.this,mPopupWindowItems);
				mPopDisplay.setAdapter(adapter);
				// The adapter is rebuilt on every tap. The window itself is built once, a third of
				// the screen wide, and a second tap closes it instead of reopening it.
				if (dropMenuWindow == null) {
					dropMenuWindow = new PopupWindow(mPopView,BaseApplication.mScreenWidth / 3, LayoutParams.WRAP_CONTENT, true);
					dropMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
				}
				if (dropMenuWindow.isShowing()) {
					dropMenuWindow.dismiss();
				}else {
					dropMenuWindow.showAsDropDown(v, 0, -10);
				}
			}
		});
		areaLayout = findViewById(R.id.nightClub_area);
		typeLayout = findViewById(R.id.nightClub_type);
		sortLayout = findViewById(R.id.nightClub_sort);
		areaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final View contentView = mLayoutInflater.inflate(R.layout.club_area_item, null);
				TextView titleText = (TextView) contentView.findViewById(R.id.title);
				titleText.setText("区域选择");
				// The district request is asynchronous, so the popup opens at once with only its
				// title and gets its buttons when the response arrives.
				getDistrictsinfoByCode(contentView);
				showPopuWindow(v,contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
		typeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final View contentView = mLayoutInflater.inflate(R.layout.club_type_pop, null);
				// Each type button follows the shared filter sequence. Clearing before loading
				// resets once, so the request starts from the first row.
				showPopuWindow(v,contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				Button allBtn = (Button) contentView.findViewById(R.id.findclub_all);
				allBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						typeText.setText(R.string.type_all);
						showDialog();
						clearClubList();
						clubType = 100;
						loadClubData();
					}
				});
				Button nightBtn = (Button) contentView.findViewById(R.id.findclub_nightclub);
				nightBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						typeText.setText(R.string.type_night);
						showDialog();
						clearClubList();
						clubType = 3;
						loadClubData();
					}
				});
				Button barBtn = (Button) contentView.findViewById(R.id.findclub_bar);
				barBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						typeText.setText(R.string.type_bar);
						showDialog();
						clearClubList();
						clubType = 2;
						loadClubData();
					}
				});
				Button ktvBtn = (Button) contentView.findViewById(R.id.findclub_ktv);
				ktvBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						typeText.setText(R.string.type_ktv);
						showDialog();
						clearClubList();
						clubType = 1;
						loadClubData();
					}
				});
			}
		});
		sortLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sort choices map to mark values 4, 3, 2 and 1, and each one reloads from the
				// first row using the shared filter sequence.
				final View contentView = mLayoutInflater.inflate(R.layout.club_sort_pop, null);
				View nearest = contentView.findViewById(R.id.nearest);
				View evaluation = contentView.findViewById(R.id.evaluation);
				View popular = contentView.findViewById(R.id.popular);
				View recently_updated = contentView.findViewById(R.id.recently_updated);
				nearest.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						sortText.setText(R.string.sort_nearest);
						showDialog();
						clearClubList();
						mark = 4;
						loadClubData();
					}
				});
				evaluation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						sortText.setText(R.string.sort_evaluation);
						showDialog();
						clearClubList();
						mark = 3;
						loadClubData();
					}
				});
				popular.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						sortText.setText(R.string.sort_popular);
						showDialog();
						clearClubList();
						mark = 2;
						loadClubData();
					}
				});
				recently_updated.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						sortText.setText(R.string.sort_recently_updated);
						showDialog();
						clearClubList();
						mark = 1;
						loadClubData();
					}
				});
				showPopuWindow(v,contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
		
		areaText = (TextView) findViewById(R.id.areaText);
		typeText = (TextView) findViewById(R.id.typeText);
		sortText = (TextView) findViewById(R.id.sortText);
		// The tab listener is registered only after areaText and sortText are assigned, because
		// onCheckedChanged writes to them.
		mRadioGroup.setOnCheckedChangeListener(this);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.clubGridView);
		mPullToRefreshGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// The item comes from the adapter view, so its id and name match the tapped cell
				// and are passed to the detail screen.
				RecommendClub mRecommendClub = (RecommendClub) adapter.getItemAtPosition(position);
				int id = mRecommendClub.getId();
				String shopName = mRecommendClub.getShopName();
				Intent intent = new Intent(ClubActivity.this, NightClubInfoActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("shopName", shopName);
				startActivity(intent);
			}
		});
		mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down starts over with an offset of 0, while pull-up sends the current
				// offset and appends.
				clearClubList();
				loadClubData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadClubData();
			}
		});
		mGridView = mPullToRefreshGridView.getRefreshableView();
		clubAdapter = getCommonAdapter();
		// The adapter goes on the inner GridView from getRefreshableView, whereas the item click
		// listener above is set on the pull-to-refresh wrapper.
		mGridView.setAdapter(clubAdapter);
	}
	
	/**
	 * Binds one venue per cell. Because cells are recycled, every view is set on each bind,
	 * including hiding the flag icons and clearing the staff avatars.
	 */
	private CommonAdapter<RecommendClub> getCommonAdapter() {
		CommonAdapter<RecommendClub> adapter = new CommonAdapter<RecommendClub>(
				this, mRecommendClubList,
				R.layout.home_grid_item) {

			@Override
			public void setViewValue(ViewHolder helper, RecommendClub item) {
				helper.setNetworkImage(R.id.grid_item_avatar, item.getLogo(),R.drawable.loding_area);
				String shopName = item.getShopName();
				// Names longer than 9 characters are cut: a 12-character name shows its first 9
				// characters followed by "...".
				if (shopName.length() > 9) {
					shopName = shopName.substring(0, 9) + "...";
				}
				
				String isSeat = item.getIsSeat();
				// Each flag icon is shown only for the exact string "1". Any other value,
				// including the empty string that optString returns for a missing key, sets it to
				// GONE.
				if("1".equals(isSeat)){
					helper.getView(R.id.v_ico).setVisibility(View.VISIBLE);
					helper.getView(R.id.v_ico).setBackgroundResource(R.drawable.seat_choice);
				} else {
					helper.getView(R.id.v_ico).setVisibility(View.GONE);
				}
				
				String isBook = item.getIsBook();
				if("1".equals(isBook)){
					helper.getView(R.id.d_ico).setVisibility(View.VISIBLE);
					helper.getView(R.id.d_ico).setBackgroundResource(R.drawable.ico_d);
				} else {
					helper.getView(R.id.d_ico).setVisibility(View.GONE);
				}
				
				String isUnsub = item.getIsUnsub();
				if("1".equals(isUnsub)){
					helper.getView(R.id.t_ico).setVisibility(View.VISIBLE);
					helper.getView(R.id.t_ico).setBackgroundResource(R.drawable.ico_t);
				}else{
					helper.getView(R.id.t_ico).setVisibility(View.GONE);
				}
				
				helper.setText(R.id.grid_item_name, shopName);
				helper.setText(R.id.address_item, item.getAddress());
				helper.setText(R.id.distance_item, item.getDistance());
				helper.setRatingBar(R.id.club_star, item.getStar());
				// A price of null or "0" shows as an empty string rather than a zero.
				helper.setText(R.id.cast_price, (item.getPrice() != null && !item.getPrice().equals("0")) ? item.getPrice() : "");

				LinearLayout staffLayout = (LinearLayout) helper.getView(R.id.staff_layout);
				// Clearing first prevents a recycled cell from keeping avatars from the venue it
				// showed before.
				staffLayout.removeAllViews();
				List<ShopStaff> list = item.getStaffList();
				for (ShopStaff s : list) {
					NetworkImageView imageView = (NetworkImageView) mLayoutInflater.inflate(R.layout.home_staff_item, null);
					imageView.setDefaultImageResId(R.drawable.staff_default);
					imageView.setErrorImageResId(R.drawable.staff_default);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageUrl(s.getAvatarSmallUrl(), volleyImageLoade);
					// Each avatar is size by size pixels with a 5px gap on its right, so three
					// avatars at 150px take 465px.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					params.rightMargin = 5;
					imageView.setLayoutParams(params);
					staffLayout.addView(imageView);
				}
			}
		};
		return adapter;
	}

	/**
	 * Builds the list query from the current filter fields. Under GPS location the city id is sent
	 * as 0, with the current coordinates still attached.
	 */
	private void loadClubData() {
		sbf.setLength(0);
		sbf.append("https://m.api.clubfinder.example/v1.0.5/shop/category");
		sbf.append("?type=" + clubType);
		if (Constants.isGPSLocation) {
			sbf.append("&cityId=0");
		}else {
			sbf.append("&cityId=" + Constants.currentCityInfo.getId());
		}
		sbf.append("&lat=" + Constants.currentCityInfo.getLat());
		sbf.append("&lng=" + Constants.currentCityInfo.getLng());
		sbf.append("&pageNum=" + Constants.pageNumber);
		// once is the row offset: after two pages of 20 rows it is 40, so the next pull-up asks
		// for rows after the first 40.
		sbf.append("&once=" + once);
		sbf.append("&distinctId=" + distinctId);
		sbf.append("&mark=" + mark);
		sbf.append("&isVerify=" + loadType);
		loadClubData(sbf.toString());
	}
	
	/**
	 * Appends the extra parameters that NetTool derives from the finished URL, then sends a GET
	 * tagged with TAG.
	 */
	private void loadClubData(String url) {
		String requestUrl = url + NetTool.getEGExtraParams(url);
		// Captured per request. For example, if filter changes send requests 3 and then 4, a late
		// reply to request 3 is discarded and does not touch the dialog, the refresh state or the
		// list.
		final int seq = ++requestSeq;
		final JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, requestUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (seq != requestSeq) {
							return;
						}
						hideDialog();
						mPullToRefreshGridView.onRefreshComplete();
						parseAndShow(response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors only end the loading state; the list stays as it was and no
						// message is shown.
						if (seq != requestSeq) {
							return;
						}
						hideDialog();
						mPullToRefreshGridView.onRefreshComplete();
					}
				});
		VolleySingleton.getInstance(this).executeRequest(request,TAG);
	}

	/**
	 * Appends the venues in the data array to the list and refreshes the grid; a JSONException
	 * stops parsing and is only printed.
	 */
	private void parseAndShow(JSONObject response) {
		try {
			JSONArray dataArray = response.getJSONArray("data");
			if (dataArray != null) {
				int len = dataArray.length();
				// The offset is increased before the empty check, so once is 0 there only when no
				// rows were held before and none arrived now; an empty later page does not show
				// the empty view.
				once += len;
				if (len == 0 && once == 0) {
					showEmptyPage();
				}
				for (int i = 0; i < len; i++) {
					JSONObject item = dataArray.getJSONObject(i);
					String id = item.getString("id");
					String shopName = item.getString("shopName");
					String logo = item.getString("logo");
					String isVerify = item.getString("isVerify");
					String isReserve = item.getString("isReserve");
					String isUnsub = item.getString("isUnsub");
					String star = item.getString("star");
					String address = item.getString("address");
					String distance = item.getString("distance");
					// price, isSeat and isBook are read with optString and become empty strings
					// when absent, while the other keys must be present or getString throws.
					String price = item.optString("price");
					String lat = item.getString("lat");
					String lng = item.getString("lng");
					String isSeat = item.optString("isSeat");
					String isBook = item.optString("isBook");
					
					RecommendClub mRecommendClub = new RecommendClub();
					mRecommendClub.setId(Integer.parseInt(id));
					mRecommendClub.setShopName(shopName);
					mRecommendClub.setLogo(logo);
					mRecommendClub.setIsVerify(isVerify);
					mRecommendClub.setIsReserve(isReserve);
					mRecommendClub.setIsUnsub(isUnsub);
					mRecommendClub.setStar(Float.valueOf(star));
					mRecommendClub.setAddress(address);
					mRecommendClub.setDistance(distance);
					mRecommendClub.setLat(lat);
					mRecommendClub.setLng(lng);
					mRecommendClub.setPrice(price);
					mRecommendClub.setIsSeat(isSeat);
					mRecommendClub.setIsBook(isBook);
					
					List<ShopStaff> staffList = new ArrayList<ShopStaff>();
					// staffList is read as a string and parsed again into an array.
					JSONArray array = new JSONArray(item.getString("staffList"));
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj = array.getJSONObject(j);
						String staffId = obj.getString("staffId");
						String staffAvatar = obj.getString("staffAvatar");
						ShopStaff staff = new ShopStaff();
						staff.setId(Integer.parseInt(staffId));
						staff.setAvatarSmallUrl(staffAvatar);
						staffList.add(staff);
					}
					mRecommendClub.setStaffList(staffList);
					mRecommendClubList.add(mRecommendClub);
				}
				clubAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The all tab resets loadType, district and sort to their defaults and restores both labels.
	 * The bookable tab changes only loadType and keeps the district and sort already chosen.
	 * Neither tab changes clubType.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.all_club:
				allBtn.setTextColor(getResources().getColor(R.color.txt_rose));
				bookBtn.setTextColor(getResources().getColor(R.color.white));
				clearClubList();
				showDialog();
				loadType = 0;
				distinctId = 0;
				mark = 3;
				areaText.setText("全部");
				sortText.setText(R.string.sort_evaluation);
				loadClubData();
				break;
			case R.id.book_club:
				allBtn.setTextColor(getResources().getColor(R.color.white));
				bookBtn.setTextColor(getResources().getColor(R.color.txt_rose));
				clearClubList();
				showDialog();
				loadType = 1;
				loadClubData();
				break;
		}
	}
	
	/**
	 * Creates a new dialog whenever the previous one was cleared by hideDialog.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.show();
	}

	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			// Setting the field to null after dismissing means the next showDialog builds a fresh
			// dialog.
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Empties the shared list, hides the empty view and sets the offset back to 0, so the next
	 * load fetches the first page.
	 */
	private void clearClubList() {
		if (mRecommendClubList != null) {
			mRecommendClubList.clear();
			clubAdapter.notifyDataSetChanged();
		}
		if (emptyView != null) 
			emptyView.setVisibility(View.GONE);
		once = 0;
	}

	/**
	 * A new window replaces popupWindow on each call, and the item handlers dismiss it through
	 * that field.
	 */
	private void showPopuWindow(View parentView,View contentView,int paramWidth,int paramHeight) {
		popupWindow = PopupHelper.newBasicPopupWindow(this, getWindow(),paramWidth, paramHeight);
		popupWindow.setContentView(contentView);
		int totalHeight = BaseApplication.mScreenHeight;
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// Opens downward when the anchor's top is in the upper half of the screen: on a 1920px
		// screen, an anchor at y=300 is below 960 and drops down, while one at y=1500 uses the
		// quick-action placement.
		if (location[1] < (totalHeight / 2.0)) {
			popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
			popupWindow.showAsDropDown(parentView);
		} else {
			PopupHelper.showLikeQuickAction(popupWindow, contentView, parentView,
					getWindowManager(), 0, 0);
		}
		// On dismiss the activity window's alpha is set back to 1.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * The empty view is inflated once and reused; clearClubList hides it again before the next
	 * load.
	 */
	private void showEmptyPage() {
		int type = clubType;
		String title = "暂无数据";
		if (emptyView == null) {
			emptyView = mLayoutInflater.inflate(R.layout.default_error, null);
		}
		emptyView.setVisibility(View.VISIBLE);
		((TextView) emptyView.findViewById(R.id.message)).setText(title);
		mPullToRefreshGridView.setEmptyView(emptyView);
	}
	
	/**
	 * 根据当前城市的id,得到相应的所有区域 
	 */
	private void getDistrictsinfoByCode(final View contentView) {
		// Asks for the districts of the current city, with city id 0 under GPS location, just as
		// loadClubData does, and fills the given popup view when the reply arrives.
		City city = Constants.currentCityInfo;
		int code = city.getId(); 
		String url ;
		if (Constants.isGPSLocation) {
			url = "https://m.api.clubfinder.example/v1.0.5/area/districtsinfo?cityId=0" + "&lat=" + city.getLat() + "&lng=" + city.getLng();
		}else {
			url = "https://m.api.clubfinder.example/v1.0.5/area/districtsinfo?cityId=" + code  + "&lat=" + city.getLat() + "&lng=" + city.getLng();
		}
		String s = url + NetTool.getEGExtraParams(url);
		final JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, s, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseAreaJson(response,contentView);
					}
				}, new ErrorListener() {
					// Failures are ignored, so the popup keeps only its title.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleySingleton.getInstance(this).executeRequest(request,TAG);
	}
	
	/**
	 * Builds the district list for the popup; any exception stops it, so no buttons are added.
	 */
	private void parseAreaJson(JSONObject response,View contentView) {
		try {
			JSONArray arrays = response.getJSONArray("data");
			List<Districtsinfo> infoList = new ArrayList<Districtsinfo>();
			// The synthetic first entry has id 0, so choosing it clears the district filter.
			Districtsinfo first = new Districtsinfo();
			first.setId(0);
			first.setDistrict("全部");
			infoList.add(first);
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject item = arrays.getJSONObject(i);
				Districtsinfo infos = new Districtsinfo();
				infos.setId(Integer.parseInt(item.getString("id")));
				infos.setDistrict(item.getString("district"));
				infoList.add(infos);
			}
			addContendIntoView(infoList,contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out one button per district in an absolutely positioned RelativeLayout with three
	 * columns, then adds that layout to the popup's top_layout.
	 */
	@SuppressWarnings("deprecation")
	private void addContendIntoView(List<Districtsinfo> list,View contentView) {
		int width = BaseApplication.mScreenWidth;
		int size = list.size();
		RelativeLayout layout = new RelativeLayout(this);
		Button[] Btn = new Button[size];
		// three buttons per row; j is the current row
		for (int i = 0, j = -1; i <= size - 1; i++) {
			Btn[i] = new Button(this);
			final Districtsinfo info = list.get(i);
			Btn[i].setId(info.getId());
			Btn[i].setText(info.getDistrict());
			Btn[i].setTag(info);
			Btn[i].setMaxLines(2);
			Btn[i].setEllipsize(TextUtils.TruncateAt.END);
			Btn[i].setBackgroundResource(R.drawable.bg_pop_btn);
			ColorStateList csl=getResources().getColorStateList(R.color.pop_btn_txt_color);
			if(csl!=null){
				Btn[i].setTextColor(csl);
			}
			Btn[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read from the tag and the label from the captured info; both refer
					// to the same entry.
					Districtsinfo d = (Districtsinfo) v.getTag();
					distinctId = d.getId();
					popupWindow.dismiss();
					areaText.setText(info.getDistrict());
					showDialog();
					clearClubList();
					loadClubData();
				}
			});
			// Each button is a third of the screen width minus 80px: on a 1080px screen that is
			// 333px.
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width - 80) / 3, LayoutParams.WRAP_CONTENT);
			if (i % 3 == 0) {
				j++;
			}
			// j goes up at every multiple of 3, starting from -1, so row 0 begins at i=0. With a
			// 1080px screen, columns start at 10, 363 and 716px, and rows at 20, 145, 270px.
			btParams.leftMargin = ((width - 80) / 3 + 20) * (i % 3) + 10;
			btParams.topMargin = j * 125 + 20;
			layout.addView(Btn[i], btParams);
		}
		LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.top_layout);
		topLayout.addView(layout);
	}
	
	/**
	 * Hides the loading dialog and closes both popups, so no window stays attached after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideDialog();
		Log.i(TAG, "-----onDestroy-------");
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (dropMenuWindow != null) {
			dropMenuWindow.dismiss();
			dropMenuWindow = null;
		}
	}
}
