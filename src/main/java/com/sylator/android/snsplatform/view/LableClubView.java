/*
 * Builds a label picker with a search field that only opens ShopAreaSearchActivity, a collapsible
 * list of common labels and a pull-to-refresh list of nearby labels. LableClubPresenter supplies
 * data through addItemList, addNearItemList and addItem, each of which posts its work to the UI
 * thread, and it also handles nearby refresh and paged loading. Tapping a label stores it through
 * the presenter, posts it on the default EventBus under the flag from_lable_default and finishes
 * the activity. lableType 1 shows only the common list; lableType 2 shows both section headers
 * with the common list collapsed.
 */
package com.sylator.android.snsplatform.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.ShopAreaSearchActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.presenter.LableClubPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LableClubView implements LoadDataView {
	
	private EGActivity mActivity;
	private ListView listLableView;//常用标签
	private CommonAdapter<LableItem> lableViewAdapter;
	private PullToRefreshListView nearlistRefreshLableView;//附近兴趣
	private ListView nearlistLableView;
	private CommonAdapter<LableItem> nearlableViewAdapter;
	private LableClubPresenter clubPresenter;
	//标签类型,1:心情
	private int lableType=-1;
	
	private List<LableItem> list = new ArrayList<LableItem>();
	private List<LableItem> nearlist = new ArrayList<LableItem>();
	
	private ClearEditText input = null;

	public LableClubView(EGActivity pActivity,int type,LableClubPresenter clubPresenter){
		this.mActivity = pActivity;
		this.lableType = type;
		this.clubPresenter = clubPresenter;
	}
	
	@Override
	public void onCreate() {
		
		LinearLayout cancel = (LinearLayout)mActivity.findViewById(R.id.lablesearch_cancel);
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
			
		});
		
		RelativeLayout guide = (RelativeLayout)mActivity.findViewById(R.id.lablesearch_searchguide_layout);
		
		final RelativeLayout localLayout = (RelativeLayout)mActivity.findViewById(R.id.lable_local_title_layout);
		RelativeLayout nearLayout = (RelativeLayout)mActivity.findViewById(R.id.lable_near_title_layout);
		final ImageView localLayoutArrow = (ImageView)mActivity.findViewById(R.id.lable_local_arrow);
		
		guide.setVisibility(View.GONE);
		
		input = (ClearEditText)mActivity.findViewById(R.id.lablesearch_input);
		// The field never takes focus or shows a cursor; a tap opens the search screen instead,
		// passing lableType and any source_from extra from this intent, and finishes this screen.
		input.setFocusable(false);
		input.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("lableType", lableType);
				
				String source_from = mActivity.getIntent().getStringExtra("source_from");
				if(!TextUtils.isEmpty(source_from)){
					bundle.putString("source_from", source_from);
				}
				
				mActivity.showAndFinishActivity(mActivity, ShopAreaSearchActivity.class, bundle);
			}
			
		});
		
		input.setCursorVisible(false);
		
		// Toggles the common list between gone and visible and swaps the arrow icon; an INVISIBLE
		// list is left alone. listLableView is assigned further down, but this only runs on a tap
		// after onCreate has finished.
		localLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int status = listLableView.getVisibility();
				if(status==View.GONE){
					listLableView.setVisibility(View.VISIBLE);
					localLayoutArrow.setImageResource(R.drawable.icon_list_close);
				}else if(status == View.VISIBLE){
					listLableView.setVisibility(View.GONE);
					localLayoutArrow.setImageResource(R.drawable.icon_list_expand);
				}
				
			}
			
		});
		
		listLableView = (ListView)mActivity.findViewById(R.id.lable_list);
		lableViewAdapter = new CommonAdapter<LableItem>(mActivity, list, R.layout.item_lable) {

			@Override
			public void setViewValue(ViewHolder helper, LableItem lableItem) {
				if(lableItem!=null){
					TextView text = ((TextView)helper.getConvertView().findViewById(R.id.lable_txt));
					text.setText(lableItem.getLableName()); 
				}
			}
		};
		listLableView.setAdapter(lableViewAdapter);
		listLableView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Guards against an empty adapter; position is used as is because this plain
				// ListView has no header row.
				if(lableViewAdapter.getCount()>=1){
					LableItem lableItem = (LableItem) lableViewAdapter.getItem(position);			
					if(lableItem!=null){
						clubPresenter.storeLableItem(lableItem);
						LableClubView.this.backToPhotoLable(lableItem);
					}
				}
			}
			
		});
		// Starts collapsed, matching the expand arrow set just below.
		listLableView.setVisibility(View.GONE);
		
		localLayoutArrow.setImageResource(R.drawable.icon_list_expand);
		
		nearlistRefreshLableView = (PullToRefreshListView)mActivity.findViewById(R.id.lable_near_list);
		nearlableViewAdapter = new CommonAdapter<LableItem>(mActivity, nearlist, R.layout.item_lable) {

			@Override
			public void setViewValue(ViewHolder helper, LableItem lableItem) {
				if(lableItem!=null){
					TextView text = ((TextView)helper.getConvertView().findViewById(R.id.lable_txt));
					text.setText(lableItem.getLableName()); 
							
					if(lableItem.isReverse()){
						helper.getConvertView().findViewById(R.id.lable_img).setVisibility(View.VISIBLE);
					}else{
						helper.getConvertView().findViewById(R.id.lable_img).setVisibility(View.INVISIBLE);
					}
				}
			}
		};
		
		nearlistRefreshLableView.setAdapter(nearlableViewAdapter);
		// Both pull directions start enabled. addNearItemList narrows this to pull-down only after
		// a short page, and restores both after a full one.
		nearlistRefreshLableView.setMode(PullToRefreshBase.Mode.BOTH);
		nearlistLableView = nearlistRefreshLableView.getRefreshableView();
		nearlistLableView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(nearlableViewAdapter.getCount()>=1){
					position = position - 1;//需要减一，不然有错位的现象
					// Example: the first label arrives as position 1 and is read as item 0.
					LableItem lableItem = (LableItem) nearlableViewAdapter.getItem(position);
					if(lableItem!=null){
						clubPresenter.storeLableItem(lableItem);
						LableClubView.this.backToPhotoLable(lableItem);	
					}
				}
			}
			
		});
		
		nearlistRefreshLableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The nearby adapter is emptied before the presenter reloads, so a refresh
						// replaces rather than duplicates the rows.
						LableClubView.this.reset();
						clubPresenter.refreshNear();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The current row count is the paging offset, e.g. 20 loaded labels give
						// loadMore(20).
						clubPresenter.loadMore(nearlableViewAdapter.getCount());
					}
				});
		
		// Type 1 hides both section headers and shows the common list directly; any type other
		// than 1 or 2 keeps the layout's default header visibility.
		if(lableType==1){
			input.setHint(R.string.txt_searchlable_mood);
			localLayout.setVisibility(View.GONE);
			nearLayout.setVisibility(View.GONE);
			listLableView.setVisibility(View.VISIBLE);
		}else if(lableType == 2){
			input.setHint(R.string.txt_searchlable_club);
			localLayout.setVisibility(View.VISIBLE);
			nearLayout.setVisibility(View.VISIBLE);
		}
		

		
	}

	@Override
	public void reset() {
		// Only the nearby list is cleared; the common list keeps its items.
		this.nearlableViewAdapter.clearAllItems();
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
	
	}
	
	/**
	 * Messages go through DialogHelper with a flag; the single-argument showMessage above does
	 * nothing.
	 */
	public void showMessage(int flag,String msg){
		DialogHelper.show(mActivity, flag, msg);
	}

	public void onRefreshComplete() {
		// The presenter may call this before onCreate has bound the list, hence the null check.
		if(nearlistRefreshLableView!=null){
			nearlistRefreshLableView.onRefreshComplete();
		}
	}
	
	public void toLogin(){
		mActivity.toLogin();
	}
	
	public void toCompleteInfo() {
		// Only light-login users are sent to complete registration, with their stored mobile
		// number.
		if(LoginStatus.isLightLogin(mActivity)) {
			Bundle bundle = new Bundle() ;
			bundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
			mActivity.toCompleteLightRegist(bundle);
		}
	}
	
    public void backToPhotoLable(LableItem lableItem) {
		// The chosen label travels inside the event, and the activity is finished only after
		// posting.
		EventBusFlag mEventBusFlag = new EventBusFlag("from_lable_default");
		mEventBusFlag.addContent(lableItem);
		EventBus.getDefault().post(mEventBusFlag);
		mActivity.finish();
	}

	@Override
	public void addItemList(final List itemList) {
		
		// Posting to the UI thread lets the presenter deliver results from background threads.
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				lableViewAdapter.addItemList(itemList);
			}
			
		});
	}
	
	public void addNearItemList(final List itemList) {
		
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// Items are appended, never replacing existing ones; clearing happens only through
				// reset on pull-down.
				nearlableViewAdapter.addItemList(itemList);
				
				//如果是list少于20就只显示下拉不显示上拉了
				if(itemList.size()<20){
					// Example: a page of 12 items leaves pull-down only, while a full page of 20
					// turns both directions back on.
					nearlistRefreshLableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					nearlistRefreshLableView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			
		});
	}
	
	public void addItem(final LableItem lableItem) {
		
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// New labels are inserted at index 0, so the latest one heads the common list.
				lableViewAdapter.addItem(0, lableItem);
			}
			
		});
	}

}
