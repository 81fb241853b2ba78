/*
 * Fetches system messages over HTTP and either hands the raw response to a caller's Handler or
 * stores it itself. With a Handler, success and error both post a Message with what RESULT_WHAT
 * and the response or error text as obj, so the receiver must tell them apart from the string.
 * Without one, it parses the data array, saves each message for the current user, updates the
 * session URI, sends the update_tab broadcast, and fetches again while pages come back full.
 * Errors without a Handler are dropped.
 */
package com.sylator.android.msgplatform.mode;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.provider.MessageTabProvider;
import com.sylator.android.msgplatform.utils.MsgSharePreferenceUtil;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;

import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息
 * 
 */
public class SystemMessageData extends TabMsgData {
	public static final String TAG = "SystemMessageData";
	public static final String URL_KEY = "system_url_key";
	public static final int RESULT_WHAT = 200;

	/**
	 * 拉取系统消息；handler 为空时直接入库，返回满20条则继续拉取
	 */
	public static void getMsgForNet(final String url, final Handler handler) {
		if (EGApplication.getInstance() != null) {
			EGHttpImpl mEGHttp = new EGHttpImpl(EGApplication.getInstance(), TAG);
			mEGHttp.setShowProgressDialog(false);
			mEGHttp.get(url, new OnRequestListener() {
				@Override
				public void onUpdateSuccess(String result) {
				}

				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, "msg result : " + result);
					Message message = new Message();
					message.what = RESULT_WHAT;
					message.obj = result;
					if (handler != null) {
						handler.sendMessage(message);
					} else {
						try {
							if (EGApplication.getInstance() != null) {
								String datajs = new JSONObject(result).getString("data");
								// Elements that fail to parse are skipped, so the page-size check
								// below counts only parsed messages.
								List<TabMsgData> list =  createFromJsonArray(datajs);
								MineInfo info = LoginStatus.getLoginInfo(EGApplication.getInstance());
								if (info == null) {
									// With no login info, a fresh MineInfo supplies the user id,
									// so messages are still stored under that default id.
									info = new MineInfo();
								}
								for (int i = 0; i < list.size(); i++) {
									list.get(i).loginUserId = info.getUserId();
									// Pao-pao system messages are not saved; they only set two
									// preference keys to an empty JSON object, one of them being
									// SNS_PAOPAO_RED_NUM as a string.
									if (list.get(i).msg_type == MessageType.SYSTEM_PAO_PAO_MESSAGE) {
										try {
											Log.d("system_pao","paopao");
											MsgSharePreferenceUtil util = new MsgSharePreferenceUtil(
													EGApplication.getInstance());
											util.addKey("PaoPaoMainActivity", "{}");
											util.addKey(MessageType.SNS_PAOPAO_RED_NUM + "", "{}");
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										TabMsgDataDao.getInstance(EGApplication.getInstance()).saveOrUpdate(list.get(i));
									}
								}
								ContentResolver resolver = EGApplication.getInstance().getContentResolver();
								resolver.update(MessageTabProvider.CONTENT_MSG_SESSION_URI, null, null, null);
								try {
									BroadcastHelper.sendBroadcast(EGApplication.getInstance(), "update_tab");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Repeats the same URL with no Handler: for example, 20 parsed
								// items trigger another fetch, while 7 end the loop.
								if (list.size() >= 20) {
									getMsgForNet(url, null);
								}
							}

						} catch (Exception e) {
							Log.d("sys", "为什么呢？");
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onError(String msg) {
					Message message = new Message();
					message.what = RESULT_WHAT;
					message.obj = msg;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			});
		}
	}
}
