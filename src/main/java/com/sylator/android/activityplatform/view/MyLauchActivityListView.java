/*
 * Shows the list of campaigns the logged-in user has launched. It fetches pages through
 * MyLauchActivityPresenterImpl and renders each row with a CommonAdapter. onCreate finds the
 * views, starts on the empty page and wires the click and pull listeners. Pull-down clears the
 * list and requests offset 0; pull-up requests the next page at lauchOffset.
 * initLauchListDataOrEmpty replaces the list and loadMoreLauchListData appends to it, and both set
 * lauchOffset to the number of rows held. The publish buttons ask the presenter for publish index
 * data, and the two public navigation methods open the launch screens with that data.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignNextActivity;
import com.sylator.android.activityplatform.mode.ActivityLauchData;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.presenter.MyLauchActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the LoadDataView callbacks, and also exposes public methods that take list results
 * and publish data from outside.
 */
public class MyLauchActivityListView implements LoadDataView {
	private RelativeLayout myLauchBtn;
	private LinearLayout backLayout;
	private PullToRefreshListView myActivityListView;
	private PullToRefreshScrollView emptyScrollView;
	private MyLauchActivityPresenterImpl myLauchPresenter;
	private Context mContext;
	private EGActivity mActivity;
	private List<ActivityLauchData> lauchList;
	/**
	 * Number of rows already held, sent as the offset of the next page request; resetParams sets
	 * it back to 0 for a fresh load.
	 */
	private int lauchOffset = 0;
	/**
	 * Page size sent as the limit query value, so each request asks for at most 20 rows.
	 */
	private int limit = 20;
	private CommonAdapter<ActivityLauchData> lauchListAdapter;
	private ImageLoader mImageLoader;
	private View lauchCampaign;
	private View lauchEmptyPage;
	/**
	 * Sent unchanged as the is_from_userinfo query value of every list request.
	 */
	private int isFromUserInfo = 0;

	/**
	 * The context must be an EGActivity, because it is cast directly and a different context type
	 * throws ClassCastException here.
	 */
	public MyLauchActivityListView(Context context,
			MyLauchActivityPresenterImpl myLauchActivityPresenterImpl) {
		mContext = context;
		mActivity = (EGActivity) context;
		myLauchPresenter = myLauchActivityPresenterImpl;
		mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
	}

	/**
	 * 加载数据页面
	 */
	@Override
	public void onCreate() {
		// Order matters: initView must run before initEvents, because the listeners are attached
		// to views that initView looks up.
		init();
		initView();
		initEvents();
	}

	/**
	 * 初始化
	 */
	private void init() {

		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		String userId = null;
		if (mineInfo != null) {
			userId = String.valueOf(mineInfo.getUserId());
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {

		lauchCampaign = mActivity.findViewById(R.id.mylauch_campaign_layout);
		lauchEmptyPage = mActivity.findViewById(R.id.lauchEmptyPage);
		myLauchBtn = (RelativeLayout) mActivity
				.findViewById(R.id.lauch_myactivity_btn);
		myActivityListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.myactivity_listview);
		backLayout = (LinearLayout) mActivity
				.findViewById(R.id.mylauch_back_layout);
		emptyScrollView = (PullToRefreshScrollView) mActivity
				.findViewById(R.id.my_lauch_activity_empty_scrollview);
		// Starting with null shows the empty page, binds the launch button and creates an empty
		// lauchList, so resetParams and item clicks have a list before any data arrives.
		initLauchListDataOrEmpty(null);
	}

	/**
	 * 事件处理
	 */
	private void initEvents() {

		// 返回
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		// 发布活动
		lauchCampaign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests the publish index from the presenter; the screen change happens
				// later in toLauchCampaignActivity or toLauchCampaignNextActivity.
				myLauchPresenter.getPublishIndex();
			}
		});

		// 活动列表点击跳转
		myActivityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent lauchIntent = new Intent(mActivity,
								DetailActivity.class);
						// Subtracts 1 because PullToRefreshListView puts its refresh header at
						// position 0, so tapping the first data row gives position 1 and reads
						// index 0.
						lauchIntent.putExtra("activityId", String
								.valueOf(lauchList.get(position - 1)
										.getActivity_id()));
						mActivity.showActivity(mActivity, lauchIntent, 0);
					}
				});

		// 刷新
		myActivityListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 数据刷新，特别是下拉刷新
						loadMyLauchActivityData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps lauchOffset, so after 20 rows the request asks for
						// offset=20.
						loadMyLauchActivityData(true);
					}
				});

		// The empty page supports only pull-down refresh, so its pull-up callback does nothing.
		emptyScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 数据刷新，特别是下拉刷新
						loadMyLauchActivityData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	/**
	 * 结束刷新状态
	 */
	public void onListViewRefreshComplete() {
		// Ends the refresh on both views, because a refresh may have started from either the list
		// or the empty page.
		myActivityListView.onRefreshComplete();
		emptyScrollView.onRefreshComplete();
	}

	/**
	 * 加载更多数据
	 * 
	 * @param list
	 */
	public void loadMoreLauchListData(List<ActivityLauchData> list) {
		// A null or empty page counts as the end of the data, so the list is left unchanged and an
		// "all loaded" toast is shown.
		if (list != null) {
			if (list.size() > 0) {
				lauchList.addAll(list);
				// Keeps the offset equal to the row count; with 20 rows held and 15 new ones, the
				// next request uses offset=35.
				lauchOffset = lauchList.size();
				lauchListAdapter.notifyDataSetChanged();

			} else {
				ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 初始化列表或者内容为空
	 * 
	 * @param lauchDataList
	 */
	public void initLauchListDataOrEmpty(List<ActivityLauchData> lauchDataList) {

		// Each call discards the previous list. The rows are then shown by a new adapter built in
		// showLauchListContent.
		lauchList = new ArrayList<ActivityLauchData>();
		if (lauchDataList != null) {
			if (lauchDataList.size() > 0) {
				lauchList.addAll(lauchDataList);

				// Inside this branch the list is non-empty, so BOTH is set and both pull-down
				// refresh and pull-up load-more are enabled.
				int size = lauchList.size();
				if (size == 0) {
					myActivityListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					myActivityListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				lauchOffset = lauchList.size();

				lauchEmptyPage.setVisibility(View.GONE);
				myActivityListView.setVisibility(View.VISIBLE);

				showLauchListContent();
			} else {
				// An empty page and a null page are handled the same way: the empty layout is
				// shown and its button sends the same publish request as the header button.
				lauchEmptyPage.setVisibility(View.VISIBLE);
				myActivityListView.setVisibility(View.GONE);

				myLauchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myLauchPresenter.getPublishIndex();
					}
				});
			}
		} else {
			lauchEmptyPage.setVisibility(View.VISIBLE);
			myActivityListView.setVisibility(View.GONE);

			myLauchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myLauchPresenter.getPublishIndex();
				}
			});
		}
	}

	/**
	 * 获取我发的活动列表分页数据
	 * 
	 * @param isLoadMore
	 */
	public void loadMyLauchActivityData(boolean isLoadMore) {

		// A refresh clears the rows and sets the offset to 0 before the URL is built, so it always
		// asks for the first page.
		if (!isLoadMore) {
			resetParams();
		}

		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		String userId = null;
		if (mineInfo != null) {
			userId = String.valueOf(mineInfo.getUserId());
		}

		// If there is no login info, userId stays null and is concatenated as the text "null". A
		// first page reads …&limit=20&offset=0.
		String url = URLs.MYACTIVITY_LIST_LAUCH + "?lat=" + Constants.lat
				+ "&lng=" + Constants.lng
				+ "&user_id=" + userId + "&is_from_userinfo="
				+ isFromUserInfo
				+ "&limit=" + limit + "&offset=" + lauchOffset;

		if (!isLoadMore) {
			// Passes isLoadMore through, so the presenter can tell a refresh from an append.
			myLauchPresenter.getMyActivityLauchData(url, false);
		} else {
			myLauchPresenter.getMyActivityLauchData(url, true);
		}
	}

	/**
	 * 重置参数
	 */
	public void resetParams() {
		// The adapter is notified so the cleared rows disappear right away; both null checks cover
		// a refresh before any data has been shown.
		lauchOffset = 0;
		if (lauchList != null) {
			lauchList.clear();
			if (lauchListAdapter != null) {
				lauchListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载列表内容
	 */
	public void showLauchListContent() {
		// 设置适配器
		lauchListAdapter = new CommonAdapter<ActivityLauchData>(mContext,
				lauchList, R.layout.list_myactivity_lauch_item) {
			@Override
			public void setViewValue(ViewHolder helper, ActivityLauchData item) {

				final ImageView image = (ImageView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_logo_img);
				// The banner fills the screen width minus 20dp at a 5:3 ratio; for example, 1080px
				// wide at density 3 gives 1080 − 60 = 1020px wide and 1020 × 3 / 5 = 612px high.
				int screenWidth = ScreenHelper.getScreenWidth(mContext);
				int imgWidth = screenWidth
						- MyLauchActivityListView.dip2px(mContext, 20f);
				int imgHeight = imgWidth * 3 / 5;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						imgWidth, imgHeight);
				lp.topMargin = MyLauchActivityListView.dip2px(mContext, 39f);
				image.setLayoutParams(lp);

				TextView txtSubmitTime = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_submit_time);
				TextView txtTitle = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_name);
				TextView txtDis = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_bar_distance);
				TextView txtDate = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_date);
				TextView txtRegister = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_register_num);
				LinearLayout layoutRegister = (LinearLayout) helper
						.getConvertView().findViewById(R.id.register_num_layout);
				LinearLayout dataLayout = (LinearLayout) helper
						.getConvertView().findViewById(R.id.data_layout);
				LinearLayout flagLayout = (LinearLayout) helper
						.getConvertView().findViewById(R.id.flag_layout);
				TextView txtStatus = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_status);

				TextView txtPrice = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_price);
				TextView txtPopu = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_popular);
				TextView txtWoman = (TextView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_woman);

				LinearLayout recommendLayout = (LinearLayout) helper
						.getConvertView()
						.findViewById(R.id.list_my_lauch_recommend);
				ImageView recommendImg = (ImageView) helper.getConvertView()
						.findViewById(R.id.list_my_lauch_recommend_img);

				// Resets the recycled row to the placeholder and tags the image with its URL, so a
				// late response for a previous item can be recognised and ignored.
				helper.setImageResource(R.id.list_my_lauch_logo_img,
						R.drawable.activity_list_default);
				final String imgUrl = item.getActivity_img();
				image.setTag(R.id.list_my_lauch_logo_img, imgUrl);
				// An empty URL skips the request, so the placeholder stays.
				if (!item.getActivity_img().isEmpty()) {

					mImageLoader.get(item.getActivity_img(),
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer imageContainer,
										boolean isImmediate) {

									Bitmap bitmap = imageContainer.getBitmap();
									// Volley may first call back at once with a null bitmap when
									// the image is not cached. The tag check drops results that
									// arrive after the row has been rebound to another item.
									if (null != bitmap
											&& imgUrl.equals(image
													.getTag(R.id.list_my_lauch_logo_img))) {
										image.setImageBitmap(bitmap);
									}
								}
							}, imgWidth, imgHeight);
				}
				txtSubmitTime.setText("提交时间:" + item.getRelease_time());
				txtTitle.setText(item.getActivity_title());
				txtDis.setText(item.getShop_name() + " " + item.getDistance());
				txtDate.setText(item.getActivity_date());
				txtRegister.setText(String.valueOf(item.getJoin_num()));

				txtPrice.setText(item.getPay_cost());

				int isPopular = item.getIs_popular();
				int isBeauty = item.getIs_beauty();

				// When both flags are shown, the data and flag areas split the row 3:2 by weight
				// from zero width. Otherwise both wrap their content with weights 4:1.
				if (isPopular == 1 && isBeauty == 1) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.weight = 3;
					param.setMargins(MyLauchActivityListView.dip2px(mContext,
							8f), 0, 0, 0);
					dataLayout.setLayoutParams(param);

					LinearLayout.LayoutParams flagParam = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT);
					flagParam.weight = 2;
					flagParam.setMargins(0, 0, MyLauchActivityListView
							.dip2px(mContext, 8f), 0);
					flagParam.gravity = Gravity.RIGHT;
					flagLayout.setLayoutParams(flagParam);
				} else {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param.weight = 4;
					param.setMargins(MyLauchActivityListView.dip2px(mContext,
							8f), 0, 0, 0);
					dataLayout.setLayoutParams(param);

					LinearLayout.LayoutParams flagParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					flagParam.weight = 1;
					flagParam.setMargins(0, 0, MyLauchActivityListView
							.dip2px(mContext, 8f), 0);
					flagLayout.setLayoutParams(flagParam);
				}
				if (isPopular == 1) {
					txtPopu.setVisibility(View.VISIBLE);
				} else {
					txtPopu.setVisibility(View.GONE);
				}
				if (isBeauty == 1) {
					txtWoman.setVisibility(View.VISIBLE);
				} else {
					txtWoman.setVisibility(View.GONE);
				}
				/**
				 * 活动状态：1：报名中 2：已结束 3：已取消
				 */
				int activityStatus = Integer.valueOf(item
						.getActivity_status());
				/**
				 * 审核状态：audit_status 0：待审核 1：审核中 2：审核未通过
				 */
				int status = item.getAudit_status();

				// Audit states 0, 1 and 2 take precedence: the activity status is only read when
				// none of them matches, and the registration count is hidden while in audit.
				if (status == 0) {
					layoutRegister.setVisibility(View.GONE);
					txtStatus.setText("待审核");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_gray);
					txtStatus.setTextColor(colorValue);
					recommendLayout.setVisibility(View.GONE);
				} else if (status == 1) {
					layoutRegister.setVisibility(View.GONE);
					txtStatus.setText("审核中");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_gray);
					txtStatus.setTextColor(colorValue);
					recommendLayout.setVisibility(View.GONE);
				} else if (status == 2) {
					layoutRegister.setVisibility(View.GONE);
					txtStatus.setText("审核未通过");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_gray);
					txtStatus.setTextColor(colorValue);
					recommendLayout.setVisibility(View.GONE);
				} else if (activityStatus == 1) {
					layoutRegister.setVisibility(View.VISIBLE);
					txtStatus.setText("报名中");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_orange_bg);
					txtStatus.setTextColor(colorValue);

					if (item.getIs_recommend() == 1) {
						recommendLayout.setVisibility(View.VISIBLE);
						recommendImg.setImageResource(R.drawable.recommend_tag);
					} else {
						recommendLayout.setVisibility(View.GONE);
					}
				} else if (activityStatus == 2) {
					layoutRegister.setVisibility(View.VISIBLE);
					txtStatus.setText("已结束");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_gray);
					txtStatus.setTextColor(colorValue);
					recommendLayout.setVisibility(View.GONE);
				} else if (activityStatus == 3) {
					layoutRegister.setVisibility(View.GONE);
					txtStatus.setText("已取消");
					int colorValue = mActivity.getResources().getColor(
							R.color.txt_gray);
					txtStatus.setTextColor(colorValue);

					if (item.getIs_recommend() == 1) {
						recommendLayout.setVisibility(View.VISIBLE);
						recommendImg.setImageResource(R.drawable.recommend_tag);
					} else {
						recommendLayout.setVisibility(View.GONE);
					}
				}
			}
		};

		myActivityListView.setAdapter(lauchListAdapter);
	}

	/**
	 * 跳转到发布活动页面
	 */
	public void toLauchCampaignActivity(
			final ActivityPublishIndexData mActivityPublishIndexData) {

		// Asks for confirmation first. Confirming opens LauchCampaignActivity with the publish
		// data as a Parcelable under "publish_info", and cancelling does nothing.
		DialogHelper.createHint(mActivity, mActivity
				.getString(R.string.title_activity_put_add), mActivity
				.getString(R.string.subtitle_activity_put_add),
				R.string.button_activity_put_go, R.string.txt_cancel,
				"#0000ff", null, new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						Bundle extra = new Bundle();
						extra.putParcelable("publish_info",
								mActivityPublishIndexData);
						mActivity.showActivity(mActivity,
								LauchCampaignActivity.class, extra);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * 跳转到发布活动页面
	 */
	public void toLauchCampaignNextActivity(
			final ActivityPublishIndexData mActivityPublishIndexData) {
		// Opens the next launch step directly with the same "publish_info" key, without a
		// confirmation dialog.
		Bundle extra = new Bundle();
		extra.putParcelable("publish_info", mActivityPublishIndexData);
		mActivity.showActivity(mActivity, LauchCampaignNextActivity.class,
				extra);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast to round to the nearest pixel; for example, 39dp at density
		// 1.5 gives 58.5 + 0.5 = 59.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Left empty; the progress shown is the pull-to-refresh indicator, which is ended through
	 * onListViewRefreshComplete.
	 */
	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showMessage(String message) {
		// Shows presenter messages as short toasts on the host activity.
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void showContent() {

	}

	/**
	 * Left empty, like reset below; list updates go through initLauchListDataOrEmpty and
	 * loadMoreLauchListData instead.
	 */
	@Override
	public void addItemList(List<?> repos) {

	}

	@Override
	public void reset() {

	}
}
