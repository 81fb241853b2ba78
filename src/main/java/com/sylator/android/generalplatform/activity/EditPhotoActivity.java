/*
 * Shows a photo album. It decodes a default image into the static bimap, builds the view through
 * EditPhotoPresenter, then loads the photos. An OK result for request code 8 closes this screen as
 * well.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditPhotoPresenter;
import com.sylator.android.utils.TitlebarHelper;

public class EditPhotoActivity extends EGActivity
{

	private static String TAG = "EditPhotoActivity";

	public static final int PICK_PHOTO=125;


	private EditPhotoPresenter photoPresenter = null;
	/**
	 * Static, so other classes can read it; it is replaced on each onCreate.
	 */
	public static Bitmap bimap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_img);
		TitlebarHelper.TitleBarInit(this,
				getString(R.string.txt_takephoto_album));
		photoPresenter = new EditPhotoPresenter(this, TAG);
		photoPresenter.createView();
		photoPresenter.getPhotoData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// With data, the returned intent is forwarded as this screen's OK result; without data the
		// screen finishes without setting a result.
		if (requestCode==8&&resultCode==RESULT_OK){
			if(data!=null){
				setResult(RESULT_OK,data);
				finish();
			}else{
				finish();
			}
		}
	}
}
