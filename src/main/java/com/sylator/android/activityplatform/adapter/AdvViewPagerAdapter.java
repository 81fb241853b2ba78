package com.sylator.android.activityplatform.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * 首页轮播广告：每页一张广告图，点击打开广告链接
 */
public class AdvViewPagerAdapter extends PagerAdapter {
	private FragmentActivity mActivity;
	private List<AdvertMode> advList;
	private ImageLoader mImageLoader;

	public AdvViewPagerAdapter(FragmentActivity activity, List<AdvertMode> advList) {
		this.mActivity = activity;
		this.advList = advList;
		mImageLoader = VolleySingleton.getInstance(activity).getImageLoader();
	}

	@Override
	public int getCount() {
		return advList == null ? 0 : advList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdvertMode mode = advList.get(position);
		ImageView imageView = (ImageView) LayoutInflater.from(mActivity).inflate(
				R.layout.item_banner_image, container, false);
		mImageLoader.get(mode.getImg_url(), ImageLoader.getImageListener(imageView,
				R.drawable.banner_right, R.drawable.banner_right));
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
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
