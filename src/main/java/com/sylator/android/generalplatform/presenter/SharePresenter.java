/*
 * Downloads share templates and caches them. getShareTemplet sends a GET with the progress dialog
 * turned off. On status 0 it reads the "d" object and builds one ShareTempletInfo for each key in
 * typeArray, in that order. The list is then stored under "share_templet_info" through StoreTask,
 * with no callback. Non-zero statuses and parse failures are only logged, and transport errors are
 * ignored.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.task.StoreTask;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePresenter implements ISharePresenter{
	/**
	 * The keys read from "d". Their order sets the order of the stored list, and each key becomes
	 * the type field of its template.
	 */
	public static final String[] typeArray = new String[] { "app", "common",
			"show", "order", "activity" };

	private Context context;
	private EGHttpImpl mEGHttp;
	private String tag;

	public SharePresenter(Context context, String tag) {
		super();
		this.context = context;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(context, tag);
	}

	@Override
	public void getShareTemplet() {
		// Turned off on the shared client before the request is issued, so this background fetch
		// does not show a dialog.
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.get(URLs.GET_SHARE_TEMPLET, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				_saveShareTemplet(result);
			}

			@Override
			public void onError(String msg) {
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	private void _saveShareTemplet(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				try {
					JSONObject jsonData = new JSONObject(result)
							.getJSONObject("d");
					List<ShareTempletInfo> list = new ArrayList<ShareTempletInfo>();
					// A missing type object or field throws JSONException and aborts the whole
					// loop, so nothing is stored at all rather than a partial list. Every string
					// value is trimmed.
					for (int i = 0, len = typeArray.length; i < len; i++) {
						String type = typeArray[i];
						JSONObject appData = jsonData.getJSONObject(type);
						String title = appData.getString("title").trim();
						String share_img_url = appData.getString("share_img_url")
								.trim();
						String share_content = appData.getString(
								"share_content").trim();
						String click_url = appData.getString("click_url").trim();
						list.add(new ShareTempletInfo(type, title, share_img_url,
								share_content, click_url));
					}
					if (!list.isEmpty()) {
						// A null presenter is passed, so storing happens with no success or
						// failure notification.
						new StoreTask<List<ShareTempletInfo>>(context,
								"share_templet_info", null).execute(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				break;
			}
		}
	}

	

}
