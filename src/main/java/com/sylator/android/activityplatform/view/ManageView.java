/*
 * Shows an activity's management entries in a paged, pull-to-refresh list filtered by four status
 * tabs. The view and the presenter share paging state. Each tab sets managePresenter.status to -1,
 * 0, 1 or 2, clears the rows and requests the first page. When rows arrive, managePresenter.offset
 * is set to the number of rows held. initManageListData takes a first page and loadMoreManageData
 * appends later ones; onListViewRefreshComplete ends the pull gesture. Entries are found by order
 * id and are either removed with a reload or marked cancelled or called in place.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.adapter.PartyManageAdapter;
import com.sylator.android.activityplatform.mode.ActivityManageData;
import com.sylator.android.activityplatform.presenter.ManagePresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManageView implements LoadDataView,CompoundButton.OnCheckedChangeListener {
	private EGActivity mActivity;
	private ImageView backImg;
	private TextView emptyText;
	private RelativeLayout emptyLayout;
	private PullToRefreshListView mListView;
	private PartyManageAdapter mPartyManageAdapter;
	/**
	 * This list is created once and only cleared or appended, never replaced. The adapter is built
	 * from it in initViews.
	 */
	private List<ActivityManageData> manageList =   new ArrayList<ActivityManageData>();
	private ManagePresenterImpl managePresenter;
	private String activityId;
	private RadioButton tab_all ,tab_not_confirm,tab_confirmed ,tab_arrived;
	private Resources rs;
	
	public ManageView(Context context , ManagePresenterImpl manageP , String activityId) {
		mActivity = (EGActivity) context;
		managePresenter = manageP;
		this.activityId = activityId;
		rs=mActivity.getResources();
	}
 
	@Override
	public void onCreate() {
		initViews();
		initEvents();
	}

	private void initViews() {
		backImg = (ImageView) mActivity.findViewById(R.id.titlebar_back);
		emptyLayout = (RelativeLayout) mActivity.findViewById(R.id.manage_empty_notice);
		emptyText = (TextView) mActivity.findViewById(R.id.txt_manage_empty_notice);
		mListView = (PullToRefreshListView) mActivity.findViewById(R.id.manage_list);
		// The adapter must exist before the tabs are wired, because checking a tab below clears
		// rows and requests data at once.
		mPartyManageAdapter = new PartyManageAdapter(mActivity, manageList, managePresenter);
		mListView.setAdapter(mPartyManageAdapter);
		
		tab_all = (RadioButton) mActivity.findViewById(R.id.tab_all);
		tab_not_confirm = (RadioButton) mActivity.findViewById(R.id.tab_not_confirm);
		tab_confirmed = (RadioButton) mActivity.findViewById(R.id.tab_confirmed);
		tab_arrived = (RadioButton) mActivity.findViewById(R.id.tab_arrived);
		
		tab_all.setOnCheckedChangeListener(this);
		tab_not_confirm.setOnCheckedChangeListener(this);
		tab_confirmed.setOnCheckedChangeListener(this);
		tab_arrived.setOnCheckedChangeListener(this);
		// This fires onCheckedChanged, which sets status 0 and requests the first page. It makes
		// the screen's first load, so the listeners must be attached before it.
		tab_not_confirm.setChecked(true);
		
	}
	    
 
	private void initEvents() {

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadManageData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadManageData(true);
			}
		});

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}
	
	public void initManageListData(List<ActivityManageData> datalist) {
		// The page is appended to whatever the list holds. The tab handler and resetParams clear
		// the list before requesting, so a first page does not add to old rows.
		if (datalist != null) {
			manageList.addAll(datalist);
		}
		int dataCount = manageList.size();
		// With no rows, the empty notice text depends on the status. An unknown status leaves the
		// earlier text. The list is hidden and limited to pull-down refresh, because there is
		// nothing to page past.
		if (dataCount == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			switch (managePresenter.status) {
			case -1:
				emptyText.setText(rs.getString(R.string.txt_party_manage_empty));
				break;
			case 0:
				emptyText.setText(rs.getString(R.string.txt_party_manage_not_confirmed_empty));
				break;
			case 1:
				emptyText.setText(rs.getString(R.string.txt_party_manage_confirmed_empty));
				break;
			case 2:
				emptyText.setText(rs.getString(R.string.txt_party_manage_arriveed_empty));
				break;
			default:
				break;
			}	
			mListView.setVisibility(View.GONE);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			emptyLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			// The next page starts after the rows held. For example, 10 rows set offset to 10.
			managePresenter.offset = dataCount;
			mPartyManageAdapter.notifyDataSetChanged();
		}
	}
	
	public void loadMoreManageData(List<ActivityManageData> datalist) {
		
		
		// A null or empty page is taken as the end of the data. The offset stays unchanged and a
		// toast says everything is loaded.
		if (datalist != null&&datalist.size()>0) {
			manageList.addAll(datalist);
			int dataCount = manageList.size();
			managePresenter.offset = dataCount;
			mPartyManageAdapter.notifyDataSetChanged();
		}else{
			 ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
		}
	}
	
	public void loadManageData(boolean ismore) {
		// A pull-down sets offset to zero and clears the rows before fetching. A pull-up keeps
		// both, so the fetch continues from the current offset.
		if (ismore == false) {
			resetParams();
			managePresenter.getManageData(false);
		} else {
			managePresenter.getManageData(true);
		}
	}
	public void  onListViewRefreshComplete(){
		// The pull-to-refresh gesture stays in its refreshing state until this is called.
		mListView.onRefreshComplete();	
	}
	
	/**
	 * This sets offset to zero and clears the rows, then notifies the adapter so the cleared list
	 * is shown at once.
	 */
	public void  resetParams(){
		managePresenter.offset = 0;
		if (manageList != null) {
			manageList.clear();
			mPartyManageAdapter.notifyDataSetChanged();
		}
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
	public void showMessage(String errorMsg) {
		 ToastUtil.showToast(mActivity, errorMsg, Toast.LENGTH_SHORT);

	}

	@Override
	public void addItemList(List<?> dataList) {

	}
	
	
	public void resetData(){
		// This clears the rows without notifying the adapter. The tab handler calls resetAndLoad
		// right after.
		manageList.clear();
	}
	
	/**
	 * Unlike resetParams, this does not clear the rows, so callers must call resetData first, as
	 * every tab case does.
	 */
	private void resetAndLoad(){
		
		managePresenter.offset = 0;
		managePresenter.getManageData(false);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Events with isChecked false are ignored, so only the tab becoming checked changes the
		// status and triggers a load.
		switch (buttonView.getId()) {
		case R.id.tab_all:
			if (isChecked) {
				managePresenter.status=-1;
				resetData();
				resetAndLoad();
			}
			break;

		case R.id.tab_not_confirm:
			if (isChecked) {
				managePresenter.status=0;
				resetData();
				resetAndLoad();
			}
			break;

			case R.id.tab_confirmed:
			if (isChecked) {
				managePresenter.status=1;
				resetData();
				resetAndLoad();
			}
			break;
			case R.id.tab_arrived:
			if (isChecked) {
				managePresenter.status=2;
				resetData();
				resetAndLoad();
			}
			break;
		}
		
		
	}
	
	public void cancelByOrderId(String order_id) {
		if (manageList != null && manageList.size() > 0) {
			// Removing through the iterator avoids ConcurrentModificationException. Every entry
			// with a matching id is removed. A full first-page reload follows whether or not any
			// entry matched; with no rows, nothing happens.
			Iterator<ActivityManageData> it = manageList.iterator();
			while(it.hasNext()) {
				ActivityManageData data = it.next();
				if (data.getOrder_id().equals(order_id)) {
					it.remove();
					mPartyManageAdapter.notifyDataSetChanged();
				}
			}
			loadManageData(false);
		}
	}
	
	public void notifyDataCancel(String order_id) {
		if (manageList != null && manageList.size() > 0) {
			Iterator<ActivityManageData> it = manageList.iterator();
			while(it.hasNext()) {
				ActivityManageData data = it.next();
				if (data.getOrder_id().equals(order_id)) {
					// The entry is marked in place and not reloaded, so the row stays in the list
					// with its cancel flag set.
					data.setIs_cancel(1);
					mPartyManageAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	public void notifyCallChanged(String order_id) {
		if (manageList != null && manageList.size() > 0) {
			Iterator<ActivityManageData> it = manageList.iterator();
			while(it.hasNext()) {
				ActivityManageData data = it.next();
				if (data.getOrder_id().equals(order_id)) {
					// Like notifyDataCancel, this marks every matching entry in place and
					// refreshes the adapter without a reload.
					data.setIs_called(1);
					mPartyManageAdapter.notifyDataSetChanged();
				}
			}
		}	
	}

}
