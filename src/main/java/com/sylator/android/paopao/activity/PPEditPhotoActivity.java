/*
 * Hosts the photo album screen. On creation it decodes the default_img drawable into the shared
 * static bimap and sets the title. PPEditPhotoPresenter then builds the view before it loads the
 * photo data. When a launched screen returns with request code 8 and RESULT_OK, the result intent
 * goes back to this screen's caller and the screen closes.
 */
package com.sylator.android.paopao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.paopao.presenter.PPEditPhotoPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * @description 发布活动，相册显示界面
 */
public class PPEditPhotoActivity extends EGActivity {

	private static String TAG = "PPEditPhotoActivity";
	private PPEditPhotoPresenter photoPresenter = null;
	/**
	 * Public and static, so any class can read it; it is replaced with a fresh decode every time a
	 * new instance is created.
	 */
	public static Bitmap bimap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_takephoto_album));
		photoPresenter = new PPEditPhotoPresenter(this, TAG);
		photoPresenter.createView();
		photoPresenter.getPhotoData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent still closes the screen but sets no result. Any other request or result
		// code leaves the screen open.
		if(requestCode == 8 && resultCode == Activity.RESULT_OK){
			if(data != null){
				setResult(Activity.RESULT_OK, data);
				finish();
			}else{
				finish();
			}
		}
	}
}
