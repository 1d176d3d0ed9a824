/*
 * Wraps a ViewPager in the pull-to-refresh frame on the horizontal axis, with the first and last
 * page as the two ends.
 */
package com.fenmetia.zhaoxiao.view.PullToRefresh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that refreshes on a pull past its first page and loads more past its last.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context);
		pager.setId(android.R.id.list);
		return pager;
	}

	@Override
	protected int getPullOrientation() {
		return HORIZONTAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		// With no adapter, the end always counts as reached. With an empty adapter, count minus
		// one is −1, which never equals the current item, so only a pull from the start can begin.
		return adapter == null || getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
	}
}
