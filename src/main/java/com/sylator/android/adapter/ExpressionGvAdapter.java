/*
 * Backs one page of a face grid by mapping each cell index to a slot in the shared image id array.
 */
package com.sylator.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylator.android.R;

/**
 * 表情选择栏的一页：第position页的pageItemCount个表情
 */
public class ExpressionGvAdapter extends BaseAdapter {

	private int position;
	private int pageItemCount;
	private int[] imageIds;
	private LayoutInflater inflater;

	public ExpressionGvAdapter(int position, int pageItemCount, int[] imageIds, LayoutInflater inflater) {
		this.position = position;
		this.pageItemCount = pageItemCount;
		this.imageIds = imageIds;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// 最后一页可能不满一页
		return Math.min(pageItemCount, imageIds.length - position * pageItemCount);
	}

	@Override
	public Object getItem(int index) {
		// Returns the boxed drawable resource id at offset position * pageItemCount + index.
		return imageIds[position * pageItemCount + index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// convertView is cast directly, so the root of the row layout must be an ImageView.
		ImageView face = (ImageView) convertView;
		if (face == null) {
			face = (ImageView) inflater.inflate(R.layout.keyboard_item_face, parent, false);
		}
		face.setImageResource(imageIds[position * pageItemCount + index]);
		return face;
	}
}
