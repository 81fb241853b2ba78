/*
 * Pager adapter for the image gallery: each page loads one ImgData URL at screen-width size,
 * stamps a watermark on the loaded bitmap and lets the user save it. Watermarked bitmaps are kept
 * in a map keyed by page position; instantiateItem fills the map when a load succeeds, destroyItem
 * removes the entry, and the save button can only write an image whose page is still live and
 * loaded. Returning POSITION_NONE makes the pager rebuild every page after a data change.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.view.zoom.PhotoView;
import com.sylator.android.view.zoom.PhotoViewAttacher;
import com.sylator.android.volley.VolleySingleton;
import com.sylator.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageViewPagerAdapter extends PagerAdapter {
	private List<ImgData> listViews;
	Context context;
	LayoutInflater inflater;
	ImageLoader mImageLoader;
	/**
	 * Entries exist only for pages that have been created and have finished loading.
	 */
	Map<Integer, Bitmap> imgSaveMap;// 保存的是加水印后的图
	/**
	 * Cached so getCount stays in step with the list; setListViews refreshes it.
	 */
	private int size;
	/**
	 * Used both as the square layout size and as the maximum decode size for loaded images.
	 */
	int width;

	public ImageViewPagerAdapter(Context context,List<ImgData> listViews) {
		this.context = context;
		this.listViews = listViews;
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
		width = ScreenHelper.getScreenWidth(context);
		size = listViews == null ? 0 : listViews.size();
		imgSaveMap = new HashMap<Integer, Bitmap>();

	}

	/**
	 * Only the list and count change; the pager rebuilds its pages once notifyDataSetChanged is
	 * called, because of getItemPosition.
	 */
	public void setListViews(List<ImgData> listViews) {// 自己定义个方法，用来传递List进来
		this.listViews = listViews;
		size = listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no existing page keeps its place, so every page is destroyed and
		// re-created on refresh.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
		// Drops the watermarked bitmap so the map only holds pages the pager still keeps.
		imgSaveMap.remove(position);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.shop_image_item, container,
				false);
		View saveIamge = itemView.findViewById(R.id.saveIamge);
		saveIamge.setVisibility(View.VISIBLE);

		final PhotoView logo = (PhotoView) itemView.findViewById(R.id.img);
		// The image is laid out as a centred square as wide as the screen.
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				width, width);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logo.setLayoutParams(logoParams);

		logo.mAttacher.setIsMinZoomListener(new PhotoViewAttacher.IsMinZoomListener() {
			@Override
			public void setMinZomm(boolean minZomm) {
			}
		});

		final ImgData mode = listViews.get(position);
		// Volley may call onResponse once at once with a null bitmap before the load finishes,
		// which the null check below skips.
		mImageLoader.get(mode.getImage_url(), new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure only a background color is shown and nothing is stored, so saving
				// does nothing for this page.
				logo.setBackgroundColor(context.getResources().getColor(
						R.color.show_default_color));
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer mImageContainer,
					boolean isFirst) {
				Bitmap mBitmap = mImageContainer.getBitmap();
				if (mBitmap != null) {

					mBitmap = ImageUtil.addWaterMark(context, mBitmap);// 图片添加水印
					// Stored under this page's position so the save button below can find the
					// watermarked version.
					imgSaveMap.put(position, mBitmap);
					logo.setImageBitmap(mBitmap);
				}
			}
		}, width, width);

		saveIamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String imageUrlPop = ImageViewPagerAdapter.this.listViews
						.get(position).getImage_url();
				// The file name is the text after the last "/", up to the last "." if one
				// follows it, e.g. ".../img/photo12.jpg" gives "photo12".
				String newStr = StringUtils.baseName(imageUrlPop);

				// Saving is silent until the bitmap for this position has loaded; a toast appears
				// only when the write reports success.
				if (imgSaveMap.size() > 0) {
					Bitmap mBitmap = imgSaveMap.get(position);
					if (mBitmap != null) {
						boolean isSaveSuc = PhotoUtils.saveShowImageBitmap(
								context.getApplicationContext(), mBitmap, "sylator", newStr);
						if (isSaveSuc) {
							ToastUtil.showToast(context, "图片保存成功", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});

		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches when its view is the same object that instantiateItem returned.
		return view == (RelativeLayout) object;
	}

}
