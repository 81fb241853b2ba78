/*
 * Runs the feedback screen. It shows the view, passes an image captured or picked in another
 * activity into the view through onActivityResult, and submits the form with or without image
 * files. Both upload paths send the server reply through parseData, which finishes the activity on
 * status 0 and otherwise shows the message. showContentView must be called first, because the
 * other methods and all the callbacks use the view it creates.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.view.SuggestionView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.PhotoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SuggestionPresenter {
	private static final String TAG = "SuggestionPresenter";
	private EGActivity mEGActivity;
	private SuggestionView suggestionView;
	private EGHttp mEGHttp;

	public SuggestionPresenter(EGActivity activity) {
		this.mEGActivity = activity;
		mEGHttp = new EGHttpImpl(activity, TAG);
	}

	/**
	 * 显示view
	 */
	public void showContentView() {
		suggestionView = new SuggestionView(mEGActivity, this);
		suggestionView.onCreate();
	}

	/**
	 * 隐藏软键盘
	 */
	public void _hideKeybroad() {
		suggestionView._hideKeybroad();
	}

	/**
	 * 处理返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 reads a bitmap from the extras under "data", and request code 11 reads a
		// serialized list under "selectedList".
		switch (requestCode) {
		case 10:
			// Only this branch checks for RESULT_OK, so for a cancelled result the popup is not
			// hidden.
			if (resultCode == Activity.RESULT_OK) {
				// When external storage is not mounted, a toast is shown and the method returns
				// before hidePup, so the popup stays open.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(mEGActivity, "SD不可用",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap bitmap = (Bitmap) bundle.get("data");// 获得拍摄的图片
							// The bitmap is written to external storage under a random UUID name
							// such as "<uuid>.jpg". The 72 by 72 thumbnail is then read back from
							// that saved path, and the path goes to the view with it.
							String path = PhotoUtils.savePhotoToSDCard(bitmap,
									UUID.randomUUID().toString() + ".jpg");
							Bitmap b = PhotoUtils.getImageThumbnail(path, 72, 72);
							suggestionView.setChoiceImage(b, path);
						}
					}
					// The popup is hidden even when the intent or its extras were null and no
					// image was set.
					suggestionView.hidePup();
				}

			}
			break;
		case 11:
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(mEGActivity, "SD不可用",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						@SuppressWarnings("unchecked")
						ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) bundle
								.getSerializable("selectedList");
						// Only the first selected image is used, and its URL serves both as the
						// thumbnail source and as the path stored in the view.
						ImageData imageData = imageDataList.get(0);
						Bitmap bitmap = PhotoUtils.getImageThumbnail(
								imageData.getUrl(), 70, 70);
						suggestionView.setChoiceImage(bitmap,
								imageData.getUrl());
					}
				}
				suggestionView.hidePup();
			}
			break;
		}
	}

	/**
	 * 请求网络数据
	 * 
	 * @param url
	 *            地址
	 * @param filePath
	 *            图片路径地址
	 * @param formName
	 *            表单名称
	 * @param params
	 *            参数
	 */
	@SuppressWarnings("deprecation")
	public void postImageData(final String url, List<String> filePath,
			String formName, Map<String, String> params) {
		// A non-null file list selects the multipart post under formName. A null list selects the
		// plain parameter post, and formName is then unused.
		if (filePath != null) {
			mEGHttp.post(url, filePath, formName, params,
					new AsyncPresenter() {
						public void onCancelled() {
						}

						@Override
						public void onSuccess(String result) {
							EGLoger.i(TAG, "--result--" + result);
							if (result != null) {
								parseData(result);
							}
						}

						@Override
						public void onError(String error) {
							// Null error or result strings are ignored in both paths, so the view
							// shows nothing for them.
							if (error != null) {
								suggestionView.showMessage(error);
							}
						}
					});
		} else {
			mEGHttp.post(url, params, new OnRequestListener() {

				@Override
				public void onUpdateSuccess(String result) {

				}

				@Override
				public void onSuccess(String result) {
					if (result != null) {
						EGLoger.i(TAG, url);
						EGLoger.i(TAG, result);
						parseData(result);
					}
				}

				@Override
				public void onError(String msg) {
					if (msg != null) {
						suggestionView.showMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		// Status 0 shows a success toast and finishes the activity. Every other status, 2008
		// included, shows the server message in the view. A null parse result shows nothing.
		final ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			final String errMsg = rm.getM();
			final int errNo = rm.getS();
			switch (errNo) {
			case 0:
				Toast.makeText(mEGActivity, "提交成功", Toast.LENGTH_SHORT)
						.show();
				mEGActivity.finish();
				break;
			case 2008:
				suggestionView.showMessage(errMsg);
				break;
			default:
				suggestionView.showMessage(errMsg);
				break;
			}
		}
	}

}
