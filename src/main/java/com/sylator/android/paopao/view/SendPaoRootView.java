/*
 * A layout holding a hidden 90 dp bubble image and one swappable content view that fills it.
 * addContent replaces the content, onRequestPhotos passes a photo path on to it when it implements
 * ITakePic, showAnim plays the bubble's back animation, and cancelWrite animates the whole view
 * and removes the content 300 ms later.
 */
package com.sylator.android.paopao.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylator.android.R;
import com.sylator.android.paopao.anim.MyAnimatableView;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.PaoTimeUtil;

public class SendPaoRootView extends RelativeLayout {
	private ImageView paopao;
	private View mcontent;
	Animation anim2;
	boolean isRunCloseAnim = true;

	// 动画实现类
	private MyAnimatableView m_anim = null;

	public SendPaoRootView(Context context) {
		super(context);
		initView();
	}

	public SendPaoRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		paopao = new ImageView(getContext());
		addView(paopao);
		paopao.setVisibility(INVISIBLE);
		// The cast works because addView gave the image default RelativeLayout params, which are
		// margin params.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) paopao.getLayoutParams();
		lp.width = DensityUtil.dip2px(getContext(), 90);
		lp.height = DensityUtil.dip2px(getContext(), 90);
		setPaoPao();
	}

	/**
	 * Only one content view is kept: the old one is removed before the new one is added, and the
	 * new one's params, set by addView, are then stretched to match the parent.
	 */
	public void addContent(View v, boolean runCloseAnim) {
		isRunCloseAnim = runCloseAnim;
		if (mcontent != null) {
			removeView(mcontent);
		}
		this.mcontent = v;
		addView(mcontent);
		ViewGroup.MarginLayoutParams pa = (ViewGroup.MarginLayoutParams) mcontent.getLayoutParams();
		pa.width = LayoutParams.MATCH_PARENT;
		pa.height = LayoutParams.MATCH_PARENT;
	}

	ObjectAnimator tea;

	@SuppressLint("NewApi")
	public void showAnim() {
		paopao.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.pao_write_pao_back_anim);
		paopao.startAnimation(anim);
	}

	/**
	 * With no content, or content that does not implement ITakePic, the path is ignored.
	 */
	public void onRequestPhotos(String path) {
		if (mcontent != null) {
			if (mcontent instanceof ITakePic) {
				ITakePic pic = (ITakePic) mcontent;
				pic.takePic(path);
			}
		}

	}

	public void setPaoPao() {
		// 根据白天黑夜来设置不同的图片
		boolean isNight = PaoTimeUtil.isNight();
		if (isNight) {
			paopao.setImageResource(R.drawable.pao_send_night_pao);
		} else {
			paopao.setImageResource(R.drawable.pao_send_daytime_pao);

		}
	}

	public void cancelWrite() {
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.pao_send_pao_note_root_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		startAnimation(anim);
		// Removal is timed by a 300 ms post rather than the animation listener, and the mcontent
		// field still points to the removed view.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				removeView(mcontent);
			}
		}, 300);

	}
}
