/*
 * Binds the add-friend screen to AddFriendPresenter. onCreate looks up the layout's views and
 * attaches three list adapters; the presenter pushes data back through setCityHot,
 * setRecommendAttention and setNewest; pull-to-refresh asks the presenter to reload. Tapping the
 * search field builds a full-screen PopupWindow whose text field, result row and result grid are
 * kept in fields that search, setSearchResultData and saveSearchResult all use, so those calls
 * need the popup to exist first. Row taps open a profile or a FansAndAttentionActivity listing,
 * share rows start an SMS intent or a ShareHelper share once logged in, and setAttentionResult
 * routes follow-state changes to the adapter that shows the item.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CustomListView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.adapter.CityHotAdapter;
import com.sylator.android.snsplatform.adapter.NewestHotAdapter;
import com.sylator.android.snsplatform.adapter.RecommendHotAdapter;
import com.sylator.android.snsplatform.adapter.SearchFriendAdapter;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.presenter.AddFriendPresenter;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PackageHelper;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendView implements LoadDataView, View.OnClickListener {

	public static final int REQUEST_CODE_ADD_FRIEND = 1;
	public static final int REQUEST_CODE_SEARCH_FRIEND = 2;

	private EGActivity egActivity;
	private AddFriendPresenter addFriendPresenter;
	private PullToRefreshScrollView addFriedPullToRefreshScrollView;
	private CustomListView cityHotListView;
	private CustomListView recommmendListView;
	private CustomListView newestListView;
	private CityHotAdapter cityHotAdapter;
	private RecommendHotAdapter recommendHotAdapter;
	private NewestHotAdapter newestHotAdapter;
	/**
	 * Backs position lookups when a recommended row is clicked; setRecommendAttention replaces it
	 * with the same list the adapter displays, so click positions and rows stay aligned.
	 */
	private ArrayList<FansAndAttention> recommendHotList = new ArrayList<FansAndAttention>();

	private EditText searchEdit;
	/**
	 * Anchor view for showAtLocation when the search popup opens.
	 */
	private ViewGroup parent;
	private PopupWindow searchPopupWindow;
	private EditText searchEditPop;
	private RelativeLayout searchResultLayout;
	private TextView searchReuslt;
	private SearchFriendAdapter searchFriendAdapter;
	private PullToRefreshGridView resultPullToRefreshGridview;

	private RelativeLayout cityHot;// 同城排行
	private RelativeLayout recommedAttetion;// 最佳推荐
	private RelativeLayout newestIn;// 新人推荐
	private RelativeLayout contantLayout;
	private ImageView cityHotMore;
	private ImageView recommendMore;
	private ImageView newestMore;
	private RelativeLayout weixinLayout;
	private RelativeLayout qqLayout;
	private int userIdHotTop;
	/**
	 * Backs position lookups for result-grid clicks; setSearchResultData replaces it with the list
	 * handed to the search adapter.
	 */
	private List<FansAndAttention> searchResultList = new ArrayList<FansAndAttention>();

	public AddFriendView(EGActivity egActivity,
			AddFriendPresenter addFriendPresenter) {
		this.egActivity = egActivity;
		this.addFriendPresenter = addFriendPresenter;
	}

	@Override
	public void onCreate() {
		// Title is set before initView, and initView must run before any presenter callback, since
		// every view field stays null until then.
		TitlebarHelper.TitleBarInit(egActivity, egActivity.getResources()
				.getString(R.string.txt_add_friend));
		initView();

	}

	private void initView() {
		addFriedPullToRefreshScrollView = (PullToRefreshScrollView) egActivity
				.findViewById(R.id.addFriendScrollView);
		cityHot = (RelativeLayout) egActivity.findViewById(R.id.cityHot);
		recommedAttetion = (RelativeLayout) egActivity
				.findViewById(R.id.recommed_layout);
		newestIn = (RelativeLayout) egActivity.findViewById(R.id.newest_layout);
		cityHotMore = (ImageView) egActivity.findViewById(R.id.city_hot_more);
		recommendMore = (ImageView) egActivity
				.findViewById(R.id.recommed_arrows);
		newestMore = (ImageView) egActivity.findViewById(R.id.newest_arrows);

		cityHotListView = (CustomListView) egActivity
				.findViewById(R.id.cityHotListView);

		recommmendListView = (CustomListView) egActivity
				.findViewById(R.id.recommentHotListView);

		newestListView = (CustomListView) egActivity
				.findViewById(R.id.newestHotListView);

		cityHotAdapter = new CityHotAdapter(egActivity, addFriendPresenter);
		recommendHotAdapter = new RecommendHotAdapter(egActivity,
				addFriendPresenter);
		newestHotAdapter = new NewestHotAdapter(egActivity, addFriendPresenter);

		cityHotListView.setAdapter(cityHotAdapter);
		recommmendListView.setAdapter(recommendHotAdapter);
		newestListView.setAdapter(newestHotAdapter);

		searchEdit = (EditText) egActivity.findViewById(R.id.search);
		searchEdit.clearFocus();
		// Clicks on this field go to onClick, which opens the search popup instead of editing
		// here.
		searchEdit.setOnClickListener(this);

		parent = (ViewGroup) egActivity.findViewById(R.id.searchAdd);

		contantLayout = (RelativeLayout) egActivity
				.findViewById(R.id.contant_layout);
		weixinLayout = (RelativeLayout) egActivity
				.findViewById(R.id.weixin_layout);
		qqLayout = (RelativeLayout) egActivity.findViewById(R.id.qq_layout);
		// Only pull-down from the top triggers a refresh.
		addFriedPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		addFriedPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (isNetworkAvailable(egActivity)) {
							// Online, the refresh indicator stays up until refreshComplete is
							// called; offline, it is completed at once, or it would stay up with
							// no reload pending.
							addFriendPresenter.getRecommendFriendInfo();
						} else {
							showMessage("请检查您的网络");
							addFriedPullToRefreshScrollView.onRefreshComplete();
						}
					}
				});

		cityHotListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		recommmendListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Looks the user up by click position in the list last given to
						// setRecommendAttention.
						FansAndAttention fans = (FansAndAttention) recommendHotList
								.get(position);
						toActivity(fans.getUser_id(), "person");
					}
				});

		newestListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		cityHot.setOnClickListener(this);
		recommedAttetion.setOnClickListener(this);
		newestIn.setOnClickListener(this);
		contantLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
	}

	@Override
	public void reset() {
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
	public void showMessage(String msg) {
		ToastUtil.showToast(egActivity, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> items) {
	}

	public void setCityHot(List<?> listData) {

		// An empty list is ignored, so the rows already shown stay. The raw ArrayList cast means
		// callers must pass an ArrayList; any other List type throws ClassCastException.
		if (listData.size() > 0) {
			cityHotAdapter.setData((ArrayList) listData);
			cityHotAdapter.notifyDataSetChanged();

		}
	}

	public void setRecommendAttention(List<?> listData) {
		if (listData.size() > 0) {
			// Kept so the item click listener can map a position to a user.
			recommendHotList = (ArrayList<FansAndAttention>) listData;
			recommendHotAdapter.setData((ArrayList) listData);
			recommendHotAdapter.notifyDataSetChanged();
		}
	}

	public void setNewest(List<?> listData) {
		if (listData.size() > 0) {
			newestHotAdapter.setData((ArrayList) listData);
			newestHotAdapter.notifyDataSetChanged();
		}
	}

	public void setDefautlDes(TextView des) {
		des.setText(egActivity.getResources().getString(R.string.default_des));
	}

	public void creatSearchPopupwindow(EGActivity egActivity) {
		// A new content view and SearchFriendAdapter are built on every call, and the fields set
		// from them replace earlier ones.
		View menuView = egActivity.getLayoutInflater().inflate(
				R.layout.pop_search_friend, null);
		resultPullToRefreshGridview = (PullToRefreshGridView) menuView
				.findViewById(R.id.searchResultGridview);
		searchFriendAdapter = new SearchFriendAdapter(egActivity,
				addFriendPresenter);
		resultPullToRefreshGridview.setAdapter(searchFriendAdapter);

		// A window is only built when the field is null; the dismiss listener nulls it, so after
		// each dismiss the next tap wraps the freshly inflated view.
		if (searchPopupWindow == null) {
			searchPopupWindow = new PopupWindow(menuView,
					ScreenHelper.getScreenWidth(egActivity),
					ScreenHelper.getScreenHeight(egActivity), true);
		}
		// 弹出窗体可获取焦点
		searchPopupWindow.setFocusable(true);
		// 点击窗体外部可关闭，并设置背景
		searchPopupWindow.setOutsideTouchable(true);
		// An empty bitmap drawable gives the window a background without drawing anything visible.
		searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		resultPullToRefreshGridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FansAndAttention fans = (FansAndAttention) searchResultList
								.get(position);
						toActivity(fans.getUser_id(), "person");
					}
				});

		// Must run after searchPopupWindow is assigned, because setClickListener registers the
		// dismiss listener on it and fills the popup view fields that search() reads.
		setClickListener(menuView);
		// 显示窗口
		searchPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void setClickListener(View menuView) {
		TextView backBtn = (TextView) menuView
				.findViewById(R.id.search_back_btn);
		// These popup views are stored in fields because search, setSearchResultData and
		// saveSearchResult read them later.
		searchEditPop = (EditText) menuView.findViewById(R.id.search_pop);
		searchResultLayout = (RelativeLayout) menuView
				.findViewById(R.id.searchResultLayout);
		searchReuslt = (TextView) menuView.findViewById(R.id.inputResult);
		final TextView searchNotice = (TextView) menuView
				.findViewById(R.id.searchNotice);
		final TextView rightArrows = (TextView) menuView
				.findViewById(R.id.arrowsRight);
		// 取消按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 清空输入框和结果
				searchEditPop.setText("");
				// Clearing the text fires afterTextChanged with an empty string, which hides the
				// result row and grid.
				searchReuslt.setText("");

				// 销毁弹出框
				if (searchPopupWindow != null
						&& searchPopupWindow.isShowing()) {
					searchPopupWindow.dismiss();
				}

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) egActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow only hides, so the keyboard stays closed after the
				// dismiss listener has run.
				imm.hideSoftInputFromWindow(searchEditPop.getWindowToken(), 0);
			}
		});

		searchEditPop.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the grid, so old results vanish until a new search runs.
				resultPullToRefreshGridview.setVisibility(View.GONE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty input hides the result row; otherwise the row shows the typed text
				// (shortened by StringUtils.getEllipsizeString) with its notice and arrow, ready
				// to be tapped.
				if (s.length() == 0) {
					searchResultLayout.setVisibility(View.GONE);
					resultPullToRefreshGridview.setVisibility(View.GONE);
				} else {
					searchResultLayout.setVisibility(View.VISIBLE);
					searchNotice.setVisibility(View.VISIBLE);
					rightArrows.setVisibility(View.VISIBLE);

					searchReuslt.setText(StringUtils.getEllipsizeString(s
							.toString()));

				}
			}
		});

		searchEditPop.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search runs once per Enter press (on key-down only) or when the keyboard's
				// search action arrives with a null event. Returning false lets the default
				// editor handling go on either way.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
						return false;
					}
				}
				return false;
			}
		});

		searchResultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row that echoes the typed text starts a search with the current
				// input.
				search();
			}
		});

		searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 清空输入框和结果
				searchEditPop.setText("");
				searchReuslt.setText("");
				// Nulling the field makes the next tap on the search field build a new window.
				if (searchPopupWindow != null) {
					searchPopupWindow.dismiss();
					searchPopupWindow = null;
				}

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) egActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was opened
				// explicitly.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
	}

	public void search() {
		if (isNetworkAvailable(egActivity)) {
			// The echo row is hidden while the request runs; the presenter receives the three
			// popup views, which are the parameter types setSearchResultData and saveSearchResult
			// take.
			searchResultLayout.setVisibility(View.GONE);
			// Requires the popup to have been created, since searchEditPop is only set in
			// setClickListener.
			String inputContent = searchEditPop.getText().toString();
			addFriendPresenter.getSearchResult(inputContent, 0, 0, 20,
					searchResultLayout, searchReuslt,
					resultPullToRefreshGridview);
		} else {
			// Offline, any pending grid refresh is ended so its indicator does not hang.
			resultPullToRefreshGridview.onRefreshComplete();
			showMessage("请检查您的网络");
		}

	}

	public void setSearchResultData(List<?> listData, String inputContent,
			RelativeLayout searchResultLayout, TextView searchReuslt,
			PullToRefreshGridView resultPullToRefreshGridview) {
		// With results, the grid shows them and searchResultList is swapped so clicks resolve by
		// position; the raw ArrayList cast requires an ArrayList argument.
		if (listData.size() > 0) {
			resultPullToRefreshGridview.setVisibility(View.VISIBLE);
			searchResultList = (List<FansAndAttention>) listData;
			searchFriendAdapter
					.setSearchList((ArrayList) listData);
			searchFriendAdapter.notifyDataSetChanged();
		} else {
			// With no results, the row becomes a message: notice and arrow are hidden, so only the
			// text remains.
			searchResultLayout.setVisibility(View.VISIBLE);
			searchResultLayout.findViewById(R.id.searchNotice).setVisibility(
					View.GONE);
			searchResultLayout.findViewById(R.id.arrowsRight).setVisibility(
					View.GONE);
			resultPullToRefreshGridview.setVisibility(View.GONE);
			// The input is HTML-escaped before being put into the markup, so characters such as <
			// in the query are shown as text rather than read as tags.
			searchReuslt
					.setText(Html
							.fromHtml("没有<b><font color='#000000'><tt> "
									+ TextUtils.htmlEncode(String.valueOf(inputContent))
									+ " </tt></b></font>相关用户"));
		}

	}

	public void saveSearchResult(String inputContent,
			RelativeLayout searchResultLayout, TextView searchReuslt) {
		// 显示输入的搜索内容
		searchResultLayout.setVisibility(View.VISIBLE);
		searchResultLayout.findViewById(R.id.searchNotice).setVisibility(
				View.VISIBLE);
		searchResultLayout.findViewById(R.id.arrowsRight).setVisibility(
				View.VISIBLE);
		resultPullToRefreshGridview.setVisibility(View.GONE);
		searchReuslt.setText(inputContent);
	}

	@Override
	public void onClick(View v) {
		// Read once for the login checks; branches that share fetch the login info again for the
		// nickname.
		MineInfo myInfo = LoginStatus.getLoginInfo(egActivity);
		switch (v.getId()) {
		case R.id.search:
			creatSearchPopupwindow(egActivity);
			break;
		case R.id.cityHot:
			// The numbers 1, 2 and 3 go to FansAndAttentionActivity as paramId for the city,
			// recommended and newest rows.
			toActivity(1, "fansAndAttention");
			break;
		case R.id.recommed_layout:
			toActivity(2, "fansAndAttention");
			break;
		case R.id.newest_layout:
			toActivity(3, "fansAndAttention");
			break;
		case R.id.contant_layout:
			if (myInfo == null) {
				egActivity.toLogin();
			} else {
				shareToShortMessage(LoginStatus.getLoginInfo(egActivity)
						.getUserNick());
			}
			break;
		case R.id.weixin_layout:
			// The installed-package check comes before the login check, so without that package
			// the user gets a toast and is never sent to log in.
			boolean hasWX = PackageHelper.isPackage(egActivity,
					"com.tencent.mm");
			if (hasWX) {
				if (myInfo == null) {
					egActivity.toLogin();
				} else {
					shareToWeixin(LoginStatus.getLoginInfo(egActivity)
							.getUserNick());
				}
				break;
			} else {
				String msg = egActivity.getString(R.string.weixn_not_install);
				ToastUtil.showToast(egActivity, msg, Toast.LENGTH_SHORT);
				break;
			}
		case R.id.qq_layout:
			if (myInfo == null) {
				egActivity.toLogin();
			} else {
				shareToQQ(LoginStatus.getLoginInfo(egActivity).getUserNick());
			}
			break;
		case R.id.fansHeadHotTop:
			// userIdHotTop is never assigned in this class, so it holds the int default 0 unless
			// set elsewhere.
			toActivity(userIdHotTop, "person");
			break;
		}

	}

	public void setAttentionResult(String result, int is_focus, int position,
			int gotoType, int option) {
		// The result text is always shown; the adapter is updated only when is_focus is 1. option
		// picks the list: 1 city, 2 recommended, 3 newest, 4 search results. For example, option 4
		// with is_focus 1 and position 3 updates the fourth search result.
		showMessage(result);
		if (1 == option) {
			if (1 == is_focus) {
				cityHotAdapter.updateViewCityHot(position, cityHotListView,
						gotoType);
			}
		} else if (2 == option) {
			if (1 == is_focus) {
				recommendHotAdapter.updateRecommendView(position,
						recommmendListView, gotoType);
			}
		} else if (3 == option) {
			if (1 == is_focus) {
				newestHotAdapter.updateNewestView(position, newestListView,
						gotoType);
			}
		} else if (4 == option) {
			if (1 == is_focus) {
				searchFriendAdapter.updateSearchView(position,
						resultPullToRefreshGridview, gotoType);
			}
		}

	}

	/** 短信分享联系人 */
	private void shareToShortMessage(String nickName) {
		String url = ShareHelper.getFormatShareUrl("", "");
		String title = "我在一起吧，你呢？";
		String content = "一起吧里搜" + nickName + "关注我，与我一起high起夜生活！";

		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

		new ShareTempletInfo();
		// Title, content and link are joined without separators into the SMS body; the smsto: URI
		// carries no recipient, so the user picks one.
		sendIntent.putExtra("sms_body", title + content + url);
		egActivity.startActivity(sendIntent);

	}

	/** QQ分享联系人 */
	private void shareToQQ(String nickName) {
		String url = ShareHelper.getFormatShareUrl("", "");
		String title = "我在一起吧，你呢？";
		String text = "一起吧里搜" + nickName + "关注我，与我一起high起夜生活！";
		// The QQ and WeChat shares build the same ShareTempletInfo and differ only in the channel
		// name passed to ShareHelper.showShare.
		ShareTempletInfo info = new ShareTempletInfo();
		info.setClick_url(url);
		info.setShare_content(text);
		info.setTitle(title);
		ShareHelper.showShare(egActivity, false, "QQ", info);

	}

	/** 微信分享联系人 */
	private void shareToWeixin(String nickName) {
		String url = ShareHelper.getFormatShareUrl("", "");
		String title = "我在一起吧，你呢？";
		String text = "一起吧里搜" + nickName + "关注我，与我一起high起夜生活！";
		ShareTempletInfo info = new ShareTempletInfo();
		info.setClick_url(url);
		info.setShare_content(text);
		info.setTitle(title);
        ShareHelper.showShare(egActivity, false, "Wechat", info);

	}

	// 去相应的activity
	private void toActivity(int typeId, String flag) {
		// For "person", typeId is sent as a string userId, e.g. 42 becomes "42". For
		// "fansAndAttention", it is sent as the int paramId with type "recommed". Any other flag
		// does nothing.
		if ("person".equals(flag)) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", String.valueOf(typeId));
			egActivity.showActivity(egActivity, PersonalDataActivity.class,
					bundle);

		} else if ("fansAndAttention".equals(flag)) {
			Bundle bundle = new Bundle();
			bundle.putInt("paramId", typeId);
			bundle.putString("type", "recommed");
			egActivity.showActivity(egActivity, FansAndAttentionActivity.class,
					bundle);

		}
	}

	// 数据为空，是否隐藏箭头
	public void updateUiEmpty(int option) {
		// Disables the row's tap and hides its arrow. Here 2 means the newest row and 3 the
		// recommended row, the reverse of the numbering setAttentionResult uses.
		if (1 == option) {
			cityHot.setClickable(false);
			cityHotMore.setVisibility(View.GONE);
		} else if (2 == option) {
			newestIn.setClickable(false);
			newestMore.setVisibility(View.GONE);
		} else if (3 == option) {
			recommedAttetion.setClickable(false);
			recommendMore.setVisibility(View.GONE);
		}

	}

	// 刷新结束
	public void refreshComplete() {
		addFriedPullToRefreshScrollView.onRefreshComplete();
	}

	// 补全资料
	public void toCompleteUserInfo() {
		Bundle bundle = new Bundle();
		// Passes the stored mobile number to the activity's completion flow.
		bundle.putString("mobile", LoginStatus.getUserMobile(egActivity));
		egActivity.toCompleteLightRegist(bundle);
	}

	// 更新关注状态
	public void setPositionAndAttenion(int position, int is_focus) {

		// is_focus is passed in the argument that setAttentionResult fills with gotoType.
		searchFriendAdapter.updateSearchView(position,
				resultPullToRefreshGridview, is_focus);

	}

	// 判断网络是否可用
	public boolean isNetworkAvailable(EGActivity egActivity) {
		Context context = egActivity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns true as soon as any network reports CONNECTED; a missing manager, a null array
		// or no connected entry gives false.
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取所有网络连接信息
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
