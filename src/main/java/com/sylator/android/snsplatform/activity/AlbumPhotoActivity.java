/*
 * Shows the photo album screen. It decodes a default image into a static bitmap, sets the title,
 * then has AlbumPresenter build its view and load data with an empty URL argument. A
 * "from_show_release" bus message closes the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.AlbumPresenter;
import com.sylator.android.utils.TitlebarHelper;

public class AlbumPhotoActivity extends EGActivity {
    private static String TAG = AlbumPhotoActivity.class.getSimpleName();
    private AlbumPresenter albumPresenter = null;
    /**
     * Because the field is public and static, it can be reached without an instance and outlives
     * this activity; each onCreate replaces it with a new decode of default_img.
     */
    public static Bitmap bimap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		bimap=BitmapFactory.decodeResource(getResources(),  
                R.drawable.default_img); 
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_takephoto_album));
		albumPresenter = new AlbumPresenter(this, TAG);
		albumPresenter.createView();
		albumPresenter.getSnsData("");
	}


	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		if(eventBusFlag.getMessage().equals("from_show_release")){
			mActivity.finish();
		}
	}
}
