/*
 * The position maps to translationX = (item − 1) × width, so 0 sits one width left and 2 one width
 * right. A touch drag moves the card with the finger. On release the card either flies out to 0 or
 * 2 or springs back to the center, and drag, settle, idle and selection events go to a single
 * OnPageChangeListener. The card also binds a FriendsNeary user's name and picture into its
 * inflated content, using an image loader that all cards share.
 */
package com.sylator.android.slidingcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.sylator.android.R;
import com.sylator.android.bean.FriendsNeary;
import com.sylator.android.volley.VolleySingleton;

/**
 * 可左右滑走的卡片。三个位置：0（左滑走）、1（居中显示）、2（右滑走）。
 * 横向拖动超过宽度的1/3松手即滑走，否则回到中间。
 */
public class SlidingCard extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageSelected(SlidingCard v, int prevPosition, int currentPosition);

		/** positionOffset为拖动距离占宽度的比例，右滑为负、左滑为正 */
		void onPageScrolled(SlidingCard v, int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(SlidingCard v, int state);

		void onPageSelectedAfterAnimation(SlidingCard v, int prevPosition, int curPosition);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	// 所有卡片共用的图片加载器
	private static ImageLoader sImageLoader;

	private Activity activity;
	private View content;
	private FriendsNeary voData;
	private int listIndex;
	private int slidingMode;
	private int currentItem = 1;
	private OnPageChangeListener listener;
	/**
	 * Raw screen X at ACTION_DOWN; every later translation is the finger's distance from it,
	 * measured from a centered card.
	 */
	private float downX;

	public SlidingCard(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 释放共用的图片加载器，下次显示卡片时重新获取
	 */
	public static void resetImageLoader() {
		sImageLoader = null;
	}

	public void setContent(int layoutId) {
		// Must run before setVoData or setUserImageShady, because both look up children inside
		// content.
		content = LayoutInflater.from(activity).inflate(layoutId, this, false);
		addView(content);
	}

	public void setVoData(FriendsNeary voData) {
		this.voData = voData;
		// Fetched lazily once and reused by every card until resetImageLoader clears it.
		if (sImageLoader == null) {
			sImageLoader = VolleySingleton.getInstance(activity).getImageLoader();
		}
		TextView name = (TextView) content.findViewById(R.id.user_name_text);
		name.setText(voData.getName());
		NetworkImageView image = (NetworkImageView) content.findViewById(R.id.user_img);
		image.setImageUrl(voData.getImageUrl(), sImageLoader);
	}

	public FriendsNeary getVoData() {
		return voData;
	}

	/** 卡片在叠放中的序号 */
	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	/** 滑动方式，2为左右都可滑走 */
	public void setSlidingMode(int slidingMode) {
		this.slidingMode = slidingMode;
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		currentItem = item;
		// Example: on a 600px card, item 2 gives translationX 600 and item 0 gives −600. Before
		// layout the width is 0, so the card does not move.
		float x = (item - 1) * getWidth();
		if (smoothScroll) {
			animate().translationX(x);
		} else {
			setTranslationX(x);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 按滑动程度shady（0到1）显示遮罩，feelType为DiscoverContainerView.TYPE_HEARTBEAT时为红色，否则为灰色
	 */
	public void setUserImageShady(float shady, int feelType) {
		View mask = content.findViewById(R.id.v_gray_masking);
		mask.setBackgroundColor(feelType == DiscoverContainerView.TYPE_HEARTBEAT ? 0xffff4060 : 0xff808080);
		// Alpha is scaled to at most 0.6: shady 0.5 gives 0.3, and shady 1 or more gives 0.6.
		mask.setAlpha(Math.min(shady, 1f) * 0.6f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Computed before the switch, so on ACTION_DOWN it uses the previous gesture's downX and
		// is ignored.
		float dx = event.getRawX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			if (listener != null) {
				listener.onPageScrollStateChanged(this, SCROLL_STATE_DRAGGING);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(dx);
			// Example: a 150px rightward drag on a 600px card reports offset −0.25 and 150 pixels.
			// The width check avoids dividing by zero.
			if (listener != null && getWidth() > 0) {
				listener.onPageScrolled(this, currentItem, -dx / getWidth(), (int) dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onPageScrollStateChanged(this, SCROLL_STATE_SETTLING);
			}
			// getWidth()/3 uses integer division, so on a 600px card only drags past 200px fly
			// out. ACTION_CANCEL always springs back, whatever the distance.
			if (Math.abs(dx) > getWidth() / 3 && event.getAction() == MotionEvent.ACTION_UP) {
				final int prev = currentItem;
				final int target = dx > 0 ? 2 : 0;
				// currentItem and onPageSelected change before the fly-out starts. IDLE and
				// onPageSelectedAfterAnimation wait for the animation's end action.
				currentItem = target;
				if (listener != null) {
					listener.onPageSelected(this, prev, target);
				}
				animate().translationX((target - 1) * getWidth()).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPageScrollStateChanged(SlidingCard.this, SCROLL_STATE_IDLE);
							listener.onPageSelectedAfterAnimation(SlidingCard.this, prev, target);
						}
					}
				});
			} else {
				// Springing back clears the mask and reports IDLE at once, without waiting for the
				// card to reach the center.
				setUserImageShady(0, DiscoverContainerView.TYPE_NOFEEL);
				animate().translationX(0);
				if (listener != null) {
					listener.onPageScrollStateChanged(this, SCROLL_STATE_IDLE);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
