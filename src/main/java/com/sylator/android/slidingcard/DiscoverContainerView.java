/*
 * Shows a stack of swipeable SlidingCard views fed from a queue of FriendsNeary items.
 * initCardView must run first: it stores the activity and moves up to three queued items into
 * cards. Each card goes in at child index 0, so the last child is the top, current card. While a
 * card is dragged, the scroll callbacks shade it by direction. When a swipe completes, the top
 * card is removed and the host is told through ContainerInterface. The stack is then refilled from
 * the queue, or more data is requested when fewer than six items are queued.
 */
package com.sylator.android.slidingcard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.bean.FriendsNeary;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DiscoverContainerView extends RelativeLayout implements
		SlidingCard.OnPageChangeListener {
	private ImageLoader imageLoader;
	private Activity activity;
	/**
	 * Feel values are passed both to SlidingCard.setUserImageShady and to
	 * ContainerInterface.onFeelOperat.
	 */
	public static int TYPE_HEARTBEAT = 1;
	public static int TYPE_NOFEEL = -1;
	/**
	 * Set by onPageScrolled from the last drag direction and read when a swipe completes.
	 */
	private int feelType = TYPE_HEARTBEAT;
	private ConcurrentLinkedQueue<FriendsNeary> dataList = new ConcurrentLinkedQueue<FriendsNeary>();
	private ContainerInterface containerInterface;

	public DiscoverContainerView(Context context) {
		super(context);
	}

	public DiscoverContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToView(FriendsNeary mFriendsNeary) {
		SlidingCard mSlidingCard = new SlidingCard(activity);
		mSlidingCard.setContent(R.layout.find_refreshlist_club);
		mSlidingCard.setVoData(mFriendsNeary);
		// Gives the cards 1, 2 and 3 when three are added to an empty view.
		mSlidingCard.setListIndex(getChildCount() + 1); // 用于拖动多个card视图
		mSlidingCard.setSlidingMode(2);
		mSlidingCard.setCurrentItem(1, false);
		mSlidingCard.setOnPageChangeListener(this);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Index 0 puts the new card beneath the existing ones, because later children draw on top,
		// so the first card added stays current.
		addView(mSlidingCard, 0, layoutParams);
	}

	public void initCardView(Activity activity) {
		this.activity = activity;
		if (dataList!=null) {
			if (dataList.size() > 0) {
				// Polls the queue three times. When fewer than three items are queued, the null
				// polls are skipped, so fewer cards are added.
				for (int i = 1; i < 4; i++) {
					FriendsNeary mFriendsNeary = dataList.poll();
					if (mFriendsNeary != null) {
						addToView(mFriendsNeary);
					}
				}
			} else {
				return;
			}
		}

	}

	public SlidingCard getCurrentView() {
		if (getChildCount() > 0) {
			// The last child is the one drawn on top, which is the card being swiped.
			return (SlidingCard) getChildAt(getChildCount() - 1);
		}
		return null;
	}

	public SlidingCard getNextView() {
		// Needs at least two children; the card just below the top one is the next card.
		if ((getChildCount() - 1) > 0) {
			return (SlidingCard) getChildAt(getChildCount() - 2);
		}
		return null;
	}

	@Override
	public void onPageSelected(SlidingCard v, int prevPosition,
			int currentPosition) {
	}

	@Override
	public void onPageScrollStateChanged(SlidingCard v, int state) {
		switch (state) {
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(SlidingCard v, int position, float positionOffset,
			int positionOffsetPixels) {
		// A resting offset of 0 is treated as 1.0, so it counts as TYPE_NOFEEL with full shading.
		// An offset of -0.3 instead gives TYPE_HEARTBEAT with shading 0.3.
		if (positionOffset == 0) {
			positionOffset = 1.0f;
		}
		if (positionOffset > 0) {
			feelType = TYPE_NOFEEL;
		} else if (positionOffset < 0) {
			feelType = TYPE_HEARTBEAT;
		}
		if (v != null) {
			v.setUserImageShady(Math.abs(positionOffset), feelType);
		}
	}

	@Override
	public void onPageSelectedAfterAnimation(SlidingCard v, int prevPosition,
			int curPosition) {
		// Does nothing until initCardView has stored an activity.
		if (activity != null) {
			// Removes the top card, which is the one just swiped away.
			removeViewAt(getChildCount() - 1);
			if (containerInterface != null) {
				containerInterface.showOperateButton();
			}
			// Refills only when the stack is empty and the queue still holds items. This branch
			// skips loadMore.
			if (getChildCount() == 0 && dataList.size() > 0) {
				initCardView(activity);
				if (containerInterface != null) {
					// v is the removed card. feelType holds the direction seen in the last
					// onPageScrolled call.
					containerInterface.onFeelOperat(v.getVoData(), feelType);
				}
			} else {
				Log.i("test", "" + dataList);
				if (containerInterface != null) {
					// Asks the host for more items while fewer than six remain queued.
					if(dataList.size()<6){
						containerInterface.loadMore();
					}
					containerInterface.onFeelOperat(v.getVoData(), feelType);
				}
			}
		}
	}

	public interface ContainerInterface {
		public void loadMore();

		public void onFeelOperat(Object vo, int feelType);

		public void showOperateButton();
	}

	public ConcurrentLinkedQueue<FriendsNeary> getDataList() {
		return dataList;
	}

	public void setDataList(ConcurrentLinkedQueue<FriendsNeary> dataList) {
		this.dataList = dataList;
	}

	public ContainerInterface getContainerInterface() {
		return containerInterface;
	}

	public void setContainerInterface(ContainerInterface containerInterface) {
		this.containerInterface = containerInterface;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

}
