/*
 * Displays a list of photos: it sets the layout, has a PhotoShowPresenter create its view, then
 * hands it the images passed in the intent.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.PhotoShowPresenter;

import java.util.List;

public class PhotoShowActivity extends EGActivity {
	private static String TAG = "PhotoShowActivity";
	private PhotoShowPresenter photoPresenter =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);

		photoPresenter = new PhotoShowPresenter(this, TAG);
		photoPresenter.createView();

		// The "imagelist" extra is read as a raw List and given to the presenter after createView.
		List imagelist = (List) getIntent().getSerializableExtra("imagelist");
		photoPresenter.setPhotoData(imagelist);
	}
}
