/*
 * Shows a pull-to-refresh list of event labels and hands the chosen one back to the
 * photo-labelling screen. Pulls ask the presenter for data through getLabelData. Results come back
 * through setList and resultOp: type 0 replaces the list, any other type appends to it. Tapping a
 * selectable label posts it on the EventBus, aimed at PhotoLableActivity, then closes the screen.
 * The cancel action closes it without posting anything. activityList is shared by the paging
 * request, the click handler and resultOp.
 */
package com.sylator.android.snsplatform.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.activity.PhotoLableActivity;
import com.sylator.android.snsplatform.adapter.EventLabelAdapter;
import com.sylator.android.snsplatform.mode.EventLabelMode;
import com.sylator.android.snsplatform.presenter.EventLabelPersenterImpl;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动标签
 * 
 * */
public class EventLabelView implements LoadDataView{
	private EGActivity egActivity;
	private EventLabelAdapter adapter;	//适配器
	/**
	 * Null until the first type 0 result arrives. An append result arriving before that has no
	 * list to add to.
	 */
	private ArrayList<EventLabelMode> activityList=null;
	private HashMap<Integer, Boolean> checkMap=new HashMap<Integer, Boolean>();
	private EventLabelPersenterImpl eventLabelPersenterImpl;
	private PullToRefreshListView listView;
	private RelativeLayout  cancelRel;

	public EventLabelView(EGActivity egActivity,EventLabelPersenterImpl eventLabelPersenterImpl) {
		this.egActivity = egActivity;
		this.eventLabelPersenterImpl=eventLabelPersenterImpl;
	}

	@Override
	public void onCreate() {
		initView();
	}

	private void initView(){
		// Sets up the title bar with one action, the cancel string. Its view is looked up next as
		// titlebar_action.
		TitlebarHelper.TitleBarInit(egActivity, egActivity.getString(R.string.txt_event_babel), 1,new int[] {R.string.txt_cancel});
		cancelRel=(RelativeLayout)egActivity.findViewById(R.id.titlebar_action);
		
		listView=(PullToRefreshListView)egActivity.findViewById(R.id.eventLabelListView);
		adapter=new EventLabelAdapter(egActivity);
		listView.setAdapter(adapter);
		setEvent();
	}


	private void setEvent(){
		cancelRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				egActivity.finish();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always asks from the start, with 0 for both of the last two arguments.
				// The coordinates are narrowed from Constants to float.
				eventLabelPersenterImpl.getLabelData(3, (float)Constants.lat,(float) Constants.lng, 0, 0);
			}
			

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded yet, pull-up sends the same request as pull-down.
				if(activityList==null || activityList.size()==0){
					eventLabelPersenterImpl.getLabelData(3, (float)Constants.lat,(float) Constants.lng, 0, 0);
				}else{
					// Passes the first loaded item's timestamp and the number already loaded. With
					// 20 items shown, the last argument is 20.
					eventLabelPersenterImpl.getLabelData(3, (float)Constants.lat,(float) Constants.lng, activityList.get(0).getTimestamp(),activityList.size() );
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {	
				// the pull-to-refresh header takes position 0
				EventLabelMode mode = activityList.get(position-1);			
				// Only labels whose is_allow_select equals 1 respond to a tap. Others are ignored
				// and the screen stays open.
				if(1 == mode.getIs_allow_select()){				
					EventBusFlag mEventBusFlag = new EventBusFlag("from_activity_label");
					mEventBusFlag.setFilterReceiverClass(PhotoLableActivity.class);
					mEventBusFlag.addContent(mode);
					// The label is posted before finish so the receiver gets it as this screen
					// closes.
					EventBus.getDefault().post(mEventBusFlag);
					egActivity.finish();
				}
			}
		});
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
	public void showMessage(String message) {
		// Messages are shown as a short toast.
		ToastUtil.showToast(egActivity,message,Toast.LENGTH_SHORT);
	}

	
	public void setList(ArrayList<EventLabelMode> list,int type){
		// An empty result only stops the refresh indicator and leaves the current list unchanged.
		if(list.size()>0){
			resultOp(list,type);
		}else{
			listView.onRefreshComplete();
		}
	}
	
	
	public void resultOp(ArrayList<EventLabelMode> list,int type){
		// The refresh indicator is stopped for both replacing and appending results.
		listView.onRefreshComplete();
		// Type 0 builds a new list from the result; any other type adds the result to the end of
		// the current list. Both hand the list to the adapter and redraw.
		if(type==0){
			activityList =new ArrayList<EventLabelMode>();
			activityList.addAll(list);
			adapter.setEventLabelData(activityList);
			adapter.notifyDataSetChanged();
		}else{
			activityList.addAll(list);
			adapter.setEventLabelData(activityList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void addItemList(List<?> itemList) {
		
	}

}
