/*
 * Bottom popup menu for a private chat with three actions: block or unblock the other user, clear
 * their messages, and cancel. The block entry depends on PersonData.is_shield. At -1 it is hidden;
 * at 0 it reads as block; any other value reads as unblock. Confirming either confirm dialog leads
 * to shield(), which posts the toggle to the server. On success, shield() flips is_shield locally,
 * shows a toast and sends the server text to the caller's Handler. Clearing messages is left to
 * the listener passed in.
 */
package com.sylator.android.msgplatform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.PersonData;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChatMorePopWindow extends PopupWindow {

	private Context mContext;
	private Handler mHandler;
	private TextView blockedUserTextView;
	EGHttpImpl mEGHttp;
	private PersonData mPersonData;
	public View.OnClickListener mClickListener;

	/**
	 * context must be an Activity, because its LayoutInflater is taken by a cast. mHandler may be
	 * null, and then success notices are only toasted.
	 */
	public ChatMorePopWindow(Context context, Handler mHandler,
			PersonData person, View.OnClickListener clickListener) {
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		this.mClickListener = clickListener;
		mEGHttp = new EGHttpImpl(mContext, "ChatMorePopWindow");
		mEGHttp.setShowProgressDialog(true);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_chat_more_dialog, null);
		mPersonData = person;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		this.setContentView(view);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.PopAnim);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background drawable is set, here fully transparent, so that outside touches can
		// dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		blockedUserTextView = (TextView) view.findViewById(R.id.block_user);

		// The text chosen here is not refreshed when is_shield later changes. The label matches
		// the new state only when the popup is built again.
		if (mPersonData != null && mPersonData.getIs_shield()!= -1) {
			Log.d("popw", "person :" + mPersonData.getIs_shield());

			blockedUserTextView.setVisibility(View.VISIBLE);

			if (mPersonData.getIs_shield() == 0) {
				blockedUserTextView.setText("屏蔽");
			} else {
				blockedUserTextView.setText("取消屏蔽");
			}

		} else {
			blockedUserTextView.setVisibility(View.GONE);
		}

		blockedUserTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				blockedUser();
			}
		});

		view.findViewById(R.id.clear_user_messages).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the caller's listener runs, and that listener gets
				// the clicked view.
				dismiss();
				mClickListener.onClick(v);
			}
		});
		
		// 取消
		view.findViewById(R.id.cancel_pop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		// 空白处
		view.findViewById(R.id.report_blank_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

	}

	/**
	 * Does nothing while is_shield is negative. This matches the constructor hiding the entry at
	 * -1.
	 */
	public void blockedUser() {
		if (mPersonData != null && mPersonData.getIs_shield() >= 0) {
			if (mPersonData.getIs_shield() == 0) {
				// 需要提示框
				showShieldDialog();
			} else {
				// 取消屏蔽需要提示框
				showCancleShieldDialog();
			}
		}

	}
	
	//请求屏蔽
	private void showShieldDialog() {
		// Closes the popup before the dialog appears, so the dialog is not stacked under a
		// focusable popup.
		this.dismiss();
		DialogHelper.createHint(mContext, "确定屏蔽该用户?", "   屏蔽后将不能看到该用户的show和消息",
				R.string.txt_sure, R.string.txt_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						shield();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	//请求取消屏蔽
	private void showCancleShieldDialog() {
		this.dismiss();
		DialogHelper.createStandard(mContext, R.string.dialog_cancle_shield,
				R.string.txt_sure, R.string.txt_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {

						// This map is never sent. The request that runs is the one shield()
						// builds.
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_id",
								String.valueOf(mPersonData.getUser_id()));
						params.put("type", "0");
						params.put("operation_type", "0");
						shield();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * operation_type is the opposite of the current state. For example, is_shield 0 sends 1 and
	 * is_shield 1 sends 0. Any other non-negative value also sends 1. type is always "1" here.
	 */
	public void shield() {
		String url = "https://m.api.chat.example:17178/v2.4.0/my/user/shield/add";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(mPersonData.getUser_id()));
		params.put("type", "1");
		params.put("operation_type",
				String.valueOf(mPersonData.getIs_shield() == 1 ? 0 : 1));
		EGLoger.i("aaa", url);
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {

				Gson gson = new Gson();
				// The reply is parsed as a ResultMessage. Status s equal to 0 means success, and
				// any other status just toasts the server message m. A null parse result shows
				// nothing.
				ResultMessage rm = gson.fromJson(
						new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {

					case 0:
						// The local state flips only after the server confirms. If the popup is
						// opened again, the label and the next operation_type then match the new
						// state.
						mPersonData.setIs_shield(mPersonData.getIs_shield() == 1 ? 0
								: 1);
						EGLoger.i("chat", result);
						showMessage(message);
						if (mHandler != null) {
							// what is set to PrivateChatActivity.REMIND_INFO so the activity's
							// Handler can show the server text in the chat.
							Message msg = new Message();
							msg.obj = message;
							msg.what = PrivateChatActivity.REMIND_INFO;
							mHandler.sendMessage(msg);
						}

						break;
					default:
						showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				showMessage(msg);
			}
		});
	}

	public void showMessage(String message) {
		ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
	}

}
