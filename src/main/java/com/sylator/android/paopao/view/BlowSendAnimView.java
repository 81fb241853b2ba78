/*
 * A relative layout holding at most one card view, on top of a hidden, centered 120dp bubble
 * image. addContent swaps in a card that fills the layout and can scale it up from the center over
 * 300ms. showAnim removes any card and shows the day or night bubble picture. It then moves the
 * bubble up by the view's own height while fading it out over 800ms, and hides it again when the
 * animation ends.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylator.android.R;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.PaoTimeUtil;

/**
 * 戳到的泡泡卡片的容器：卡片从泡泡里展开，关闭后泡泡被吹走
 */
public class BlowSendAnimView extends RelativeLayout {

	public ImageView paopao;
	public View mcontent;

	public BlowSendAnimView(Context context) {
		super(context);
		initView();
	}

	public BlowSendAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		paopao = new ImageView(getContext());
		addView(paopao);
		paopao.setVisibility(INVISIBLE);
		// addView has already given the image default RelativeLayout params, so they are cast and
		// edited in place rather than replaced.
		LayoutParams lp = (LayoutParams) paopao.getLayoutParams();
		lp.width = DensityUtil.dip2px(getContext(), 120);
		lp.height = DensityUtil.dip2px(getContext(), 120);
		lp.addRule(CENTER_IN_PARENT);
	}

	/**
	 * 只保留一张卡片，新卡片替换旧卡片并铺满本控件；isRunAnim 为 true 时卡片从中心展开
	 */
	public void addContent(View v, boolean isRunAnim) {
		// Removing the old card first keeps exactly one card child; mcontent always points at the
		// one attached.
		if (mcontent != null) {
			removeView(mcontent);
		}
		mcontent = v;
		addView(mcontent);
		LayoutParams pa = (LayoutParams) mcontent.getLayoutParams();
		pa.width = LayoutParams.MATCH_PARENT;
		pa.height = LayoutParams.MATCH_PARENT;
		if (isRunAnim) {
			ScaleAnimation open = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			open.setDuration(300);
			mcontent.startAnimation(open);
		}
	}

	/**
	 * 移除卡片，泡泡向上飘走并淡出
	 */
	public void showAnim() {
		if (mcontent != null) {
			removeView(mcontent);
			mcontent = null;
		}
		paopao.setImageResource(PaoTimeUtil.isNight() ? R.drawable.pao_send_night_pao
				: R.drawable.pao_send_daytime_pao);
		paopao.setVisibility(VISIBLE);
		AnimationSet blow = new AnimationSet(true);
		// The distance is read from getHeight() when the animation is built, so before layout it
		// is 0 and the bubble only fades in place.
		blow.addAnimation(new TranslateAnimation(0, 0, 0, -getHeight()));
		blow.addAnimation(new AlphaAnimation(1f, 0f));
		blow.setDuration(800);
		blow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				paopao.setVisibility(INVISIBLE);
			}
		});
		paopao.startAnimation(blow);
	}
}
