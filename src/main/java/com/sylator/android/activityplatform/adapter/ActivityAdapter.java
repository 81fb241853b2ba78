/*
 * List adapter for featured activity cards: each row shows an image, title, date, shop name and
 * price from a ChoicenesData item. Rows are recycled through a ViewHolder, and any image request
 * still attached to a reused row is cancelled before a new one is started. Tapping the image
 * records a click when a tracker is present and opens DetailActivity with the activity id.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.mode.ChoicenesData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	LayoutInflater mLayoutInflater;
	
	EGActivity mEGActivity;
	ImageLoader mImageLoader;
	Resources rs;
	List<ChoicenesData> choicenesDataList;

	public ActivityAdapter(EGActivity egActivity,
			List<ChoicenesData> dataList) {
		this.mEGActivity = egActivity;
		this.choicenesDataList = dataList;
		mLayoutInflater = egActivity.getLayoutInflater();
		mImageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
		rs = egActivity.getResources();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return choicenesDataList == null ? 0 : choicenesDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return choicenesDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; items have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int index, View v, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in its tag is reused.
		if(v==null){
			holder = new ViewHolder();
			v = LayoutInflater.from(mEGActivity).inflate(R.layout.choicenes_item, null);
			holder.choicenes_img = (ImageView) v.findViewById(R.id.choicenes_img);
			holder.choicenes_title = (TextView) v.findViewById(R.id.choicenes_title);
			holder.choicenes_time = (TextView) v.findViewById(R.id.choicenes_time);
			holder.choicenes_downtown = (TextView) v.findViewById(R.id.choicenes_downtown);
			holder.txt_price = (TextView) v.findViewById(R.id.txt_price);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		} 
		
		
		final ChoicenesData data = choicenesDataList.get(index);
		String imgUrl = data.getActivity_img();
		
		// A recycled row may still be loading the previous item's image; cancelling it stops that
		// image from landing on this item.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// The placeholder is set first so an empty URL or a slow load never shows a stale picture.
		holder.choicenes_img.setImageResource(R.drawable.banner_right);
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.choicenes_img,
					R.drawable.banner_right,
					R.drawable.banner_right);
			// The container is kept so the request can be cancelled if this row is recycled.
			holder.imageContainer = mImageLoader.get(imgUrl, listener);
		}
		
		// Captured as a final local so the click listener opens the activity that was bound when
		// the row was drawn.
		final int activityId = data.getActivity_id();
		holder.choicenes_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click is only logged when the application has a tracker; navigation happens
				// either way.
				if(EGApplication.getInstance().userClick!=null){
					EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Home, "activityid="+activityId);
				}
				Bundle bundle = new Bundle();
				bundle.putString("activityId",activityId+"");
				mEGActivity.showActivity(mEGActivity,DetailActivity.class,bundle);
			}
		});
		
		holder.choicenes_title.setText(data.getActivity_title());
		holder.choicenes_time.setText(data.getActivity_date());
		holder.choicenes_downtown.setText(data.getShop_name());
		
		String priceText = data.getPay_cost();
		// Either the full-width or half-width yen sign triggers the smaller size. The span always
		// covers the first character, so for "¥128" the "¥" is drawn smaller than the digits.
		if(priceText.indexOf("￥")!=-1||priceText.indexOf("¥")!=-1){
			SpannableString msp = new SpannableString(priceText);
			int fontSize = (int) rs
					.getDimension(R.dimen.txt_size_small);
			msp.setSpan(new AbsoluteSizeSpan(fontSize), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_price.setText(msp);
		}else{
			holder.txt_price.setText(priceText);
		}
		return v;
	}
	/**
	 * Caches the row's views and its image request so getView avoids repeated lookups.
	 */
	class ViewHolder {
		ImageView choicenes_img;
		TextView choicenes_title;
		TextView choicenes_time;
		TextView choicenes_downtown;
		TextView txt_price;
		ImageLoader.ImageContainer imageContainer;
	}
}
