/* Stand-in for the Android-PullToRefresh library, which no registry serves as a jar: only the members this app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout holding the refreshable view. A drag past a threshold while the view is at its
 * top (or bottom) and the mode allows that direction calls the refresh listener when released.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permits(boolean fromStart) {
			return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
		}
	}

	/**
	 * This stub has only three states, so onPullEvent never reports RELEASE_TO_REFRESH, which the
	 * library sends once a pull passes its release point.
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;
	private float mDownY;
	private Mode mPullDirection;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/**
	 * Only resets the state here; the library also scrolls its loading header back out of view.
	 */
	public final void onRefreshComplete() {
		mState = State.RESET;
	}

	/** What a completed pull does: refreshes from the start (pull down) or the end (pull up). */
	public final void pull(Mode direction) {
		if (mState == State.REFRESHING || !mMode.permits(direction == Mode.PULL_FROM_START)) {
			return;
		}
		mState = State.REFRESHING;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * The stub shows no loading header and leaves the inner view in place during a drag, unlike
	 * the library, which pulls a header into view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPullDirection = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.permits(true) && isReadyForPullStart()) {
				mPullDirection = Mode.PULL_FROM_START;
			} else if (dy < -mTouchSlop && mMode.permits(false) && isReadyForPullEnd()) {
				mPullDirection = Mode.PULL_FROM_END;
			}
			if (mPullDirection != null) {
				mState = State.PULL_TO_REFRESH;
				if (mOnPullEventListener != null) {
					mOnPullEventListener.onPullEvent(this, mState, mPullDirection);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPullDirection == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			Mode direction = mPullDirection;
			float distance = Math.abs(event.getY() - mDownY);
			mPullDirection = null;
			mState = State.RESET;
			if (action == MotionEvent.ACTION_UP && distance > getHeight() / 6f) {
				pull(direction);
			}
		}
		return true;
	}
}
