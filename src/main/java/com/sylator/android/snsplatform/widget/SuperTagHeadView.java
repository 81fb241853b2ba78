/*
 * Builds the header of a topic list: a topic image, its text and the row of participant avatars,
 * all inflated from one layout. Views are looked up once at construction; setData stores a
 * non-null bean and refreshes all three parts, passing the same bean on to the avatar row.
 */
package com.sylator.android.snsplatform.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.snsplatform.mode.SuperTagHeadBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 超话题ListView的HeadView
 */
public class SuperTagHeadView extends RelativeLayout {
   
	public ImageView imgImageView;
    
    public TextView mContextTextView;
    
    public SuperTagHeadBean bean;
    
    public SupperAddHeadView addHeadView;
    
    DisplayImageOptions options ;
	
	public SuperTagHeadView(Context context) {
		super(context);
		initView();
	}
	
	public SuperTagHeadView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	
	private void initView(){
		inflate(getContext(), R.layout.show_supper_tag_headview_item, this);
		// Inflation runs before this check so the layout editor still shows the layout; only the
		// view lookups are skipped.
		if (this.isInEditMode()) {
			return;
		}else{
			
			imgImageView = (ImageView) findViewById(R.id.super_tag_img);
			
			mContextTextView = (TextView) findViewById(R.id.tag_super_content);
			
			addHeadView = (SupperAddHeadView) findViewById(R.id.tag_add_user_heads);
		}
	}
	
	public void setData(SuperTagHeadBean bean){
		Log.d("supertag", "setData:"+bean);
		// A null bean is ignored, keeping whatever is already shown.
		if (bean == null) {
			return;
		}
		this.bean  = bean;
		updateView();
	}
	
	/**
	 * Requires bean to be set, as setData does. Options are rebuilt on every refresh: the
	 * placeholder colour covers loading, an empty URI and failure, and images are cached in memory
	 * and on disk.
	 */
	public void updateView(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.show_default_color) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.color.show_default_color) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.color.show_default_color) // 设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
		.delayBeforeLoading(50)
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new SimpleBitmapDisplayer()) // 图片加载好后直接显示
		.build(); // 构建完成
		
		// The context is cast to Activity, so this view must be hosted directly by one.
		ScreenUtils.initScreen((Activity) getContext());
		DensityUtil.dip2px(getContext(), 8);
		setBackgroundResource(R.color.white);
		
		ImageLoader.getInstance().displayImage(bean.topic_image_url,imgImageView, options);
		mContextTextView.setText(bean.topic_content);
		addHeadView.setData(bean);
	}
	
}
