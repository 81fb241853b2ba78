/*
 * Keeps a group header pinned over the top of an ExpandableListView and shows it being pushed up
 * as the next group arrives. The list registers itself as its own scroll listener. On every scroll
 * and every layout it maps the first visible flat position to a group and child, asks the adapter
 * which header state applies, lets the adapter fill the header, and shifts the header when it is
 * pushed. The header is measured and laid out by this view but never added as a child.
 * dispatchDraw paints it over the list content whenever the last computed state made it visible.
 */
package com.sylator.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬停在顶部的 ExpandableListView
 */
public class ExpandableTreeListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * The adapter given to setAdapter must implement this interface as well; getTreeHeaderState
	 * must return one of the three constants.
	 */
	public interface ExpandableTreeHeaderAdapter {
		// 不显示
		int TREE_HEADER_GONE = 0;
		// 显示
		int TREE_HEADER_VISIBLE = 1;
		// 被下一组推上去
		int TREE_HEADER_PUSHED_UP = 2;

		int getTreeHeaderState(int groupPosition, int childPosition);

		/**
		 * alpha runs from 0 to 255 and drops as the header is pushed off the top.
		 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private ExpandableTreeHeaderAdapter mAdapter;

	public ExpandableTreeListView(Context context) {
		super(context);
		// The list listens to its own scrolls; a later setOnScrollListener call replaces this
		// listener, and the header then stops following scrolling.
		setOnScrollListener(this);
	}

	public ExpandableTreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * requestLayout makes the next onMeasure and onLayout size and position the new header.
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException if the adapter does not also implement
		// ExpandableTreeHeaderAdapter.
		mAdapter = (ExpandableTreeHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so it can be as wide as the list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// The header state is recomputed after each layout, so changed data shows without
			// waiting for a scroll.
			long packed = getExpandableListPosition(getFirstVisiblePosition());
			configureHeaderView(getPackedPositionGroup(packed), getPackedPositionChild(packed));
		}
	}

	private void configureHeaderView(int groupPosition, int childPosition) {
		// With no header, no adapter, a negative group or zero groups, the header is hidden.
		if (mHeaderView == null || mAdapter == null || groupPosition < 0
				|| ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
		switch (state) {
		case ExpandableTreeHeaderAdapter.TREE_HEADER_GONE:
			mHeaderVisible = false;
			break;
		case ExpandableTreeHeaderAdapter.TREE_HEADER_VISIBLE:
			mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, 255);
			// The header is laid out again only when its top actually moved, which avoids a layout
			// call on every scroll frame.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case ExpandableTreeHeaderAdapter.TREE_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// If the list has no first child, bottom equals the header height, so the header stays
			// unshifted.
			int bottom = firstView == null ? mHeaderHeight : firstView.getBottom();
			// The header rides up with the bottom of the first row. Example: header 60 px and
			// first row bottom at 20 gives y = -40; a bottom of 60 or more gives y = 0.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			// The fade follows the visible part: with y = -40 and height 60, alpha = 255 * 20 / 60
			// = 85. The zero-height guard avoids a division by zero.
			int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
			mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// drawChild is handed a view that is not a child, drawn last so it sits above the
			// rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		long packed = getExpandableListPosition(firstVisibleItem);
		configureHeaderView(getPackedPositionGroup(packed), getPackedPositionChild(packed));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
