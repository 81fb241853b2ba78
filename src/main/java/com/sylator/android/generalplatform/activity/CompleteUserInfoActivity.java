/*
 * Screen for completing user details, with a skip action in the title bar. All form and photo
 * handling lives in ComleteUserInfoPresenter, which receives the forwarded activity results and,
 * through the event bus, the path of a clipped photo.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.presenter.ComleteUserInfoPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TitlebarHelper;

public class CompleteUserInfoActivity extends EGActivity {

	private static String TAG = CompleteUserInfoActivity.class.getSimpleName();
	private ComleteUserInfoPresenter completeUserInfoPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EGLoger.d(TAG, "----onCreate");

		setContentView(R.layout.activity_complete_userinfo);

		_init();
	}

	private void _init() {

		/* titlebar初始化 */
		TitlebarHelper.TitleBarInit(this, R.string.txt_register_completeuserinfo, 1,
				R.string.txt_skip);
		completeUserInfoPresenter = new ComleteUserInfoPresenter(this, TAG);
		completeUserInfoPresenter.createView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from launched screens go straight to the presenter, which onCreate has already
		// created.
		completeUserInfoPresenter.OnActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 接收裁剪的图片地址
	 */
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Only events tagged from_photo_clip are handled; the string form of their content is
		// taken as the image path.
		if (eventBusFlag.getMessage().equals("from_photo_clip")) {
			String imagePath = eventBusFlag.getContent().toString();
			if (imagePath != null) {
				completeUserInfoPresenter.passImagePath(imagePath);
			}
		}
	}
}
