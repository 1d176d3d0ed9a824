/*
 * Shows or hides the view held in pro; while it is shown, a touch listener that returns true
 * consumes every touch on it. Both methods do nothing while pro is null.
 */
package com.fenmetia.zhaoxiao.anim;

import android.view.MotionEvent;
import android.view.View;

public class Progress {
	public View pro;
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	public void showPro() {
		if (pro != null) {
			System.out.println("showPro");
			pro.setVisibility(View.VISIBLE);
			pro.setOnTouchListener(listener);
		}
	}

	public void hidePro() {
		if (pro != null) {
			pro.setVisibility(View.GONE);
			pro.setOnTouchListener(null);
		}
	}
}
