/*
 * Shows a horizontal row of round avatars for the users who praised one item, followed by a pill
 * with the total praise count once the row is full. The cap on avatars is computed once at
 * construction from the screen width and dimension resources. Each setmShowPraise call stores the
 * list and rebuilds the row, reusing existing avatar children and creating new ones only when the
 * list needs more. Tapping an avatar opens that user's profile and tapping the count opens the
 * praise list for show_id, so the hosting context must be an EGActivity.
 */
package com.sylator.android.snsplatform.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.volley.VolleySingleton;
import com.sylator.android.paopao.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 点赞头像横向排列Item
 */
public class PraiseHeadVListView extends LinearLayout {

	/**
	 * Current praisers; when null, every avatar stays hidden after a refresh.
	 */
	ArrayList<ShowPraise> mShowPraiseList;

	/**
	 * Item id sent as paramId when the count pill is tapped, so it must be set before the user can
	 * tap.
	 */
	public int show_id;

	/**
	 * Most avatars that fit, from calculate(); it stays 0 in edit mode, where calculate() is not
	 * run.
	 */
	int maxCount;
	TextView praiseCountTextView;

	private ImageLoader imageLoader;

	public PraiseHeadVListView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// In the layout editor the row stays empty, skipping resources and the Volley loader.
		if (this.isInEditMode()) {
			return;
		} else {
			maxCount = calculate();
			imageLoader = VolleySingleton.getInstance(getContext()).getImageLoader();
			praiseCountTextView = new TextView(getContext());
			praiseCountTextView.setBackgroundResource(R.drawable.bg_corner_praise_count);
			praiseCountTextView.setGravity(Gravity.CENTER);
			praiseCountTextView.setPadding(DensityUtil.dip2px(getContext(), 12), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 12),
							DensityUtil.dip2px(getContext(), 3));
			praiseCountTextView.setTextSize(12);
			praiseCountTextView.setTextColor(getResources().getColor(R.color.txt_gray));
			praiseCountTextView.setSingleLine();
			praiseCountTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "praise");
					bundle.putInt("paramId", show_id);
					((EGActivity) getContext()).showActivity((Activity) getContext(), FansAndAttentionActivity.class, bundle);
				}
			});
		}
	}

	public PraiseHeadVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 更新数据并刷新UI
	 * 
	 * @param mShowPraise
	 */
	public void setmShowPraise(ArrayList<ShowPraise> mShowPraise) {
		this.mShowPraiseList = mShowPraise;
		updateView();
	}

	public void updateView() {
		// 先全部设置成隐藏，然后后面复用就行
		// TODO 可以优化，不需要全部隐藏
		removeView(praiseCountTextView);
		// count is taken after the pill was detached, so it counts avatars only and every child
		// below index count can be cast to CircleImageView.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setVisibility(View.GONE);
		}
		if (mShowPraiseList == null) {
			return;
		}
		int listSize = mShowPraiseList.size();
		// Clamp to maxCount: with 12 praisers and maxCount 8, only the first 8 avatars are shown.
		if (listSize > maxCount) {
			listSize = maxCount;
		} else {
			listSize = mShowPraiseList.size();
		}
		// 循环显示头像,最多显示maxCount个
		Context context = getContext();
		for (int i = 0; i < listSize; i++) {
			// 点赞人列表
			final ShowPraise mShowPraise = mShowPraiseList.get(i);
			final int user_id = mShowPraise.getUser_id();
			// 头像间隔
			int padding = (int) context.getResources().getDimension(R.dimen.photo_all_space);
			int mWidth = (int) context.getResources().getDimension(R.dimen.img_head_small);
			int mHeight = (int) context.getResources().getDimension(R.dimen.img_head_small);
			final String imgUrl = mShowPraise.getUser_avatar();

			CircleImageView mImageView;
			// 复用已有的头像，不够时新建
			if (i >= count) {
				// Past the existing children, a new avatar is appended, which lands at index i
				// because children are only ever added at the end.
				mImageView = new CircleImageView(context);
				addView(mImageView);
				Log.d("praise", "new Image");
			} else {
				Log.d("praise", "重复利用");
				mImageView = (CircleImageView) getChildAt(i);
			}
			// The default head shows until the new bitmap arrives, so a reused view never keeps
			// the previous user's picture.
			mImageView.setImageResource(R.drawable.default_head);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
			params.setMargins(0, 0, padding, 0);
			mImageView.setLayoutParams(params);
			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", user_id + "");
					((EGActivity) getContext()).showActivity((Activity) getContext(), PersonalDataActivity.class, bundle);
				}
			});
			mImageView.setVisibility(View.VISIBLE);

			final CircleImageView view = mImageView;

			// The tag holds the last Volley request for this view; cancelling it stops a slow
			// earlier response from overwriting the new avatar.
			if (view.getTag() instanceof ImageLoader.ImageContainer) {
				((ImageLoader.ImageContainer) view.getTag()).cancelRequest();
			}
			// The returned ImageContainer is stored as the tag for the cancel step above. Volley
			// can call onResponse at once with a null bitmap when the image is not cached, hence
			// the null check; errors leave the default head.
			view.setTag(imageLoader.get(imgUrl, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap mBitmap = response.getBitmap();
					if (mBitmap != null) {
						view.setImageBitmap(mBitmap);
					}
				}
			}, mWidth, mHeight));

		}
		// 显示总赞数
		// 如果全部显示
		if (listSize >= maxCount) {
			// Reached when the list hit the cap, listSize equal to maxCount; the pill shows the
			// full list size, e.g. 8 avatars and text 12, and is appended after the avatars.
			praiseCountTextView.setText(mShowPraiseList.size() + "");
			addView(praiseCountTextView);
			praiseCountTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Estimates how many avatars fit: w divided by avatar width gives a first count, whose
	 * spacing, twice album_margin and the pill width are then subtracted. With w 1080, width 90,
	 * spacing 10, margin 30 and pill 120: 12 items, then (1080 - 120 - 60 - 120) / 90 = 8.
	 */
	private int calculate() {
		// TODO 可以存起来
		Context context = getContext();
		int w = ScreenHelper.getScreenWidth(context);
		int mWidth = (int) context.getResources().getDimension(R.dimen.img_head_small);
		int padding = (int) context.getResources().getDimension(R.dimen.photo_all_space);

		int album_margin = (int) context.getResources().getDimension(R.dimen.album_margin);
		int praiseCountWidth = (int) context.getResources().getDimension(R.dimen.praiseCountWidth);

		int itemCount = w / mWidth;

		return (w - padding * itemCount - album_margin * 2 - praiseCountWidth) / mWidth;
	}

}
