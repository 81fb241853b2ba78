/*
 * Draws the row of users taking part in a topic: a fixed pool of round avatar views plus a count
 * label that opens the full participant list. At construction computer() works out avatar size,
 * spacing and how many fit, and createView() adds that many hidden avatars to the inner layout.
 * Each setData refreshes from the bean: the pool is hidden, the first participants up to maxSize
 * are shown with avatars loaded through Universal Image Loader, and the count appears only when
 * there are more users than slots. Clicks go through EGActivity, so the hosting context must be
 * one.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.mode.SuperTagHeadBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

/*
 *参与的头像列表
 * */
public class SupperAddHeadView extends LinearLayout{

	/**
	 * Last bean passed to setData; click listeners read it when tapped, so they follow the latest
	 * bean.
	 */
	public SuperTagHeadBean bean;
	
	public TextView praiseCountTextView;
	
	public LinearLayout mContentLayout;
	
	DisplayImageOptions options ;
	
	public int maxSize;//最大显示多少
	public int imageWH;//头像的长宽
	public int imgMargin;
	
	/**
	 * Pool of avatar views built by createView(), sized to maxSize; updateView indexes it by
	 * participant position.
	 */
	public List<ImageView> imageViews ;
	
	public SupperAddHeadView(Context context) {
		super(context);
		initView();
	}
	
	public SupperAddHeadView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	
	private void initView(){
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflated before the edit-mode check so the layout editor still draws it.
		inflate(getContext(), R.layout.super_tag_base_headlist_view, this);
		if (this.isInEditMode()) {
			return;
		}else{
			// An empty URI or a failure falls back to the default head, while loading shows a
			// plain colour.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.show_default_color) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_head) // 设置图片加载/解码过程中错误时候显示的图片
			.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
			.delayBeforeLoading(50)
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new SimpleBitmapDisplayer()) // 图片加载好后直接显示
			.build(); // 构建完成
			
			// computer() reads ScreenBean.screenWidth, so screen setup runs before it; the context
			// must be an Activity for this cast.
			ScreenUtils.initScreen((Activity) getContext());
			int pading = DensityUtil.dip2px(getContext(), 8);
			setPadding(pading, pading, pading, pading);
			setBackgroundResource(R.color.white);
			
			mContentLayout = (LinearLayout) findViewById(R.id.head_content);
			
			praiseCountTextView = (TextView) findViewById(R.id.zan_all_num);
			praiseCountTextView.setBackgroundResource(R.drawable.bg_corner_praise_count);
			praiseCountTextView.setGravity(Gravity.CENTER);
			praiseCountTextView.setPadding(DensityUtil.dip2px(getContext(), 12), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 12),
							DensityUtil.dip2px(getContext(), 3));
			praiseCountTextView.setTextSize(12);
			praiseCountTextView.setTextColor(getResources().getColor(R.color.txt_gray));
			praiseCountTextView.setSingleLine();
			
			imageViews = new LinkedList<ImageView>();
			// Order matters: createView uses maxSize, imageWH and imgMargin, all set by
			// computer().
			computer();
			createView();
		}
	}
	
	public void setData(SuperTagHeadBean bean){
		if(bean==null){
			return;
		}
		this.bean = bean;
		updateView();
	}
	
	/**
	 * Requires bean to be set; setData does this.
	 */
	public void updateView(){
		// The count shows only when participants exceed the slots, e.g. 12 users with maxSize 7
		// shows 12; with 7 or fewer it is hidden and its text cleared.
		if (bean.user_num>maxSize) {
			praiseCountTextView.setText(bean.user_num+"");
			praiseCountTextView.setVisibility(View.VISIBLE);
		}else{
			
			praiseCountTextView.setText(null);
			praiseCountTextView.setVisibility(View.GONE);
		}
		praiseCountTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("type", "url_comm");
				// The list URL is built at tap time from the current bean's tag_id.
				String url = URLs.SHOW_ADDTEN_USER_LIST + "?tag_id=" + bean.tag_id;
		        b.putString("url", url);
		        b.putString("title", "参与的用户");
		        ((EGActivity) getContext()).showActivity((Activity) getContext(),
		                        FansAndAttentionActivity.class, b);
			}
		});
		
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView imgView = imageViews.get(i);
			imgView.setVisibility(View.GONE);
		}
		// 参与人列表
		Log.d("tag", "attsize:" + bean.fansAndAttentions.size());
		// Stops at maxSize, so imageViews.get(i) stays in range even when the participant list is
		// longer than the pool.
		for (int i = 0; i < bean.fansAndAttentions.size(); i++) {
			// 如果最大数达到上限，就不循环了
			if (i>=maxSize) {
				break;
			}
			final ImageView imgView = imageViews.get(i);
			imgView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.fansAndAttentions.get(i).getUser_avatar(),imgView, options);
			// The index is captured per view; the listener looks up the user in the bean's list
			// only when tapped.
			final int pos = i;
			imgView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
                    bundle.putString("userId", bean.fansAndAttentions.get(pos).getUser_id()
                                    + "");
                    ((EGActivity) getContext()).showActivity(
                                    (Activity) getContext(), PersonalDataActivity.class,
                                    bundle);
				}
			});
		}
	}
	/**
	 * 计算头像的长宽、间距和最多显示的个数
	 */
	public void computer(){
		// Reserves 90dp of the screen width for the rest of the row and fits 28dp avatars with 8dp
		// gaps. On a 1080px screen at density 3: comL = 1080 - 270 = 810, imageWH 84, margin 24,
		// so maxSize = 810 / 108 = 7.
		int pading = DensityUtil.dip2px(getContext(), 8);
		int comL = ScreenBean.screenWidth-DensityUtil.dip2px(getContext(), 90);
		this.imageWH = DensityUtil.dip2px(getContext(), 28);
		this.imgMargin = pading;
		maxSize = comL/(imgMargin+imageWH);
	}
	
	//一次性把需要创建的头像创建好，隐藏掉
	public void createView(){
		// Builds all maxSize avatars up front so updateView only has to toggle visibility.
		imageViews.clear();
		for (int i = 0; i < maxSize; i++) {
			// TODO 可以优化
			Log.d("tag","size:"+maxSize);
			CircleImageView imgView = new CircleImageView(getContext());
			mContentLayout.addView(imgView);
			// addView has already given the child default LinearLayout params from the inner
			// layout, and these are edited in place.
			LinearLayout.LayoutParams params = (LayoutParams) imgView.getLayoutParams();
			params.width = imageWH;
			params.height = imageWH;
			params.leftMargin = imgMargin;
			// Starts INVISIBLE; updateView later switches each slot to GONE or VISIBLE.
			imgView.setVisibility(View.INVISIBLE);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imgView);
		}
	}

}
