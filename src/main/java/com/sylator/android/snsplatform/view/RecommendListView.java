/*
 * Shows a grid of recommended users handed in through the launching Intent and lets the user tick
 * avatars, then on the title-bar action either closes the screen when nothing is ticked or sends
 * every ticked user id to the presenter as one array string. onCreate must run before anything
 * else, since it reads the Intent extras, finds the views and creates the adapter, in that order.
 * Pulling up from the end requests another page built from user_id, timestamp, offset and limit.
 * The public methods loadMoreRecommDataList, onListViewRefreshComplete and attendSuccess append a
 * page, stop the pull indicator, and finish after following.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomGridView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.mode.RecommData;
import com.sylator.android.snsplatform.presenter.RecommendPresenterImpl;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: RecommendListView
 * @Description: 推荐关注
 */
public class RecommendListView implements LoadDataView {

	private Context mContext;
	private EGActivity mActivity;
	private RecommendPresenterImpl recomPresenter;

	private RelativeLayout finishLayout;
	private PullToRefreshScrollView scrollView;
	private TextView contentTxt;
	private CustomGridView mListView;

	private ImageLoader mImageLoader;
	private CommonAdapter<RecommData> mCommonAdapter;

	/**
	 * Holds the list from the Intent's "list" extra; onCreate hands this same list to the adapter,
	 * and loadMoreRecommDataList appends to it before notifying the adapter.
	 */
	private ArrayList<RecommData> recomList = null;

	/**
	 * Rebuilt on every action-button click from the entries whose selected flag is set.
	 */
	private ArrayList<RecommData> seList = null;

	private String recomCon = null;

	private int user_id = 0;
	/**
	 * Sent with each page request; the adapter overwrites it with the timestamp of whichever row
	 * it bound most recently.
	 */
	private String timestamp = "0";
	/**
	 * Row count after the last appended page, so the next request starts after the rows already
	 * shown; reset to 0 by resetParams.
	 */
	private int offset = 0;
	private int limit = 20;

	public RecommendListView(Context context, RecommendPresenterImpl pp) {

		this.mContext = context;
		// The context must be an EGActivity, otherwise this cast throws ClassCastException.
		this.mActivity = (EGActivity) context;
		this.recomPresenter = pp;
		this.mImageLoader = VolleySingleton.getInstance(mContext)
				.getImageLoader();
	}

	@Override
	public void onCreate() {

		init();
		initViews();
		initEvents();
		// If the Intent had no "list" extra, recomList stays null and no adapter is created.
		initRecommData(recomList, recomCon);
	}

	private void init() {
		this.recomList = (ArrayList<RecommData>) mActivity.getIntent()
				.getSerializableExtra("list");
		this.recomCon = mActivity.getIntent().getStringExtra("content");

	}

	private void initViews() {
		TitlebarHelper.TitleBarInit(mActivity, R.string.txt_recommend,
				1, R.string.txt_done);

		TextView finishTxt = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
		finishTxt.setTextColor(mActivity.getResources().getColor(R.color.txt_yellow));
		finishLayout = (RelativeLayout) mActivity
				.findViewById(R.id.titlebar_action);

		scrollView = (PullToRefreshScrollView) mActivity
				.findViewById(R.id.recommendScrollView);
		// Only pulling from the end triggers loading; the pull-down handler below does nothing.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		contentTxt = (TextView) mActivity.findViewById(R.id.recommend_content);

		mListView = (CustomGridView) mActivity.findViewById(R.id.recomGridView);
		mListView.setFocusable(false);
	}

	private void initEvents() {
		finishLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 完成按钮
				// 关注的id，多个id数组
				String url = "https://api.host.example:17178/v2.4.0/my/user/attention/moreadd";
				HashMap<String, String> params = new HashMap<String, String>();

				// The array text is built by hand: selected ids 5 and 9 give
				// [{"attention_id":5},{"attention_id":9}], with the closing bracket added only
				// after the last element.
				String attentionStr = "[";

				seList = new ArrayList<RecommData>();

				for (int i = 0; i < recomList.size(); i++) {
					if(recomList.get(i).isSelected()){
						seList.add(recomList.get(i));
					}
				}
				
				// With nothing selected no request is sent and the screen simply closes.
				if (seList.size() > 0) {

					for (int j = 0; j < seList.size(); j++) {
						if (j != seList.size() - 1) {
							attentionStr += "{\"attention_id\":" + seList.get(j).getUser_id() + "},";
						} else {
							attentionStr += "{\"attention_id\":" + seList.get(j).getUser_id() + "}]";
						}
					}

					params.put("attention_id", attentionStr);
					params.put("type", "1");

					recomPresenter.attend(url, params);
				} else {
					mActivity.finish();
				}

			}
		});

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载更多
				loadRecommendData(true);
			}
		});
	}

	/**
	 * @Title: initRecommData
	 * @Description: 绑定数据
	 */
	public void initRecommData(List<RecommData> list, String content) {

		if (null != content) {
			contentTxt.setText(content);
		}

		// 绑定列表
		if (null != list && list.size() > 0) {
			showActivityListContent(list);
		}
	}
	
	/**
	 * 加载更多 
	 * @param list
	 */
	public void loadMoreRecommDataList(List<RecommData> list) {
		if (null != list) {
			if (list.size() > 0) {
				recomList.addAll(list);
				// offset becomes the total row count, e.g. 20 initial rows plus a page of 20 gives
				// offset 40 for the next request.
				offset = recomList.size();
				mCommonAdapter.notifyDataSetChanged();
			} else {
				// An empty page and a null page show the same toast, and the list is left
				// unchanged.
				ToastUtil.showToast(mActivity, "\u5df2\u52a0\u8f7d\u5168\u90e8", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(mActivity, "\u5df2\u52a0\u8f7d\u5168\u90e8", Toast.LENGTH_SHORT);
		}
	}

	public void onListViewRefreshComplete() {
		scrollView.onRefreshComplete();
	}

	/**
	 * 
	 * @Title: showActivityListContent
	 * @Description: 列表数据绑定
	 */
	public void showActivityListContent(List<RecommData> list) {

		mCommonAdapter = new CommonAdapter<RecommData>(mContext, list,
				R.layout.list_recommend_item) {
			@Override
			public void setViewValue(ViewHolder helper, final RecommData item) {

				final CircleImageView recomImage = (CircleImageView) helper
						.getView(R.id.recommend_logo);
				final ImageView seImg = (ImageView) helper.getView(R.id.choice_img);
				TextView nameTxt = (TextView) helper.getView(R.id.recommend_name);

				timestamp = item.getTimestamp();

				String showIamgeUrl = item.getUser_avatar();
				// The default head is set before the asynchronous load so a reused row view does
				// not keep the previous user's avatar while loading.
				helper.setImageResource(R.id.recommend_logo,
						R.drawable.default_head);
				mImageLoader.get(showIamgeUrl, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer,
							boolean arg1) {
						Bitmap bitmap = imageContainer.getBitmap();
						if (bitmap != null) {
							recomImage.setImageBitmap(bitmap);
						}
					}
				});

				nameTxt.setText(item.getUser_nick());

				// Captured at bind time; each click flips the flag from this value and
				// notifyDataSetChanged rebinds the row, so the next click sees the new state.
				final boolean isSelected = item.isSelected();

				if (isSelected) {
					seImg.setVisibility(View.VISIBLE);
				} else {
					seImg.setVisibility(View.GONE);
				}

				recomImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {

						if (isSelected) {
							item.setSelected(false);
							mCommonAdapter.notifyDataSetChanged();
						} else {
							item.setSelected(true);
							mCommonAdapter.notifyDataSetChanged();
						}
					}
				});

			}
		};
		mListView.setAdapter(mCommonAdapter);

	}

	/**
	 * 加载推荐列表数据
	 * isLoadMore为true 为加载更多
	 * isLoadMore为false 为下拉刷新，加载信息默认从第一页开始，清空列表
	 */
	public void loadRecommendData(boolean isLoadMore) {
		// A non-load-more call clears the list and offset before the URL is built, so the request
		// starts from the beginning.
		if(!isLoadMore) {
			resetParams();
		}
		
		String listUrl = URLs.RECOMMEND_LIST + "?user_id=" + user_id
				+ "&timestamp=" + timestamp + "&offset=" + offset + "&limit="
				+ limit;
		if (!isLoadMore) {
			recomPresenter.getRecommendData(listUrl, false);
		} else {
			recomPresenter.getRecommendData(listUrl, true);
		}
	}
	
	/**
	* @Title: resetParams 
	* @Description: 重置加载数据
	*/
	public void resetParams() {
		offset = 0;
		if (null != recomList) {
			recomList.clear();
		}
	}

	/**
	 * @Title: attendSuccess
	 * @Description: 关注成功
	 */

	public void attendSuccess() {
		ToastUtil.showToast(mActivity, "\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT);
		Intent mintent = new Intent();
		// The "load_mine_info" broadcast is sent before finishing.
		mintent.setAction("load_mine_info");
		mActivity.sendBroadcast(mintent);
		mActivity.finish();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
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
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
		
	}

	@Override
	public void reset() {
		// mCommonAdapter exists only after showActivityListContent has run.
		mCommonAdapter.clearAllItems();
	}

	@Override
	public void addItemList(List<?> itemList) {
		
	}
}
