/*
 * Caches a row's child views and is stored as the row view's tag. get either inflates a new row or
 * returns the holder already tagged on a recycled view. Lookups by id go through a SparseArray
 * cache, and the setters return this for chaining. Pending Volley image requests are kept per view
 * id, so a recycled row cancels its old load before starting a new one.
 */
package com.sylator.android.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.volley.VolleySingleton;

/**
 * CommonAdapter 使用的通用 ViewHolder：缓存 convertView 里按 id 查到的控件。
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private final SparseArray<ImageLoader.ImageContainer> mImageRequests = new SparseArray<ImageLoader.ImageContainer>();
	private final View mConvertView;
	private final Context mContext;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mContext = context;
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// The parent supplies layout params without the view being attached; the list attaches it
		// itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag links the view back to this holder for later reuse by get.
		mConvertView.setTag(this);
	}

	/**
	 * convertView 为空（或它的 tag 已被调用方换掉）时新建，否则复用它的 ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		// If convertView carries some other tag, it is dropped and a new row is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the position changes; cached views still belong to the same recycled row view.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id caches null, which SparseArray.get reports as absent, so the search
			// repeats on each call. A wrong type fails as ClassCastException at the caller.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 通过 Volley ImageLoader 加载网络图片，加载中/失败显示 defaultResId
	 */
	public ViewHolder setNetworkImage(int viewId, String url, int defaultResId) {
		ImageView view = getView(viewId);
		// Cancels the previous request for this view, so a late response for an earlier item
		// cannot land in a recycled row.
		ImageLoader.ImageContainer previous = mImageRequests.get(viewId);
		if (previous != null) {
			previous.cancelRequest();
			mImageRequests.remove(viewId);
		}
		// The default image appears at once and stays when the url is null or empty.
		view.setImageResource(defaultResId);
		if (url != null && url.length() > 0) {
			// The listener shows defaultResId both while loading and on error.
			ImageLoader.ImageContainer container = VolleySingleton.getInstance(mContext).getImageLoader()
					.get(url, ImageLoader.getImageListener(view, defaultResId, defaultResId));
			mImageRequests.put(viewId, container);
		}
		return this;
	}

	public ViewHolder setRatingBar(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}
}
