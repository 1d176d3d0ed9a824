/*
 * Wraps a ListView in the pull-to-refresh frame on the vertical axis. The list counts as ready at
 * the start when its first row is fully shown, and at the end when its last row is fully shown.
 * Its inner list always wraps any scroll listener, so onLastItemVisible fires on arrival at the
 * last row, alongside the caller's listener.
 */
package com.fenmetia.zhaoxiao.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.common.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes on a pull past its first row and loads more on a pull past its last.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView lv = new InternalListView(context);
		lv.setId(android.R.id.list);
		// Passing null still goes through the override below and installs the wrapper, so last-row
		// detection works even if no caller sets a listener.
		lv.setOnScrollListener(null);
		return lv;
	}

	@Override
	protected int getPullOrientation() {
		return VERTICAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// With no items or no child views yet, either end counts as reached, so a pull works on an
		// empty list.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// The first row must be at position 0 with its top at or below the top padding, meaning
		// the list is scrolled fully to the top.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// The last adapter position must be on screen with its bottom inside the bottom padding,
		// meaning the list is scrolled fully to the end.
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context) {
			super(context);
		}

		/** The caller's listener is kept behind the one that reports the last row showing. */
		@Override
		public void setOnScrollListener(final OnScrollListener l) {
			super.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (l != null) {
						l.onScrollStateChanged(view, scrollState);
					}
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// For example, first 15, visible 5 and total 20 gives 20 ≥ 20, so the last row
					// is showing. A total of 0 never counts.
					boolean lastVisible = total > 0 && first + visible >= total;
					// The listener fires only when the last row goes from hidden to showing, so it
					// runs once per arrival. It runs again only after scrolling away and back.
					if (lastVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
						mOnLastItemVisibleListener.onLastItemVisible();
					}
					mLastItemVisible = lastVisible;
					if (l != null) {
						l.onScroll(view, first, visible, total);
					}
				}
			});
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
