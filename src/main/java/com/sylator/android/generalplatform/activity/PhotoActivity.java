/*
 * Shows the photo album: onCreate sets the layout and title bar, then has a PhotoPresenter create
 * its view and load photo data. Results with request code 1 are passed back to the caller.
 */
package com.sylator.android.generalplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.IPhotoPresenter;
import com.sylator.android.generalplatform.presenter.PhotoPresenter;
import com.sylator.android.utils.TitlebarHelper;

public class PhotoActivity extends EGActivity {
	private static String TAG = "PhotosActivity";
	/**
	 * Static, so any class can read it; decoded from default_img again on every onCreate.
	 */
	public static Bitmap bimap;
	private IPhotoPresenter photoPresenter =null;

	public static final int PICK_PHOTO = 125;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.default_img);

		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_takephoto_album));
		photoPresenter = new PhotoPresenter(this, TAG);
		photoPresenter.createView();
		photoPresenter.getPhotoData();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled: with data it is returned under result
		// code 11, without data the activity just finishes; other results leave it open.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				setResult(11, data);
				finish();
			} else {
				finish();
			}
		}

	}

}
