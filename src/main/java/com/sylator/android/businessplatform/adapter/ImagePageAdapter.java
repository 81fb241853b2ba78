/*
 * Feeds shop photos into a ViewPager, one zoomable page per ShopImageMode. Each page is inflated
 * in instantiateItem, and its image is loaded through the shared Volley ImageLoader and
 * watermarked before display. A colour placeholder is shown when loading fails. The page count is
 * cached in size, so a new list must be given through setListViews before notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, that refresh rebuilds every page.
 */
package com.sylator.android.businessplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.businessplatform.mode.ShopImageMode;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.view.zoom.PhotoView;
import com.sylator.android.view.zoom.PhotoViewAttacher;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * Each page's root must be a RelativeLayout, since isViewFromObject and destroyItem cast the page
 * object to that type.
 */
public class ImagePageAdapter extends PagerAdapter {
	Context context;
	private List<ShopImageMode> listViews;// content
	LayoutInflater inflater;
	ImageLoader mImageLoader;
	/**
	 * Screen width in pixels, used as both sides of the square image area.
	 */
	int width;
	/**
	 * Cached item count, kept in step with listViews by the constructor and setListViews; null
	 * counts as 0.
	 */
	private int size;
	String featureText;

	public ImagePageAdapter(Context context, List<ShopImageMode> listViews,
			String featureText) {
		this.context = context;
		this.listViews = listViews;
		this.featureText = featureText;
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
		width = ScreenHelper.getScreenWidth(context);
		size = listViews == null ? 0 : listViews.size();
	}

	public void setListViews(List<ShopImageMode> list) {
		this.listViews = list;
		size = listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the ViewPager that no existing page is still valid, so every
		// notifyDataSetChanged destroys and recreates all pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.shop_image_item, container,
				false);
		final PhotoView logo = (PhotoView) itemView.findViewById(R.id.img);
		// The min-zoom callback is given an empty body.
		logo.mAttacher.setIsMinZoomListener(new PhotoViewAttacher.IsMinZoomListener() {

			@Override
			public void setMinZomm(boolean isMaxZoom) {

			}
		});
		// Width is used for both sides, giving a centred square; on a 1080-pixel-wide screen the
		// image area is 1080×1080.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logo.setLayoutParams(layoutParams);
		View feature_layout = itemView.findViewById(R.id.feature_layout);
		TextView feature = (TextView) itemView.findViewById(R.id.feature);
		ShopImageMode mode = listViews.get(position);
		// Volley's ImageLoader may call onResponse first with a null bitmap while the request is
		// still pending, then again once it loads.
		mImageLoader.get(mode.getImg_url(),
				new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						logo.setBackgroundColor(context.getResources()
								.getColor(R.color.show_default_color));
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer,
							boolean isImmediate) {

							Bitmap bitmap = imageContainer.getBitmap();
							// The watermarked result is what gets checked: a null result falls
							// back to the placeholder colour instead of an image.
							bitmap = ImageUtil.addWaterMark(context, bitmap);
						if (bitmap != null) {
							
							logo.setImageBitmap(bitmap);
						} else {
							logo.setBackgroundColor(context.getResources()
									.getColor(R.color.show_default_color));
						}
					}
				});
		// The same feature caption is placed on every page; when it is empty, feature_layout keeps
		// its visibility as inflated.
		if (!TextUtils.isEmpty(featureText)) {
			feature.setText(featureText);
			feature_layout.setVisibility(View.VISIBLE);
		}
		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}
}
