package com.sylator.android.activityplatform.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * 活动详情顶部轮播：每页一张活动图片
 */
public class AdvPartyDetailAdapter extends PagerAdapter {
	private EGActivity mActivity;
	private List<ImgData> imgList;
	private ImageLoader mImageLoader;

	public AdvPartyDetailAdapter(EGActivity activity, List<ImgData> imgList) {
		this.mActivity = activity;
		this.imgList = imgList;
		mImageLoader = VolleySingleton.getInstance(activity).getImageLoader();
	}

	@Override
	public int getCount() {
		return imgList == null ? 0 : imgList.size();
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
		ImageView imageView = (ImageView) LayoutInflater.from(mActivity).inflate(
				R.layout.item_banner_image, container, false);
		mImageLoader.get(imgList.get(position).getImage_url(), ImageLoader.getImageListener(
				imageView, R.drawable.banner_right, R.drawable.banner_right));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
