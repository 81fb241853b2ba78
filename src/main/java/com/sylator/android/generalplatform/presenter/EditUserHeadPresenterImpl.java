/*
 * Sends two kinds of file upload through one HTTP helper, an avatar and a background wall, and
 * turns each reply into a call on the edit view. Both upload paths stop the helper's progress
 * dialog on success, error and cancel. They then parse the JSON into a ResultMessage, where status
 * 0 selects the matching success callback and any other status shows the server's message. The
 * view is created in createView and is handed the same helper, so createView must run before
 * uploads or activity results arrive.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;
import android.content.Intent;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.view.EditUserHeadView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.Map;

public class EditUserHeadPresenterImpl implements IEditUserHeadPresenter {

	private EditUserHeadView editUserHeadView;

	private EGHttpImpl mEGHttp;
	private Context mContext;

	public EditUserHeadPresenterImpl(Context mContext, String httpTag) {
		this.mContext = mContext;
		mEGHttp = new EGHttpImpl(mContext, httpTag);
	}

	@Override
	public void createView() {
		// The view gets the same helper whose progress dialog the upload callbacks here stop.
		editUserHeadView = new EditUserHeadView(mContext, mEGHttp, this);
		editUserHeadView.onCreate();
	}

	@Override
	public void postUserHeadData(String url, String filePath, String bodyKey,
			Map<String, String> params) {
		mEGHttp.post(url, filePath, bodyKey, params, new AsyncPresenter() {

			@Override
			public void onSuccess(final String result) {
				EGLoger.i("aaa", url);
				EGLoger.i("aaa", result);
				mEGHttp.stopProgressDialog();
				_resultDataParse(result);

			}

			@Override
			public void onError(String error) {
				mEGHttp.stopProgressDialog();
			}

			@Override
			public void onCancelled() {
				mEGHttp.stopProgressDialog();
			}
		});
	}

	/**
	 * Avatar reply: status 0 calls editAvatarSuccess, and a null reply shows the generic message.
	 * A reply that parses to null produces no view update.
	 */
	private void _resultDataParse(String result) {
		if (result != null) {
			ResultMessage rm = new Gson().fromJson(new String(result),
					ResultMessage.class);
			if (rm != null) {
				String errMsg = rm.getM();
				int errNo = rm.getS();
				switch (errNo) {
				case 0:
					editUserHeadView.editAvatarSuccess();
					break;

				default:
					editUserHeadView.showMessage(errMsg);
					break;
				}
			}
		} else {
			editUserHeadView.showMsg();
		}

	}

	/**
	 * Only request code 0 refreshes the view's image. resultCode and data are ignored.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			editUserHeadView.setImage();
			break;

		default:
			break;
		}
	}

	@Override
	public void postBackWallData(String url, String filePath, String bodyKey,
			Map<String, String> params) {
		mEGHttp.post(url, filePath, bodyKey, params, new AsyncPresenter() {

			@Override
			public void onSuccess(final String result) {
				mEGHttp.stopProgressDialog();
				_resultWallDataParse(result);

			}

			@Override
			public void onError(String error) {
				mEGHttp.stopProgressDialog();
			}

			@Override
			public void onCancelled() {
				mEGHttp.stopProgressDialog();
			}
		});

	}

	/**
	 * Follows the same rules as the avatar parser, except that status 0 calls editWallSuccess.
	 */
	private void _resultWallDataParse(String result) {
		if (result != null) {
			ResultMessage rm = new Gson().fromJson(new String(result),
					ResultMessage.class);
			if (rm != null) {
				String errMsg = rm.getM();
				int errNo = rm.getS();
				switch (errNo) {
				case 0:
					editUserHeadView.editWallSuccess();
					break;

				default:
					editUserHeadView.showMessage(errMsg);
					break;
				}
			}
		} else {
			editUserHeadView.showMsg();
		}

	}

}
