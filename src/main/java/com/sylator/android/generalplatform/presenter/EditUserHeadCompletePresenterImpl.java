/*
 * Uploads a file with form parameters through the HTTP helper and routes the server's reply to the
 * screen's view. A status of 0 reports avatar success, and any other status shows the server
 * message. A null reply or a request error shows a generic message. The view is built only in
 * createView, so that call has to come before any upload reply or activity result is handled.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;
import android.content.Intent;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.view.EditUserHeadCompleteView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.google.gson.Gson;

import java.util.Map;

public class EditUserHeadCompletePresenterImpl implements
		IEditUserHeadCompletePresenter {

	private EditUserHeadCompleteView editUserHeadCompleteView;

	private EGHttp mEGHttp;
	private Context mContext;

	/**
	 * Each presenter creates its own HTTP helper from the given context and tag.
	 */
	public EditUserHeadCompletePresenterImpl(Context mContext, String httpTag) {
		this.mContext = mContext;
		mEGHttp = new EGHttpImpl(mContext, httpTag);
	}

	@Override
	public void createView() {
		editUserHeadCompleteView = new EditUserHeadCompleteView(mContext, this);
		editUserHeadCompleteView.onCreate();
	}

	@Override
	public void postUserHeadData(String url, String filePath, String bodyKey,
			Map<String, String> params) {
		mEGHttp.post(url, filePath, bodyKey, params,new AsyncPresenter() {
          @Override
            public void onSuccess(final String result) {
            	_resultDataParse(result);
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onError(String error) {
				editUserHeadCompleteView.showMsg();
				
			}
          
		});
	}

	/**
	 * Parses the reply as a ResultMessage. A reply that parses to null leaves the view untouched.
	 */
	private void _resultDataParse(String result) {
		if(result != null) {
			ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
			if(rm != null) {
				String errMsg = rm.getM();
				int errNo = rm.getS();
				switch (errNo) {
				case 0:
					editUserHeadCompleteView.editAvatarSuccess();
					break;

				default:
					editUserHeadCompleteView.showMessage(errMsg);
					break;
				}
			}
		} else {
			editUserHeadCompleteView.showMsg();
		}

	}
	
	/**
	 * Only request code 0 refreshes the image. resultCode and data are not read.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			editUserHeadCompleteView.setImage();
			break;

		default:
			break;
		}
	}

}
