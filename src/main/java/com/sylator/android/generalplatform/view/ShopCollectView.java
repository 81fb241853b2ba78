/*
 * Shows the user's collected shops in a pull-to-refresh list. shopList is the list the adapter is
 * built on: the presenter appends pages through updateUI, pull-down clears it and asks the
 * presenter to reload, pull-up asks the presenter to load, and removeByShopId drops matching
 * entries. Each of these changes except pull-up ends in an adapter refresh, and updateUI and
 * removeByShopId go through dataChanged, which also swaps between the list and a full-screen empty
 * view. onCreate must run before the data methods, since it creates the adapter and empty view
 * they use.
 */
package com.sylator.android.generalplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.generalplatform.adapter.ShopCollectAdapter;
import com.sylator.android.generalplatform.presenter.ShopCollectPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商家收藏显示View
 */
public class ShopCollectView {

	private EGActivity mEGActivity;
	private ShopCollectPresenter mShopCollectPresenter;

	private Resources rs;

	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Every add, clear and removal here is followed by an adapter refresh.
	 */
	private List<Shop> shopList = new ArrayList<Shop>();

	private View emptyView;

	private ShopCollectAdapter adapter;
	private ListView listView;

	public ShopCollectView(EGActivity mEGActivity,
			ShopCollectPresenter mShopCollectPresenter) {

		this.mEGActivity = mEGActivity;
		this.mShopCollectPresenter = mShopCollectPresenter;
		this.rs = mEGActivity.getResources();

	}

	public void onCreate() {

		initTitleBar();
		initView();

	}

	private void initTitleBar() {

		TitlebarHelper.TitleBarInit(mEGActivity,
				rs.getString(R.string.txt_shop_collect));

	}

	private void initView() {

		mPullToRefreshListView = (PullToRefreshListView) mEGActivity
				.findViewById(R.id.collect_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The list is emptied and redrawn before reloading so the reloaded page
						// replaces rather than extends the old entries.
						shopList.clear();
						adapter.notifyDataSetChanged();
						mShopCollectPresenter.reloadData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						mShopCollectPresenter.loadData();

					}
				});

		listView = mPullToRefreshListView.getRefreshableView();

		// 空视图
		emptyView = getEmptyView();
		// The empty view starts hidden and is laid over the whole content area, filling its parent
		// in both directions.
		emptyView.setVisibility(View.GONE);
		mEGActivity.addContentView(emptyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		adapter = new ShopCollectAdapter(mEGActivity, shopList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(mEGActivity, ShopDetailActivity.class);
				// The click position is shifted down by one before indexing shopList, so position
				// 1 maps to the first shop.
				intent.putExtra("shopId", shopList.get(position - 1)
						.getShop_id());
				mEGActivity.showActivity(mEGActivity, intent,
						1);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Long press asks for confirmation; only on confirm is the shop id read, the
				// cancel request sent to the presenter and, if a tracker exists, the click logged
				// with that id. Returning true consumes the long press, so no item click follows
				// it.
				DialogHelper.createStandard(mEGActivity,
						R.string.txt_cancel_collect, R.string.txt_confirm,
						R.string.txt_cancel, new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								String shopId = shopList.get(position - 1)
										.getShop_id();
								mShopCollectPresenter.cancelCollect(shopId);
								if (EGApplication.getInstance().userClick != null) {
									EGApplication
											.getInstance()
											.userClick
											.addClick(
													UserClickDefine.User_Click_Cancel_Collect,
													"shopid="
															+ shopId);
								}
							}

							@Override
							public void onCancel() {

							}
						});

				return true;
			}
		});

	}

	private View getEmptyView() {

		View emptyView = mEGActivity.getLayoutInflater().inflate(
				R.layout.empty, null);
		((ImageView) emptyView.findViewById(R.id.empty_img))
				.setImageResource(R.drawable.shop_empty);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
		emptyText.setText(rs.getString(R.string.txt_no_collect_shop));

		return emptyView;

	}

	public void showMessage(String message) {

		ToastUtil.showToast(mEGActivity, message, Toast.LENGTH_SHORT);

	}

	public void removeByShopId(String shopId) {

		// Uses the iterator's remove so entries can be dropped during the walk; every shop with a
		// matching id is removed, and a null shopId would throw.
		Iterator<Shop> iterator = shopList.iterator();
		while (iterator.hasNext()) {
			Shop shop = iterator.next();
			if (shopId.equals(shop.getShop_id())) {
				iterator.remove();
			}
		}

		// 数据发生改变
		dataChanged();

	}

	public void updateUI(List<Shop> list) {

		// Appends rather than replaces, so repeated loads accumulate pages.
		shopList.addAll(list);

		// 数据发生改变
		dataChanged();

	}

	private void dataChanged() {

		notifyDataSetChanged();

		// An empty list disables both pull directions while the empty view shows; a non-empty one
		// restores pulling both ways.
		if (shopList.size() == 0) {
			showEmpty();
		} else {
			hideEmpty();
		}

	}

	public void hideEmpty() {

		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			emptyView.setVisibility(View.GONE);
		}

	}

	public void showEmpty() {

		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	public void onRefreshComplete() {

		// Guarded so calls arriving before onCreate are ignored.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}

	}

	public void notifyDataSetChanged() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
