/*
 * Presenter for the screen that publishes a show: it builds ShowEntryView, acts as the dialog
 * listener, and hands camera work to a CameraPresenter made in the constructor. onSure starts a
 * photo, onCancel closes the screen, and results are passed to the camera presenter with
 * PhotoClipActivity as the next screen.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;

import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.snsplatform.view.ShowEntryView;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;

/**
 *         发布行秀的界面
 */
public class ShowEntryPresenter implements ISnsPresenter,
		DialogHelper.OnResponseListener {

	private ShowEntryView mLoadDataView;
	private CameraPresenter cameraPresenter = null;

	protected EGActivity mActivity;
	private String tag;

	public ShowEntryPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		cameraPresenter = new CameraPresenter(mActivity);
	}

	@Override
	public void createView() {
		mLoadDataView = new ShowEntryView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getSnsData(String url) {
	}

	@Override
	public void onSure() {
		// Confirming the dialog starts the camera.
		cameraPresenter.takePicture();
	}

	@Override
	public void onCancel() {
		// Cancelling the dialog makes the view close the screen.
		mLoadDataView.showAndFinish();
	}

	public void dealWithPicture(final int requestCode, final int resultCode,final Intent data) {
		cameraPresenter.dealPicture(requestCode, resultCode, data,PhotoClipActivity.class);
	}

	/**
	 * 处理拍照返回的结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void OnActivityResult(final int requestCode, int resultCode,final Intent data) {
		EGLoger.i(tag, "requestCode = " + requestCode + ", resultCode = " + resultCode);
		// Only request code 1 is handled: the picture goes on to PhotoClipActivity and the view's
		// finishing animation runs, whatever the result code.
		if (requestCode == 1) {
			cameraPresenter.dealPicture(requestCode, resultCode,data,PhotoClipActivity.class);
			mLoadDataView.finishAnim();
			switch (resultCode) {
			default:
				break;
			}
		}
	}

}
