/*
 * Shows images at full size. PPEditPhotoShowPresenter builds the view first and then receives the
 * list stored under the "imagelist" extra, cast to a raw List.
 */
package com.sylator.android.paopao.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.paopao.presenter.PPEditPhotoShowPresenter;

import java.util.List;

/**
 * @ClassName: PPEditPhotoShowActivity
 * @Description: 查看大图的activity
 */
public class PPEditPhotoShowActivity extends EGActivity {

	private static String TAG = "PPEditPhotoShowActivity";

	private PPEditPhotoShowPresenter photoPresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		photoPresenter = new PPEditPhotoShowPresenter(this,TAG);
		photoPresenter.createView();
		// createView runs first so the view exists before the data arrives. If the extra is
		// absent, getSerializableExtra gives null and that null is passed on.
		photoPresenter.setPhotoData((List) getIntent().getSerializableExtra("imagelist"));
	}
}
