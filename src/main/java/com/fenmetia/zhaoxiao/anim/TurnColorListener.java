/*
 * Holds shared touch listeners that give pressed feedback without taking over the view's click
 * handling.
 */
package com.fenmetia.zhaoxiao.anim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners that change how a view looks while it is pressed.
 */
public final class TurnColorListener {

	private TurnColorListener() {
	}

	/** Darkens the touched view until the finger lifts; the click still goes through. */
	public static final View.OnTouchListener TouchDark = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			// Returning false leaves the event unconsumed, so the view's own press and click
			// handling still run after the alpha change.
			return false;
		}
	};
}
