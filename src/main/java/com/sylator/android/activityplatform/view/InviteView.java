/*
 * Drives a screen for inviting chosen users to one activity. The activity id comes from the
 * launching intent. The user list is filled when initUserData is called. A letter strip scrolls
 * the list to the first user whose name starts with the touched letter. The send button joins the
 * selected users' ids and posts them through the presenter. usersList and usersListAdapter stay
 * null until initUserData runs, so both the letter handler and the send handler check for that.
 * sendSuccess shows a centred toast and closes the screen.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.UserData;
import com.sylator.android.activityplatform.presenter.InvitePresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.GroupAdapter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.MyLetterListView;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteView implements LoadDataView{
	private Context inviteContext;
	private EGActivity inviteActivity;
	private InvitePresenterImpl invitePresenter;
	private LinearLayout backBtn;
	private LinearLayout sendBtn;
	private ListView userListView;
	private MyLetterListView letterListView;
	private GroupAdapter usersListAdapter;
	private List<UserData> usersList;
	/**
	 * Each send click replaces this list with the adapter's current selection.
	 */
	private List<UserData> selectedList = new ArrayList<UserData>();
	private String activityId;
	
	public InviteView(Context context, InvitePresenterImpl inviteP) {
		inviteContext = context;
		inviteActivity = (EGActivity) inviteContext;
		invitePresenter = inviteP;
	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
	}
	
	private void init() {
		// This is null when the intent carries no such extra.
		activityId = inviteActivity.getIntent().getStringExtra("activityId");
	}
	
	private void initViews() {
		backBtn = (LinearLayout) inviteActivity.findViewById(R.id.invite_list_back_layout);
		sendBtn = (LinearLayout) inviteActivity.findViewById(R.id.invite_send_layout);
		letterListView = (MyLetterListView) inviteActivity.findViewById(R.id.MyLetterListView);
		userListView = (ListView) inviteActivity.findViewById(R.id.inviteListView);
	}
		
	private void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteActivity.finish();
			}
		});
		
		letterListView.setOnTouchingLetterChangedListener(new com.sylator.android.common.view.MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. A result of -1 means no
				// user matches, and the list keeps its scroll position.
				int position = getPositionForSection(s.charAt(0));
				if (position != -1) {
					userListView.setSelection(position);
				}
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// A null adapter means no data has been loaded yet, so the selection counts as
				// empty and the notice toast is shown.
				selectedList = usersListAdapter != null ? usersListAdapter.getSelectedData() : new ArrayList<UserData>();
				if (selectedList.size() > 0) {
					MineInfo mineInfo = LoginStatus.getLoginInfo(inviteActivity);
					if (EGApplication.getInstance().userClick != null) {
						// The click is logged only when the application's tracker exists; the
						// request below is sent either way.
						EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Invitation, "activityid=" + activityId + "&userid=" + mineInfo.getUserId());
					}
					
					String url = URLs.MYACTIVITY_SEND_INVITE;
					Map<String, String> params = new HashMap<String, String>();
					params.put("activity_id", activityId);
					// This joins the ids with commas and puts none after the last. For example,
					// ids 7, 12 and 30 give "7,12,30".
					String idStrs = "";
					for (int i=0;i<selectedList.size();i++) {
						if (i == selectedList.size()-1) {
							idStrs += selectedList.get(i).getUserId();
						} else {
							idStrs += selectedList.get(i).getUserId() + ",";
						}
					}
					params.put("friend_list", idStrs);
					invitePresenter.postSelectedData(url, params);
				} else {
					ToastUtil.showToast(inviteActivity, "请先选择关注的人", Toast.LENGTH_SHORT);
				}
			}
		});	
	}
	
	public void initUserData(List<UserData> dataList) {
		// The list is rebuilt on each call. If dataList is null, the list stays empty and no new
		// adapter is set, so the ListView keeps any earlier adapter.
		usersList = new ArrayList<UserData>();
		if (dataList != null) {
			usersList.addAll(dataList);
			usersListAdapter = new GroupAdapter(inviteActivity, usersList);
			userListView.setAdapter(usersListAdapter);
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
	
	public int getSectionForPosition(int position) {
		// This returns the char code of the raw first character of the name at that position, with
		// no case change.
		return usersList.get(position).getFirstName().charAt(0);
	}
	
	public int getPositionForSection(int section) {
		// This scans in list order and returns the first match, comparing the uppercased first
		// letter of each name. For example, with names "anna" and "Bob", section 'B' gives 1 and
		// 'A' gives 0. A lowercase section never matches.
		for (int i = 0; usersList != null && i < usersList.size(); i++) {
			String sortStr = usersList.get(i).getFirstName();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	public void sendSuccess() {
		// The toast is centred on screen before it is shown, and the screen closes right after.
		Toast toast = Toast.makeText(inviteActivity, "发送邀请成功", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		inviteActivity.finish();
	}

	@Override
	public void showMessage(String errorMsg) {
		Toast.makeText(inviteActivity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void addItemList(List<?> dataList) {
		
	}
		
}
