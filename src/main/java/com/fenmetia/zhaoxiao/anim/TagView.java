/*
 * Shows a text banner. create must run first to bind view and its tag_tv TextView. showTagText
 * then sets the text, plays slide_out_to_top and shows the view, and three seconds later plays
 * slide_out_to_bottom and hides it.
 */
package com.fenmetia.zhaoxiao.anim;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.R;

public class TagView {
	public TextView tv;
	public View view;

	public void create(View view) {
		this.view = view;
		tv = (TextView) view.findViewById(R.id.tag_tv);
	}

	public void showTagText(String tag) {
		tv.setText(tag);
		Animation anim_down = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_out_to_top);
		view.startAnimation(anim_down);
		view.setVisibility(View.VISIBLE);
		// Each call posts its own hide, so a second call within three seconds is hidden by the
		// first call's timer.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Animation anim_up = AnimationUtils.loadAnimation(
						view.getContext(), R.anim.slide_out_to_bottom);
				view.startAnimation(anim_up);
				view.setVisibility(View.GONE);
			}
		}, 3000L);
	}
}
