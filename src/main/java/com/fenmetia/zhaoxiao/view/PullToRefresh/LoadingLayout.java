/*
 * Shows one end's loading state. It inflates the given layout into itself and reads the three
 * labels from string resources. It starts reset and hidden, since PullToRefreshBase sets its size
 * and visibility. The owner moves it through pull, release and refreshing states and calls reset
 * when done. The label setters only store text; it shows on the next state change.
 */
package com.fenmetia.zhaoxiao.view.PullToRefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.R;

/**
 * The loading view at one end of a PullToRefreshBase: a label telling what a release does, the
 * last-updated label under it, an arrow while pulling and a spinner while refreshing.
 */
final class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final TextView mText;
	private final TextView mSubText;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	LoadingLayout(Context context, int layout, int pullLabel, int releaseLabel, int refreshingLabel) {
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mPullLabel = context.getString(pullLabel);
		mReleaseLabel = context.getString(releaseLabel);
		mRefreshingLabel = context.getString(refreshingLabel);
		reset();
		// The view stays GONE until PullToRefreshBase gives it a size greater than zero.
		setVisibility(GONE);
	}

	void pullToRefresh() {
		mText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mText.setText(mReleaseLabel);
	}

	void refreshing() {
		mText.setText(mRefreshingLabel);
		// INVISIBLE keeps the arrow's space, so the label does not shift when the spinner replaces
		// it.
		mImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mText.setText(mPullLabel);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The new label is not shown at once. It appears the next time pullToRefresh or reset
		// runs.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// A null or empty label hides the sub text entirely, so the layout does not keep a blank
		// line.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
	}
}
