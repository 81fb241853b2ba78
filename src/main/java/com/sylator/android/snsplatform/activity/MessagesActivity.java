/*
 * Shows the messages screen from the fragment_message layout, with MessagePresenter bound to
 * root_view_r. On creation, and on each matching broadcast, it refreshes both the new-fans info
 * and the message list. A receiver is registered in onResume and removed in onStop, so broadcasts
 * are handled only between those calls.
 */
package com.sylator.android.snsplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.MessagePresenter;

/**
* Messages，消息界面
*
*/
public class MessagesActivity extends EGActivity {
	private static String TAG = "MessageActivity";
	private MessagePresenter messagePresenter = null;// 消息presenter
	/**
	 * The receiver stays null while unregistered, so the field also records whether registration
	 * is active.
	 */
	private ReceiveBroadCast broadcast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);

		messagePresenter = new MessagePresenter(findViewById(R.id.root_view_r), this, TAG);
		messagePresenter.createView();
        messagePresenter.getNewFansInfo();
        messagePresenter.getSnsData("");
	}

	@Override
	public void onResume() {
		super.onResume();
		_registerBroadcast();
	}


	@Override
	public void onStop() {
		super.onStop();
		_unregisterBroadcast();
	}

	// 注册消息广播
	private void _registerBroadcast() {
		// The null check stops repeated resumes without a stop between them from registering a
		// second receiver.
		if (broadcast == null) {
			broadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("update_tab");
			// Only "update_tab" is added to the filter here.
			BroadcastHelper.registerReceiver(this, broadcast, filter);
		}
	}

	// 取消广播
	private void _unregisterBroadcast() {
		if (broadcast != null) {
			// Clearing the field lets the next onResume register a new receiver.
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

	// 消息接收广播
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Each of the three actions triggers the same pair of refreshes as onCreate.
			if (action.equals("update_tab") || action.equals("user_login")
					|| action.equals("user_logout")) {
                messagePresenter.getNewFansInfo();
                messagePresenter.getSnsData("");
			}

		}
	}
}
