/*
 * Lays out a header, the wrapped view and a footer in a LinearLayout along the pull axis. The
 * header and footer start at size zero, and the wrapped view takes the remaining space by weight.
 * Touch events move through onInterceptTouchEvent and onTouchEvent, then checkStartDrag, pull and
 * startRefresh, sharing the motion fields and the mBeingDragged and mRefreshing flags. Subclasses
 * give the orientation, the wrapped view and whether each end is reached; they are called from
 * this constructor. Callers must call onRefreshComplete after a refresh to collapse the loading
 * view and accept drags again.
 */
package com.fenmetia.zhaoxiao.view.PullToRefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenmetia.zhaoxiao.R;

/**
 * Wraps a scrolling view so that a drag past its start or its end, released beyond the loading
 * view's size, calls onRefresh once with the current mode set to that end. The loading view
 * stays shown until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The drag moves the loading view by half the finger's way. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mThreshold;

	private Mode mMode = Mode.BOTH;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mScrollingWhileRefreshing;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	/**
	 * These hold the pull-axis coordinate at touch down, the cross-axis coordinate at touch down
	 * and the latest pull-axis coordinate; startTouch sets all three.
	 */
	private float mInitialMotion, mInitialOther, mLastMotion;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean vertical = getPullOrientation() == VERTICAL;
		setOrientation(getPullOrientation());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The refresh threshold is 60 dp in pixels, which is 120 px at density 2.0. The same value
		// is the size the loading view keeps while refreshing.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		int header = vertical ? R.layout.pull_to_refresh_header_vertical : R.layout.pull_to_refresh_header_horizontal;
		mHeaderLayout = new LoadingLayout(context, header, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooterLayout = new LoadingLayout(context, header, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout container = new FrameLayout(context);
		container.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Header and footer start at zero size, and the container has weight 1. Growing a loading
		// view through showLoading therefore shrinks the wrapped view instead of overflowing.
		addView(mHeaderLayout, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(container, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		addView(mFooterLayout, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** VERTICAL or HORIZONTAL. */
	protected abstract int getPullOrientation();

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		// BOTH has no single end, so the current mode starts at PULL_FROM_START until a pull from
		// the end is detected.
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	/** The end last pulled; with BOTH it is PULL_FROM_START until a pull from the end. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * This collapses and resets both ends, whichever one was pulled, and clears mRefreshing so
	 * that new drags are accepted again.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		showLoading(mHeaderLayout, 0);
		showLoading(mFooterLayout, 0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		// A new proxy is made on each call. Every setter applies to both header and footer, so the
		// two ends always share labels, typeface and drawable.
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				mHeaderLayout.setPullLabel(label);
				mFooterLayout.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				mHeaderLayout.setRefreshingLabel(label);
				mFooterLayout.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				mHeaderLayout.setReleaseLabel(label);
				mFooterLayout.setReleaseLabel(label);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}
		};
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		// During a refresh without scrolling enabled, every event is taken from the child.
		// onTouchEvent then returns true and swallows it, so the wrapped view cannot scroll.
		if (mRefreshing && !mScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				checkStartDrag(event);
			}
			break;
		}
		// Once a drag starts, returning true takes the rest of the gesture from the child.
		return mBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			// When disabled this returns false and consumes nothing. While refreshing it returns
			// true and swallows the event.
			return mRefreshing;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			// Returning true on down keeps the move and up events coming when no child took the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(event);
			}
			if (mBeingDragged) {
				mLastMotion = motion(event);
				pull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// The release distance is halved like the drawn size. With a 120 px threshold, a
				// 250 px move gives 125 and starts a refresh, while 200 px gives 100 and
				// collapses. Cancel counts the same as up, and without a listener the pull always
				// collapses.
				if (Math.abs(mLastMotion - mInitialMotion) / FRICTION >= mThreshold && mOnRefreshListener != null) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void startTouch(MotionEvent event) {
		mInitialMotion = mLastMotion = motion(event);
		mInitialOther = other(event);
		mBeingDragged = false;
	}

	private void checkStartDrag(MotionEvent event) {
		float diff = motion(event) - mInitialMotion;
		// A drag starts only once the move along the pull axis beats both the touch slop and the
		// cross-axis move. With a 16 px slop, 20 px down and 5 across starts a drag; 20 down and
		// 25 across does not.
		if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(other(event) - mInitialOther)) {
			return;
		}
		// A positive diff means the finger moved down or right, toward a pull from the start. It
		// also needs the mode to allow that end and the subclass to report that end reached.
		if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mBeingDragged = true;
		} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mBeingDragged = true;
		}
		if (mBeingDragged) {
			mLastMotion = motion(event);
		}
	}

	private void pull() {
		// mInitialMotion is not moved when the drag starts, so the slop distance already travelled
		// counts toward the pull.
		int distance = (int) (Math.abs(mLastMotion - mInitialMotion) / FRICTION);
		LoadingLayout layout = pulledLayout();
		showLoading(layout, distance);
		if (distance >= mThreshold) {
			layout.releaseToRefresh();
		} else {
			layout.pullToRefresh();
		}
	}

	private void startRefresh() {
		// mRefreshing is set before the callback, so touches during and after onRefresh are held
		// off until onRefreshComplete.
		mRefreshing = true;
		LoadingLayout layout = pulledLayout();
		showLoading(layout, mThreshold);
		layout.refreshing();
		mOnRefreshListener.onRefresh(this);
	}

	private LoadingLayout pulledLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void showLoading(View layout, int size) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (getPullOrientation() == VERTICAL) {
			lp.height = size;
		} else {
			lp.width = size;
		}
		layout.setLayoutParams(lp);
		// Size zero also hides the view, so a collapsed end takes no space and draws nothing.
		layout.setVisibility(size > 0 ? VISIBLE : GONE);
	}

	private float motion(MotionEvent event) {
		return getPullOrientation() == VERTICAL ? event.getY() : event.getX();
	}

	private float other(MotionEvent event) {
		return getPullOrientation() == VERTICAL ? event.getX() : event.getY();
	}
}
