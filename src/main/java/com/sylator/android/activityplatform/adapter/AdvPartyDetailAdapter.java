/*
 * Binds activity detail images to the shared banner pager, which handles inflating and loading;
 * this subclass only chooses each ImgData's full image_url rather than the small one.
 */
package com.sylator.android.activityplatform.adapter;

import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.base.EGActivity;

import java.util.List;

/**
 * 活动详情顶部轮播：每页一张活动图片
 */
public class AdvPartyDetailAdapter extends BannerPagerAdapter<ImgData> {

	public AdvPartyDetailAdapter(EGActivity activity, List<ImgData> imgList) {
		super(activity, imgList);
	}

	@Override
	protected String getImageUrl(ImgData item) {
		return item.getImage_url();
	}
}
