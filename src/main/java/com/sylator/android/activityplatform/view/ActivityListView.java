/*
 * Runs an activity list screen with a pull-to-refresh list and two drop-down filters, one for area
 * and one for sort order. onCreate must run first, because it looks up every view and attaches
 * every listener that the other methods rely on. Taps, pulls and filter choices end in
 * loadActivityData, which builds a request URL from the shared areaId, sortType, offset, limit and
 * keyword fields and passes it to the presenter with a load-more flag. Results arrive through
 * initActivityListData, which replaces the list, and loadMoreActivityData, which appends to it;
 * initAreaData and initSortData fill the drop-downs. The isAreaList and isSortList flags track
 * which drop-down is open so that arrows and visibility stay in step.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignNextActivity;
import com.sylator.android.activityplatform.activity.SearchCampaignActivity;
import com.sylator.android.activityplatform.mode.ActivityAreaData;
import com.sylator.android.activityplatform.mode.ActivityData;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.mode.ActivitySortData;
import com.sylator.android.activityplatform.presenter.ActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoadDataView for a screen whose Context must be an EGActivity, because the
 * constructor casts it and every view lookup and navigation goes through that activity.
 */
public class ActivityListView implements LoadDataView {
	private PullToRefreshListView mListView;
	private CommonAdapter<ActivityData> mCommonAdapter;
	private CommonAdapter<ActivityAreaData> mCommonAreaAdapter;
	private CommonAdapter<ActivitySortData> mCommonSortAdapter;

	private LinearLayout btnCampaign;
	private LinearLayout btnSearchCampaign;

	// "区域"输入框、List
	private TextView areaTxt;
	private RelativeLayout areaLayout;
	private ListView areaListView;
	private RelativeLayout areaListLayout;

	// 筛选Txt
	private TextView sortTxt;
	// 筛选Layout
	private RelativeLayout sortLayout;
	// 筛选List
	private ListView sortListView;
	private RelativeLayout sortListLayout;

	private LinearLayout chooseLayout;
	private TextView areaBlankTxt;
	private TextView sortBlankTxt;

	private View campageEmpty;
	private TextView keyTxt;

	// 区域ID
	private int areaId = 0;
	// 筛选ID
	private int sortType = 0;
	// 默认参数
	private int offset = 0;// 偏移量
	/**
	 * offset is the paging cursor and always equals the number of rows loaded after a successful
	 * load; limit is the page size sent with every request.
	 */
	private int limit = 20;// 每次请求的数据量

	// 列表是否展开的标识
	private boolean isAreaList = false;
	/**
	 * Both flags record whether a drop-down is open, so a tap on its header knows whether to open
	 * or close it and which arrow to show.
	 */
	private boolean isSortList = false;

	/**
	 * Index of the sort row drawn highlighted; showSortContent also treats -1 as highlighting row
	 * 0.
	 */
	private int sortPosition = 0;
	private List<ActivityAreaData> areaList;
	private List<ActivitySortData> sortList;
	/**
	 * Stays null until initActivityListData first runs, so loadMoreActivityData and resetParams
	 * depend on that call having come first.
	 */
	private List<ActivityData> activityList;

	private Context mContext;
	private EGActivity mActivity;
	private ActivityPresenterImpl campaignPresenter;

	private ImageLoader mImageLoader;

	/**
	 * A null keyword leaves the keyword parameter out of the URL; a non-null keyword is
	 * URL-encoded and sent with every refresh, page and filter change.
	 */
	private String keyword = null;

	/**
	 * The cast throws ClassCastException if the context is not an EGActivity; the image loader is
	 * the shared Volley one, so its cache is shared across screens.
	 */
	public ActivityListView(Context context, ActivityPresenterImpl presenter) {
		mContext = context;
		mActivity = (EGActivity) context;
		campaignPresenter = presenter;
		mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
	}

	@Override
	public void onCreate() {
		initViews();
		initEvents();
	}

	/**
	 * Every field is taken from the activity's current layout, so setContentView with a layout
	 * holding these ids must already have run, or these fields are null and initEvents fails.
	 */
	private void initViews() {
		btnCampaign = (LinearLayout) mActivity
				.findViewById(R.id.campaign_list_back_layout);
		btnSearchCampaign = (LinearLayout) mActivity
				.findViewById(R.id.search_campaign_layout);
		mListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.campaign_list);
		areaLayout = (RelativeLayout) mActivity
				.findViewById(R.id.campaign_area_layout);
		areaTxt = (TextView) mActivity.findViewById(R.id.campaign_area_txt);
		sortTxt = (TextView) mActivity
				.findViewById(R.id.campaign_sort_txt);
		sortLayout = (RelativeLayout) mActivity
				.findViewById(R.id.campaign_sort_layout);

		areaListView = (ListView) mActivity
				.findViewById(R.id.campaign_choose_area_list);

		sortListView = (ListView) mActivity
				.findViewById(R.id.campaign_choose_sort_list);

		areaListLayout = (RelativeLayout) mActivity
				.findViewById(R.id.area_layout);
		areaBlankTxt = (TextView) mActivity
				.findViewById(R.id.area_blank_txt);
		sortListLayout = (RelativeLayout) mActivity
				.findViewById(R.id.sort_layout);
		sortBlankTxt = (TextView) mActivity
				.findViewById(R.id.sort_blank_txt);
		chooseLayout = (LinearLayout) mActivity
				.findViewById(R.id.campaign_choose_btn);
		campageEmpty = (View) mActivity.findViewById(R.id.campaign_empty);
		keyTxt = (TextView) mActivity.findViewById(R.id.txt_empty_middle);
	}

	private void initEvents() {
		btnCampaign.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		btnSearchCampaign.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mActivity.showActivity(mActivity,
						SearchCampaignActivity.class,
						2);
				// The click is counted only when the application's userClick tracker exists;
				// otherwise the search screen still opens without counting.
				if(EGApplication.getInstance().userClick!=null){
					EGApplication.getInstance().userClick
					.addClick(UserClickDefine.User_Click_Activi_Serch);
				}
			}
		});

		// 区域、筛选点击事件
		areaLayout.setOnClickListener(new MyOnclickListener());
		sortLayout.setOnClickListener(new MyOnclickListener());

		// 区域筛选ListView Item 点击事件
		AreaListOnItemclick mAreaListOnItemclick = new AreaListOnItemclick();
		areaListView.setOnItemClickListener(mAreaListOnItemclick);

		// 筛选 ListView Item 点击事件
		SortListOnItemclick mSortListOnItemclick = new SortListOnItemclick();
		sortListView.setOnItemClickListener(mSortListOnItemclick);

		// 下拉刷新、上拉加载活动数据
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadActivityData(false,keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadActivityData(true,keyword);
			}
		});

		// ListView Item 点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// PullToRefreshListView puts a header row ahead of the data, so list position 1
				// maps to activityList index 0.
				Bundle mBundle = new Bundle();
				mBundle.putString("activityId", String
						.valueOf(activityList.get(position - 1)
								.getActivity_id()));
				mActivity.showActivity(mActivity, DetailActivity.class,
						mBundle);
			}
		});

		// Tapping the blank area beneath the open area list closes it and puts back the down
		// arrow, the same as tapping the area header again.
		areaBlankTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaListLayout.setVisibility(View.GONE);
				areaListView.setVisibility(View.GONE);
				Drawable mDrawableRight = mActivity.getResources()
						.getDrawable(R.drawable.ic_arrow_down_black);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set to its minimum size first.
				mDrawableRight.setBounds(0, 0,
						mDrawableRight.getMinimumWidth(),
						mDrawableRight.getMinimumHeight());
				areaTxt.setCompoundDrawables(null, null,
						mDrawableRight, null);
				isAreaList = false;
			}
		});

		sortBlankTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortListLayout.setVisibility(View.GONE);
				sortListView.setVisibility(View.GONE);
				Drawable mDrawableRight = mActivity.getResources()
						.getDrawable(R.drawable.ic_arrow_down_black);
				mDrawableRight.setBounds(0, 0,
						mDrawableRight.getMinimumWidth(),
						mDrawableRight.getMinimumHeight());
				sortTxt.setCompoundDrawables(null, null,
						mDrawableRight, null);
				isSortList = false;
			}
		});

	}

	/**
	 * Replaces the whole list and handles three cases: a non-empty result shows the list, while an
	 * empty or null result shows the empty view with the keyword, if there is one.
	 */
	public void initActivityListData(List<ActivityData> data,String kword) {
		activityList = new ArrayList<ActivityData>();
		if (data != null) {
			if (data.size() > 0) {
				if(kword!=null){
					// A keyword search that returns rows is counted as a successful search, but
					// only when the click tracker exists.
					if(EGApplication.getInstance().userClick!=null){
						EGApplication.getInstance().userClick
						.addClick(UserClickDefine.User_Click_Activi_Serch_Success);
					}
				}
				activityList.addAll(data);
				int len = activityList.size();
				if (len == 0) {
					mListView.setMode(Mode.PULL_FROM_START);
				} else {
					// Mode BOTH turns on pull-up, so further pages can be requested after the
					// first one.
					mListView.setMode(Mode.BOTH);
				}
				// Sets the next page to start after the rows already loaded; for example, 20 rows
				// give offset 20, so the next pull-up asks for rows 20 to 39.
				offset = len;
				campageEmpty.setVisibility(View.GONE);
				chooseLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				// A new adapter is built around the new list on every full load.
				showActivityListContent();
			} else {
				campageEmpty.setVisibility(View.VISIBLE);
				chooseLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				if(kword!=null && !kword.isEmpty()){
					keyTxt.setVisibility(View.VISIBLE);
					// An empty result shows the keyword in quotes, for example "coffee" becomes
					// "\"coffee\"".
					keyTxt.setText("\""+kword+"\"");
				}   
				else{
					keyTxt.setVisibility(View.GONE);
				}
			}
		} else {
			campageEmpty.setVisibility(View.VISIBLE);
			chooseLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			if(kword!=null && !kword.isEmpty()){
				keyTxt.setVisibility(View.VISIBLE);
				// A null result shows the keyword without quotes, unlike the empty-list branch.
				keyTxt.setText(kword.toString());
			}
			else{
				keyTxt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * addAll throws NullPointerException on null input, and showAreaContent reads element 0, so an
	 * empty area list throws IndexOutOfBoundsException.
	 */
	public void initAreaData(List<ActivityAreaData> areaMData) {
		areaList = new ArrayList<ActivityAreaData>();
		areaList.addAll(areaMData);
		showAreaContent();
	}

	public void initSortData(List<ActivitySortData> data) {
		sortList = new ArrayList<ActivitySortData>();
		sortList.addAll(data);
		showSortContent();
	}

	/**
	 * Appends a page to the list the adapter already holds, so initActivityListData must have
	 * built both activityList and mCommonAdapter before this is called.
	 */
	public void loadMoreActivityData(List<ActivityData> data) {
		if (data != null) {
			if (data.size() > 0) {
				activityList.addAll(data);
				int len = activityList.size();
				offset = len;
				mCommonAdapter.notifyDataSetChanged();
			} else {
				// An empty or null page means nothing is left to load, so a toast reports that
				// everything is loaded and offset stays as it was.
				ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 停止刷新状态
	 */
	public void onListViewRefreshComplete() {
		// Must be called after each request finishes, or the pull indicator keeps spinning.
		mListView.onRefreshComplete();
	}

	public void showActivityListContent() {
		mCommonAdapter = new CommonAdapter<ActivityData>(
				mContext, activityList, R.layout.list_activity_item) {
			@Override
			public void setViewValue(ViewHolder helper, ActivityData item) {
				// The mask view is shown or hidden below according to activity_status.
				View view = helper.getConvertView()
						.findViewById(R.id.maskview_campaign);
				final String imageUrl = item.getActivity_img();
				final ImageView image = (ImageView) helper.getConvertView()
						.findViewById(R.id.list_campaign_logo_img);
				
				int screenWidth = ScreenHelper.getScreenWidth(mContext);
				int imageWidth = screenWidth - dip2px(mContext, 20);
				// The image fills the screen width minus 20dp with a 5:3 aspect ratio. For
				// example, a 1080px screen at density 3 gives imageWidth = 1080 - 60 = 1020 and
				// imageHeight = 612. The same size is passed to the image loader so it decodes at
				// display size.
				int imageHeight = (imageWidth * 3) / 5;
				// The image fills the screen width minus 20dp with a 5:3 aspect ratio. For
				// example, a 1080px screen at density 3 gives imageWidth = 1080 - 60 = 1020 and
				// imageHeight = 612.
				RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
						imageWidth, imageHeight);

				image.setLayoutParams(linearParams);
				// Tags the ImageView with its URL so the async callback can tell whether the view
				// now shows a different item.
				image.setTag(imageUrl);

				TextView txtName = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_name);
				TextView txtPrice = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_price);
				TextView txtDisName = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_bar_distance);
				TextView txtDate = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_date);
				TextView txtRegister = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_register_num);
				LinearLayout dataLayout = (LinearLayout) helper
						.getConvertView().findViewById(R.id.data_layout);
				LinearLayout flagLayout = (LinearLayout) helper
						.getConvertView().findViewById(R.id.flag_layout);
				TextView txtPopu = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_popular);
				TextView txtWoman = (TextView) helper.getConvertView()
						.findViewById(R.id.list_campaign_woman);
				LinearLayout recommendLayout = (LinearLayout) helper
						.getConvertView().findViewById(
								R.id.list_campaign_recommend);
				ImageView recommendImg = (ImageView) helper.getConvertView()
						.findViewById(R.id.list_campaign_recommend_img);

				txtName.setText(item.getActivity_title());
				int popu = item.getIs_popular();
				int women = item.getIs_beauty();

				// When both badges show, the data and flag columns share the row by weight 3:2
				// with zero base width; otherwise they wrap their content and take weights 4:1.
				if (popu == 1 && women == 1) {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 3;
					layoutParams.setMargins(dip2px(mContext, 8), 0, 0, 0);
					dataLayout.setLayoutParams(layoutParams);
					android.widget.LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT);
					layoutParams2.weight = 2;
					layoutParams2.setMargins(0, 0, dip2px(mContext, 8), 0);
					layoutParams2.gravity = android.view.Gravity.RIGHT;
					flagLayout.setLayoutParams(layoutParams2);
				} else {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 4;
					layoutParams.setMargins(dip2px(mContext, 8), 0, 0, 0);
					dataLayout.setLayoutParams(layoutParams);
					android.widget.LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams2.weight = 1;
					layoutParams2.setMargins(0, 0, dip2px(mContext, 8), 0);
					flagLayout.setLayoutParams(layoutParams2);
				}

				if (popu == 1) {
					txtPopu.setVisibility(View.VISIBLE);
				} else {
					txtPopu.setVisibility(View.GONE);
				}

				if (women == 1) {
					txtWoman.setVisibility(View.VISIBLE);
				} else {
					txtWoman.setVisibility(View.GONE);
				}

				String pay_cost = item.getPay_cost();
				// A null price skips setText, so the TextView keeps whatever text it already had.
				if (pay_cost != null) {
					txtPrice.setText(pay_cost);
				}

				txtDisName.setText(item.getShop_name() + " "
						+ item.getDistance());
				txtDate.setText(item.getActivity_date());
				txtRegister.setText(String.valueOf(item.getJoin_num()));

				int status = item.getActivity_status();
				// Status 1 hides the mask and shows the recommend tag only when is_recommend is 1;
				// status 2 shows the mask and hides the tag; any other status leaves both as they
				// were.
				if (status == 1) {
					view.setVisibility(View.GONE);
					if (item.getIs_recommend() == 1) {
						recommendLayout.setVisibility(View.VISIBLE);
						recommendImg.setImageResource(R.drawable.recommend_tag);
					} else {
						recommendLayout.setVisibility(View.GONE);
					}
				} else if (status == 2) {
					view.setVisibility(View.VISIBLE);
					recommendLayout.setVisibility(View.GONE);
				}

				// 异步加载图片
				helper.setImageResource(R.id.list_campaign_logo_img,
						R.drawable.activity_list_default);

				// A request is made only for a non-empty URL; otherwise the placeholder stays.
				if (!imageUrl.isEmpty()) {
					mImageLoader.get(imageUrl, new ImageListener() {
						public void onErrorResponse(VolleyError arg0) {

						}

						public void onResponse(ImageContainer container,
								boolean arg1) {
							Bitmap bitmap = container.getBitmap();
							// 如果tag值！=url值，说明图片和View位置发生变化
							if (image.getTag().equals(imageUrl) && bitmap != null) {
								image.setImageBitmap(bitmap);
							}
						}
					}, imageWidth, imageHeight);
				}
			}
		};
		mListView.setAdapter(mCommonAdapter);
	}

	/**
	 * Regions with a count of "0" are always gray, whether or not they are selected; any other
	 * region is orange when selected and dark gray when not.
	 */
	public void showAreaContent() {
		mCommonAreaAdapter = new CommonAdapter<ActivityAreaData>(
				mContext, areaList, R.layout.choose_list_item) {
			@Override
			public void setViewValue(ViewHolder helper, ActivityAreaData item) {
				TextView txtArea = (TextView) helper.getConvertView()
						.findViewById(R.id.choose_list_item_txt);
				txtArea.setText(item.getRegionName() + "("
						+ item.getRegionNum() + ")");
				if (item.isSelected()) {
					if (item.getRegionNum().equals("0")) {
						txtArea.setTextColor(Color.parseColor("#999999"));
					} else {
						txtArea.setTextColor(Color.parseColor("#FFFF8C00"));
					}
				} else {
					if (item.getRegionNum().equals("0")) {
						txtArea.setTextColor(Color.parseColor("#999999"));
					} else {
						txtArea.setTextColor(Color.parseColor("#FF666666"));
					}
				}

			}
		};
		areaListView.setAdapter(mCommonAreaAdapter);
		// The header shows the first region's name, so the first entry acts as the default label.
		areaTxt.setText(areaList.get(0).getRegionName());
	}

	/**
	 * Each row starts dark gray and turns orange when its position equals sortPosition, or when it
	 * is row 0 and sortPosition is -1.
	 */
	public void showSortContent() {
		mCommonSortAdapter = new CommonAdapter<ActivitySortData>(
				mContext, sortList, R.layout.choose_list_item) {
			@Override
			public void setViewValue(ViewHolder helper, ActivitySortData item) {
				///改变字色
				TextView txtSort = (TextView) helper.getConvertView()
						.findViewById(R.id.choose_list_item_txt);
				txtSort.setText(item.getSortName());
				txtSort.setTextColor(Color.parseColor("#FF666666"));
				if (helper.getPosition() == sortPosition) {
					txtSort.setTextColor(Color.parseColor("#FFFF8C00"));
				}
				if(helper.getPosition() == 0 && sortPosition==-1){
					txtSort.setTextColor(Color.parseColor("#FFFF8C00"));
				}
			}
		};
		sortListView.setAdapter(mCommonSortAdapter);
		sortTxt.setText(sortList.get(0).getSortName());
	}

	/**
	 * A load that is not load-more first resets offset to 0 and clears the list, so the URL asks
	 * for the first page. For example, areaId 3, sortType 1 and offset 20 give
	 * "&area_id=3&sort_type=1&offset=20&limit=20" after city_id.
	 */
	public void loadActivityData(boolean isLoadMore,String kword) {
		String activityListUrl=null;
		if (!isLoadMore) {
			resetParams();
		}
		if(kword!=null){
			String name=null;
			try {
				// The keyword is encoded as UTF-8 so spaces and non-ASCII text survive in the
				// query string.
				name = URLEncoder.encode(kword, "UTF-8");
				activityListUrl = URLs.ACTIVITY_LIST + "?city_id="
						+ Constants.CITYID + "&area_id=" + areaId + "&sort_type="
						+ sortType + "&offset=" + offset + "&limit=" + limit + "&lat="
						+ Constants.lat + "&lng=" + Constants.lng + "&keyword="+name;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			activityListUrl = URLs.ACTIVITY_LIST + "?city_id="
					+ Constants.CITYID + "&area_id=" + areaId + "&sort_type="
					+ sortType + "&offset=" + offset + "&limit=" + limit + "&lat="
					+ Constants.lat + "&lng=" + Constants.lng;
		}
		// The same flag goes to the presenter, so its result can be sent to either the replace
		// path or the append path.
		if (!isLoadMore) {
			campaignPresenter.getActivityData(activityListUrl, false,kword);
		} else {
			campaignPresenter.getActivityData(activityListUrl, true,kword);
		}
	}

	/**
	 * 重置参数
	 */
	public void resetParams() {
		// Clears the rows and notifies the adapter, so old results disappear at once while the new
		// request is running.
		offset = 0;
		if (activityList != null) {
			activityList.clear();
			if (mCommonAdapter != null) {
				mCommonAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Only stores the keyword; it has no effect until the next call to loadActivityData.
	 */
	public void setKeyWord(String kword){
		keyword=kword;
	}

	// 区域筛选点击事件
	private class AreaListOnItemclick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Taps on regions with a count of "0" are ignored, so empty regions cannot be
			// selected.
			if (!areaList.get(position).getRegionNum().equals("0")) {
				// Exactly one region stays selected, and this drives the orange color in
				// showAreaContent.
				for (int i = 0; i < areaList.size(); i++) {
					if (i == position) {
						areaList.get(position).setSelected(true);
					} else {
						areaList.get(i).setSelected(false);
					}
				}
				mCommonAreaAdapter.notifyDataSetChanged();
				Drawable mDrawableRight = mContext.getResources()
						.getDrawable(R.drawable.ic_arrow_down_black);
				mDrawableRight.setBounds(0, 0,
						mDrawableRight.getMinimumWidth(),
						mDrawableRight.getMinimumHeight());
				areaTxt.setCompoundDrawables(null, null,
						mDrawableRight, null);
				areaTxt.setText(areaList.get(position)
						.getRegionName());
				// Integer.valueOf throws NumberFormatException if the region id is not numeric.
				areaId = Integer.valueOf(areaList.get(position)
						.getRegionId());
				mCommonAreaAdapter.notifyDataSetChanged();

				areaListView.setVisibility(View.GONE);
				areaListLayout.setVisibility(View.GONE);
				areaBlankTxt.setVisibility(View.GONE);
				isAreaList = false;
				// A new area restarts paging from offset 0 and keeps the current keyword and sort
				// type.
				loadActivityData(false,keyword);
			}
		}
	}

	/**
	 * 区域或筛选点击事件
	 */
	private class MyOnclickListener implements OnClickListener {
		/**
		 * Both headers share this listener. A tap on one header toggles that header's drop-down
		 * and always closes the other, so at most one drop-down is open at a time.
		 */
		public void onClick(View v) {
			int mID = v.getId();
			Drawable mDrawable = null;
			// 区域点击事件
			if (mID == R.id.campaign_area_layout) {
				if (isAreaList == false) {
					mDrawable = mContext.getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					areaListView.setVisibility(View.VISIBLE);
					areaListLayout.setVisibility(View.VISIBLE);
					areaBlankTxt.setVisibility(View.VISIBLE);
					isAreaList = true;
				} else {
					mDrawable = mContext.getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					areaListView.setVisibility(View.GONE);
					areaListLayout.setVisibility(View.GONE);
					areaBlankTxt.setVisibility(View.GONE);
					isAreaList = false;
				}
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				areaTxt.setCompoundDrawables(null, null, mDrawable,
						null);
			} else {
				mDrawable = mActivity.getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				areaTxt.setCompoundDrawables(null, null, mDrawable,
						null);
				areaListView.setVisibility(View.GONE);
				areaListLayout.setVisibility(View.GONE);
				areaBlankTxt.setVisibility(View.GONE);
				isAreaList = false;
			}

			// 筛选点击事件
			if (mID == R.id.campaign_sort_layout) {
				if (isSortList == false) {
					mDrawable = mContext.getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					sortListView.setVisibility(View.VISIBLE);
					sortListLayout.setVisibility(View.VISIBLE);
					sortBlankTxt.setVisibility(View.VISIBLE);
					isSortList = true;
				} else {
					mDrawable = mContext.getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					sortListView.setVisibility(View.GONE);
					sortListLayout.setVisibility(View.GONE);
					sortBlankTxt.setVisibility(View.GONE);
					isSortList = false;
				}
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				sortTxt.setCompoundDrawables(null, null, mDrawable,
						null);
			} else {
				mDrawable = mContext.getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				sortTxt.setCompoundDrawables(null, null, mDrawable,
						null);
				sortListView.setVisibility(View.GONE);
				sortListLayout.setVisibility(View.GONE);
				sortBlankTxt.setVisibility(View.GONE);
				isSortList = false;
			}
		}
	}

	// 筛选Item点击事件
	private class SortListOnItemclick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Every sort row can be chosen. The choice updates sortPosition for highlighting and
			// sortType for the request, closes the list and reloads from the first page.
			Drawable mDrawableRight = mContext.getResources()
					.getDrawable(R.drawable.ic_arrow_down_black);
			mDrawableRight.setBounds(0, 0, mDrawableRight.getMinimumWidth(),
					mDrawableRight.getMinimumHeight());
			sortTxt.setCompoundDrawables(null, null,
					mDrawableRight, null);
			sortTxt.setText(sortList.get(position).getSortName());
			sortPosition = position;
			sortType = Integer.valueOf(sortList.get(position).getSortId());
			mCommonSortAdapter.notifyDataSetChanged();
			sortListView.setVisibility(View.GONE);
			sortListLayout.setVisibility(View.GONE);
			sortBlankTxt.setVisibility(View.GONE);
			isSortList = false;
			loadActivityData(false,keyword);
		}
	}

	/**
	 * Sends the publish data as a Parcelable under "publish_info" to the first launch screen.
	 */
	public void toLauchCampaignActivity(ActivityPublishIndexData temp) {
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("publish_info", temp);
		mActivity.showActivity(mActivity,
				LauchCampaignActivity.class, mBundle);
	}

	/**
	 * Sends the same "publish_info" extra, but opens the next-step launch screen instead.
	 */
	public void toLauchCampaignNextActivity(ActivityPublishIndexData temp) {
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("publish_info", temp);
		mActivity.showActivity(mActivity,
				LauchCampaignNextActivity.class, mBundle);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density 2.625
	 * gives 7.875 + 0.5 = 8.375, which becomes 8.
	 */
	public static int dip2px(Context ctx, float dpValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void reset() {
		// Uses the list adapter, so showActivityListContent must have run before this, or
		// mCommonAdapter is null.
		mCommonAdapter.clearAllItems();
	}

	public void resetArea() {
		// Likewise needs showAreaContent to have built the area adapter first.
		mCommonAreaAdapter.clearAllItems();
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String message) {
		// Shows presenter messages as short toasts on the hosting activity.
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {
	}

}
