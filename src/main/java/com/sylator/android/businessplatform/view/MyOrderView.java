/*
 * Drives the "my orders" list screen as a LoadDataView. onCreate sets the title and binds a
 * MyOrderAdapter to myOrderlist inside a pull-to-refresh list. Pulling down clears the list and
 * calls reLoadMyData, and pulling up calls loadData(false). Results come back through updateUI,
 * and rows are removed or marked cancelled through the notify methods. A CameraPresenter created
 * here is shared with the adapter, and dealPicture hands camera results to it so they are
 * processed with PhotoClipActivity.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.adapter.MyOrderAdapter;
import com.sylator.android.businessplatform.mode.MyOrder;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TitlebarHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyOrderView implements LoadDataView {

	private MyOrderAdapter adapter;
	private ListView mListView;
	private EGActivity mEGActivity;
	private PullToRefreshListView mPullToRefreshListView;
	private List<MyOrder> myOrderlist = new ArrayList<MyOrder>();
	private View emptyView;
	private OrderPresenter mOrderPresenter;
	private Resources rs;
	private CameraPresenter cameraPresenter=null;
	public MyOrderView(EGActivity mActivity,
			OrderPresenter orderPresenter) {
		mEGActivity = mActivity;
		mOrderPresenter = orderPresenter;
		rs = mEGActivity.getResources();
		// The same CameraPresenter instance is passed to the adapter in initView and used by
		// dealPicture. This lets a capture started from a row and its activity result reach one
		// presenter.
		cameraPresenter = new CameraPresenter(mEGActivity);
	}

	@Override
	public void onCreate() {
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		TitlebarHelper.TitleBarInit(mEGActivity,
				rs.getString(R.string.txt_order_my));
	}

	private void initView() {

		mPullToRefreshListView = (PullToRefreshListView) mEGActivity
				.findViewById(R.id.my_order_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				myOrderlist.clear();
				// The clear and notify happen before the reload request, so stale orders vanish at
				// once and the reloaded page is appended to an empty list.
				adapter.notifyDataSetChanged();
				mOrderPresenter.reLoadMyData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mOrderPresenter.loadData(false);
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		// Inflated with no parent and added over the whole content, hidden until showEmpty
		// disables pulling and reveals it.
		emptyView = mEGActivity.getLayoutInflater().inflate(R.layout.empty,
				null);
		emptyView.setVisibility(View.GONE);
		mEGActivity.addContentView(emptyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new MyOrderAdapter(mEGActivity, myOrderlist, mOrderPresenter,cameraPresenter);
		mListView.setAdapter(adapter);
	}
	
	public void updateUI(List<MyOrder> list) {

		myOrderlist.addAll(list);
		EGLoger.i("aaaaa", "order size = "+myOrderlist.size());
		// Decides on the accumulated total, not the page just received. An empty page after
		// earlier pages therefore keeps the list visible.
		if (myOrderlist.size() == 0) {
			showEmpty();
		} else {
			hideEmpty();
		}
		adapter.notifyDataSetChanged();
	}

	public void showEmpty() {
		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideEmpty() {
		if (emptyView != null) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			emptyView.setVisibility(View.GONE);
		}
	}

	public void onRefreshComplete() {
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void showContent() {

	}

	@Override
	public void reset() {

	}
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Drops every order whose book id equals the argument, then re-checks the empty state. equals
	 * is called on each stored id, so a stored order with a null id would throw.
	 */
	public void notifyDataSetRemoved(String book_id) {
		if (adapter != null) {
			if (myOrderlist.size()>0) {
				Iterator<MyOrder> iterator = myOrderlist.iterator();
			    while(iterator.hasNext()){
			    	MyOrder mOrder = (MyOrder) iterator.next();
			    	if (mOrder.getBook_id().equals(book_id)) {
			    		iterator.remove();
			    		adapter.notifyDataSetChanged();
					}
			    }
				if (myOrderlist.size() == 0) {
					showEmpty();
				} else {
					hideEmpty();
				}
			} else {
				showEmpty();
			}
		}
	}
	/**
	 * 取消订单状态改变
	 * @param position
	 */
	public void notifyDataSetCanceled(int position) {
		if (adapter != null) {
			// position must be a valid index in myOrderlist, otherwise get throws
			// IndexOutOfBoundsException. Status 10 is written directly into the model before the
			// refresh.
			myOrderlist.get(position).setBook_status(10);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}
	/**
	 * 更新指定订单所在的可见行
	 * 
	 * @param book_id
	 */
	private void updateSingleRow(String book_id) {
		// Scans only the visible positions. getChildAt is relative to the first visible row, hence
		// i - start. Calling getView with the existing child rebinds just that row instead of
		// refreshing the whole list.
		if (mPullToRefreshListView != null) {
			int start = mListView.getFirstVisiblePosition();
			int j = mListView.getLastVisiblePosition();
			for (int i = start; i <= j; i++) {
				if (book_id.equals(((MyOrder) mListView.getItemAtPosition(i)).getBook_id())) {
					View view = mListView.getChildAt(i - start);
					adapter.getView(i, view, mListView);
					break;
				}
			}
		}
	}
	@Override
	public void showMessage(String str) {
		Toast.makeText(mEGActivity, str, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void addItemList(List<?> itemList) {
	
	}

	/**
	 * 处理拍照结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void dealPicture(int requestCode, int resultCode, Intent data) {
		// Forwards the activity result unchanged, with PhotoClipActivity as the screen the
		// presenter uses for the captured picture.
		cameraPresenter.dealPicture(requestCode, resultCode, data,PhotoClipActivity.class);
	}

}
