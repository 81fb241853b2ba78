/*
 * Extends the banner pager with click handling. The base class inflates each page and loads the
 * advert's img_url, and newView then attaches a listener that opens PrivateStrProcActivity with
 * the advert's link and title.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;

import java.util.List;

/**
 * 首页轮播广告：每页一张广告图，点击打开广告链接
 */
public class AdvViewPagerAdapter extends BannerPagerAdapter<AdvertMode> {
	/**
	 * Kept as a FragmentActivity because the base class holds only a private Context, and starting
	 * the next screen needs the activity.
	 */
	private FragmentActivity mActivity;

	public AdvViewPagerAdapter(FragmentActivity activity, List<AdvertMode> advList) {
		super(activity, advList);
		this.mActivity = activity;
	}

	@Override
	protected String getImageUrl(AdvertMode item) {
		return item.getImg_url();
	}

	@Override
	public View newView(int position) {
		// Final so the click listener can still read this page's advert after newView returns.
		final AdvertMode mode = getItem(position);
		View imageView = super.newView(position);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有链接的广告点击无反应
				String linkUrl = mode.getLink_url();
				if (!TextUtils.isEmpty(linkUrl)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, PrivateStrProcActivity.class);
					intent.putExtra("preanaly", linkUrl);
					intent.putExtra("browsertitle", mode.getTitle());
					mActivity.startActivity(intent);
				}
			}
		});
		return imageView;
	}
}
