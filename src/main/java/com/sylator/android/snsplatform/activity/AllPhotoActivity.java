/*
 * Shows all photos through PhotoAllPresenter, building the view before it picks a data source from
 * the launching intent. A "headImage" extra switches the presenter into head-image selection mode.
 * A "from_show_release" bus message closes the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.PhotoAllPresenter;
import com.sylator.android.utils.TitlebarHelper;

import java.util.List;

public class AllPhotoActivity extends EGActivity {
	/**
	 * The tag comes from AlbumPhotoActivity's class name, so this presenter is tagged
	 * "AlbumPhotoActivity".
	 */
	private static String TAG = AlbumPhotoActivity.class.getSimpleName();
	private PhotoAllPresenter photoPresenter = null;
    private boolean headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_all);
		TitlebarHelper.TitleBarInit(this,getString(R.string.txt_albumphoto_all));
		
		photoPresenter = new PhotoAllPresenter(this, TAG);
		photoPresenter.createView();

        // 选择头像模式
        headImage = getIntent().getBooleanExtra("headImage" , false);
        // The mode is only set when the flag is true; otherwise the presenter keeps its own
        // default.
        if( headImage ) {
            photoPresenter.setFromSelectHeadImage( true );
        }

        // This defaults to true, so a caller that sends no flag gets the full load; with false,
        // the serialized "imagelist" list is passed to the presenter as is, which is null if that
        // extra is missing.
        boolean isAll = getIntent().getBooleanExtra("isAll", true);
        if(isAll){
            photoPresenter.getSnsData("");
        }else{
            List mediafileList = (List) getIntent().getSerializableExtra("imagelist");
            photoPresenter.setSnsData(mediafileList);
        }
	}
	
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		if(eventBusFlag.getMessage().equals("from_show_release")){
			mActivity.finish();
		}
	}
}
