/* Stand-in for the Android-PullToRefresh library, which no registry serves as a jar: only the members this app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Shared part of the list and grid wrappers: hands the adapter and listeners on to the inner view. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	/** The inner list or grid hands its setEmptyView on to its wrapper, which then calls this. */
	interface EmptyViewMethodAccessor {
		void setEmptyViewInternal(View emptyView);
	}

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the empty view in the wrapper, where the inner view shows it while its adapter holds no rows. */
	public void setEmptyView(View newEmptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			if (newEmptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
			}
			addView(newEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		mEmptyView = newEmptyView;
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		View first = view.getChildAt(0);
		return view.getCount() == 0 || first == null
				|| (view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getCount() == 0 || last == null
				|| (view.getLastVisiblePosition() == view.getCount() - 1
						&& last.getBottom() <= view.getHeight() - view.getPaddingBottom());
	}
}
