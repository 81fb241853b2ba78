/*
 * Shows a list of photos: EditPhotoShowPresenter builds the view first, then receives the list
 * passed in the intent.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditPhotoShowPresenter;

import java.util.List;

public class EditPhotoShowActivity extends EGActivity {

	private static String TAG = "PhotoShowActivity";

	private EditPhotoShowPresenter photoPresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		photoPresenter = new EditPhotoShowPresenter(this, TAG);
		photoPresenter.createView();
		// The extra is cast to a raw List; if "imagelist" is absent, null is passed to the
		// presenter.
		List imageList = (List) getIntent().getSerializableExtra("imagelist");
		photoPresenter.setPhotoData(imageList);
	}
}
