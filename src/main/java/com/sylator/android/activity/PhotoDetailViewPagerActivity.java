/*
 * Shows a full-screen pager of images from the serialized photoList extra. Each page is a
 * PhotoView that the ImageLoader fills from the photo's url, and tapping any page closes the
 * activity.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.bean.DynamicPhoto;
import com.sylator.android.view.zoom.PhotoView;

import java.util.List;

/**
 * 动态图片大图浏览：参数photoList为图片列表，position为先显示的一张；单击关闭
 */
public class PhotoDetailViewPagerActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is unchecked, hence the suppression. A missing extra leaves photoList null and
		// the pager empty.
		final List<DynamicPhoto> photoList = (List<DynamicPhoto>) getIntent().getSerializableExtra("photoList");
		setContentView(R.layout.activity_photo_detail_pager);
		ViewPager viewPager = (ViewPager) findViewById(R.id.photodetailpager_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoList == null ? 0 : photoList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so a page matches its
				// key by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(PhotoDetailViewPagerActivity.this);
				// displayImage loads the image in the background, so the view is returned before
				// the image arrives.
				ImageLoader.getInstance().displayImage(photoList.get(position).getImages_url(), photoView);
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The page has to be added to the container here, because the pager does not add
				// it.
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with the addView above and removes a page once the pager destroys it.
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so the pager has a count to select from; position defaults to 0.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
