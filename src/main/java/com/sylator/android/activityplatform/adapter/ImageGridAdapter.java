/*
 * Grid of picked photos read straight from the static PhotoResult.bmp list; the adapter keeps no
 * copy, so every redraw reflects that list as it is at that moment.
 */
package com.sylator.android.activityplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.bean.PhotoResult;

/**
 * 发布活动选择的图片（PhotoResult.bmp），不足3张时末尾多一格"添加图片"
 */
public class ImageGridAdapter extends BaseAdapter {
	private static final int MAX_SIZE = 3;
	private LayoutInflater mInflater;

	public ImageGridAdapter(EGActivity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		int size = PhotoResult.bmp.size();
		// Examples: 0 photos give 1 cell, 2 give 3 with the add cell last, and 3 or more give
		// exactly 3 with no add cell.
		return size < MAX_SIZE ? size + 1 : MAX_SIZE;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < PhotoResult.bmp.size() ? PhotoResult.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so both branches below must set an image to overwrite
		// whatever the view showed before.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) mInflater.inflate(R.layout.item_published_grid, parent, false);
		}
		if (position < PhotoResult.bmp.size()) {
			imageView.setImageBitmap(PhotoResult.bmp.get(position));
		} else {
			imageView.setImageResource(R.drawable.add_image);
		}
		return imageView;
	}
}
