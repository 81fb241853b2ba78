/* Stand-in for the Android-PullToRefresh library, which no registry serves as a jar: only the members this app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the library, which gives this inner grid a generated view id, the stub leaves it
	 * unset.
	 */
	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalGridView(context, attrs);
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
