/*
 * Shows a horizontal strip of avatars of the users who praised one PaoPaoDetailBean, with a count
 * pill for overflow. During construction, computer works out from the screen width how many 28 dp
 * circles fit, and createView builds that many CircleImageViews once. setData stores the bean, and
 * updateView reuses those views for up to maxSize avatars. The total appears only when it exceeds
 * that number. Avatar taps open that user's profile and the pill opens the full praise list, both
 * through the EGActivity host.
 */
package com.sylator.android.paopao.view;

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
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

public class ZanAllHeadView extends LinearLayout {
	
	/**
	 * Pool of avatar views built once by createView; its size equals maxSize, which updateView
	 * relies on when indexing into it.
	 */
	public List<ImageView> imageViews;
	
	public int maxSize;			//最大显示个数
	public int imgMargin;		//间距
	public int imageWH;
	
	public LinearLayout mContentLayout;
	public  TextView praiseCountTextView;
	DisplayImageOptions options;
	
	
	public PaoPaoDetailBean bean;
	public ZanAllHeadView(Context context) {
		super(context);
		initView();
	}

	public ZanAllHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		setOrientation(HORIZONTAL);
		inflate(getContext(), R.layout.paopao_base_pager_headlist_view, this);
		// In layout preview, setup stops here and skips the Activity cast and the screen
		// measurement.
		if(isInEditMode()){
			return ;
		}
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.color.show_default_color) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_head)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_head) // 设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(false) 		// 设置图片在下载前是否重置，复位 
		.delayBeforeLoading(50)// 下载前的延迟时间
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) 	// 设置下载的图片是否缓存在SD卡中 
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.considerExifParams(false) 
		.displayer(new SimpleBitmapDisplayer()) // 还可以设置额外的 
		.build(); // 构建完成
		
		// Called before computer, which reads ScreenBean.screenWidth.
		ScreenUtils.initScreen((Activity) getContext());
		int pading = DensityUtil.dip2px(getContext(), 8);
		setPadding(pading, pading, pading, pading);
		setBackgroundResource(R.color.white);
		mContentLayout = (LinearLayout) findViewById(R.id.head_content);
		//赞所有的数量
		praiseCountTextView = (TextView) findViewById(R.id.zan_all_num);
		praiseCountTextView.setBackgroundResource(R.drawable.bg_corner_praise_count);
		praiseCountTextView.setGravity(Gravity.CENTER);
		praiseCountTextView.setPadding(DensityUtil.dip2px(getContext(), 12),DensityUtil.dip2px(getContext(), 3),DensityUtil.dip2px(getContext(), 12), DensityUtil.dip2px(getContext(), 3));
		praiseCountTextView.setTextSize(12);
		praiseCountTextView.setTextColor(getResources().getColor(R.color.txt_gray));
		praiseCountTextView.setSingleLine();
		
		imageViews = new LinkedList<ImageView>();
		computer();
		createView();
	}
	
	public void setData(PaoPaoDetailBean bean){
		// A null bean hides the strip and keeps the previous bean stored.
		if(bean == null){
			setVisibility(GONE);
		}else{
			this.bean = bean;
			updateView();
		}
	}
	public void updateView(){
		// The strip is hidden when nobody has praised. The pill shows only when praises outnumber
		// the slots: with maxSize 7, 12 praises shows "12" and 7 shows none.
		if(bean.praiseNum <= 0){
			setVisibility(GONE);
		}else{
			setVisibility(VISIBLE);
		}
		if (bean.praiseNum > maxSize) {
			praiseCountTextView.setText(bean.praiseNum+"");
			praiseCountTextView.setVisibility(VISIBLE);
		} else {
			praiseCountTextView.setText(null);
			praiseCountTextView.setVisibility(GONE);
		}
		// The listener is replaced on each update and reads the bean field when clicked, so it
		// always uses the latest bean's id.
		praiseCountTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("type", "url_comm");
				String requestUrl = "https://m.api.example:17178/v2.4.0/paopao/praise/index";
				requestUrl = requestUrl + "?paopao_id=" + bean.paopaoId;
				bundle.putString("url", requestUrl);
				bundle.putString("title", "赞过的用户");
				((EGActivity) getContext()).showActivity((Activity) getContext(), FansAndAttentionActivity.class, bundle);
			}
		});
		// Every slot is hidden first so avatars from a previous bean don't linger when the new
		// list is shorter.
		for (int i = 0; i< imageViews.size(); i++) {
			imageViews.get(i).setVisibility(GONE);
		}
		// Fills no more than maxSize slots, further bounded by the list length; pos is captured so
		// each click opens that entry's user.
		for (int i = 0; i < bean.fansAttentions.size() && i < maxSize; i++) {
			ImageView imageView = imageViews.get(i);
			imageView.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(bean.fansAttentions.get(i).getUser_avatar(), imageView, options);
			final int pos = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("userId",String.valueOf(bean.fansAttentions.get(pos).getUser_id()));
					((EGActivity) getContext()).showActivity((Activity) getContext(), PersonalDataActivity.class, bundle);
				}
			});
		}
	}
	
	/**
	 * 计算可以显示多少图片
	 */
	public void computer(){
		// Available width is the screen width minus three 8 dp paddings, 18 dp, 40 dp and both
		// side margins, and each slot needs a 28 dp image plus an 8 dp gap. At density 3 on a 1080
		// px screen with 30 px margins, that is 1080-72-54-120-60 = 774, and 774/108 gives 7
		// slots.
		int pading = DensityUtil.dip2px(getContext(), 8);
		int zanlie = DensityUtil.dip2px(getContext(), 18);
		int raightNum = DensityUtil.dip2px(getContext(), 40);
		int lrmragin = getResources().getDimensionPixelSize(R.dimen.paopao_write_left_right_magin);
		int comL = ScreenBean.screenWidth - pading * 3 - zanlie - raightNum - lrmragin * 2;
		imageWH = DensityUtil.dip2px(getContext(), 28);				//每个imageview的宽高
		imgMargin = pading;					//间距
		maxSize = comL / (imgMargin + imageWH);			//最大显示多少图片
	}
	/**
	 * 创建对应的view
	 */
	public void createView(){
		// Clears only the list, not views already added to mContentLayout; initView calls this
		// once.
		imageViews.clear();
		for (int i = 0; i < maxSize; i++) {
			Log.d("tag", "size:" +maxSize);
			CircleImageView imageView = new CircleImageView(getContext());
			mContentLayout.addView(imageView);
			// Layout params exist only after addView, so sizing follows the add; each view starts
			// INVISIBLE until updateView shows or hides it.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			params.width = imageWH;
			params.height = imageWH;
			params.leftMargin = imgMargin;
			imageView.setVisibility(View.INVISIBLE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
	}
}
