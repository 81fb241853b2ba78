/*
 * Shows the latest activity messages, with one title-bar label, txt_clear_all. After the view is
 * built, it loads URLs.NEW_SNS_MSG and then calls removeNewShowsInfo. A positive msg_type extra
 * records a notification-entry click.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.snsplatform.presenter.NewShowsPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * 最新活动
 */
public class MessageNewShowsActivity extends EGActivity {
	private static String TAG = "MessageNewShowsActivity";
	private NewShowsPresenter showsPresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_newshows);
		
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_msg_shows), 1, new int[]{R.string.txt_clear_all});

		showsPresenter = new NewShowsPresenter(this, TAG);
		showsPresenter.createView();

        showsPresenter.getSnsData(URLs.NEW_SNS_MSG);
		showsPresenter.removeNewShowsInfo();
		
		// 通知点击进入
		Bundle bundle=getIntent().getExtras();
		// The bundle is null when the screen starts without extras. msg_type defaults to 0, so
		// only positive types are recorded; for example, msg_type 3 logs "msgtype=3".
		if(bundle!=null){
			int type = bundle.getInt("msg_type");
			if(type>0){
				EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Notification_Enter, "msgtype="+type);
			}
		}
	}

}
