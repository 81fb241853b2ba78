/*
 * Base for image banners: a subclass supplies only getImageUrl, and newView inflates an ImageView
 * and loads that URL through the shared Volley ImageLoader.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.common.adapter.MyPagerAdapter;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * 轮播：每页一张图片（item_banner_image），刷新时各页重建
 */
public abstract class BannerPagerAdapter<T> extends MyPagerAdapter<T> {
	private Context mContext;
	private ImageLoader mImageLoader;

	public BannerPagerAdapter(Context context, List<T> list) {
		super(list);
		this.mContext = context;
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
	}

	protected abstract String getImageUrl(T item);

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public View newView(int position) {
		ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.item_banner_image, null);
		// banner_right serves both as the placeholder while loading and as the image on failure.
		mImageLoader.get(getImageUrl(getItem(position)), ImageLoader.getImageListener(
				imageView, R.drawable.banner_right, R.drawable.banner_right));
		return imageView;
	}
}
