/*
 * Tests use these helpers to stand in for the parts of an Android host that Robolectric does not
 * provide. waitFor and settle both loop over driveServices and a main-looper idle, so any request
 * service the app starts is run as soon as it appears in the queue. start and startChild build and
 * set up activities. nextStarted, screenText and drag let a test read what the app did and push
 * touch input into it. KEPT is static, so the ImageViews it holds stay reachable across every test
 * in the same JVM.
 */
package com.fenmetia.zhaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.business.service.PoCRequestService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import contentserver.ContentServer;

/**
 * Does the host's part that Robolectric leaves out: runs the request service for each intent
 * the app starts, starts tab children under their TabActivity, and idles the main looper. It
 * also starts the content server of stubs/, which the JVM's proxy setting points the app at.
 */
public final class Host {

	/**
	 * Integer.getInteger falls back to 18080 when the content.port system property is missing or
	 * is not an integer.
	 */
	public static final int PORT = Integer.getInteger("content.port", 18080);

	private Host() {
	}

	/**
	 * Keeps each ImageView made in code until the test ends. universal-image-loader 1.8.6's
	 * loadImage makes one as its target and holds it only weakly: a garbage collection before the
	 * load is done would cancel it, and the app's listener would never hear of the image.
	 */
	@Implements(ImageView.class)
	public static class KeptImageView extends ShadowView {

		/**
		 * Nothing shown ever removes entries, so each view made in code stays reachable for as
		 * long as the class is loaded.
		 */
		static final List<ImageView> KEPT = new ArrayList<ImageView>();

		/**
		 * Only the one-argument Context constructor is shadowed. Views inflated from layouts go
		 * through other constructors and are not added. The real ImageView constructor runs first
		 * so that the view is complete before it is kept.
		 */
		@Implementation
		protected void __constructor__(Context context) {
			Shadow.invokeConstructor(ImageView.class, realView, ClassParameter.from(Context.class, context));
			KEPT.add((ImageView) realView);
		}
	}

	public static void startServer() throws Exception {
		// Serves stubs/content-data.txt on PORT.
		ContentServer.startOnce(PORT, "stubs/content-data.txt");
	}

	/** Runs started request services and the main looper until cond holds; false on time-out. */
	public static boolean waitFor(BooleanSupplier cond) {
		// The deadline is 15 seconds. The condition is checked after each pass of services plus
		// idle, and before the time-out test, so a condition that becomes true on the last pass
		// still counts. The 20 ms sleep gives the app's real worker threads time to make progress
		// between passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			driveServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// BooleanSupplier-based callers cannot take a checked exception, so an interrupt
				// fails the test as an unchecked one.
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the app's worker threads run a while, answering what they start. */
	public static void settle(long millis) {
		// The return value of waitFor is ignored because the condition is only the clock. A wait
		// longer than waitFor's 15-second limit ends at that limit. For example, settle(100) makes
		// roughly five 20 ms passes.
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static void driveServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// getNextStartedService removes each intent as it returns it, so the loop runs until the
		// queue is empty. Services started during an earlier startCommand are handled in the same
		// call. Intents for any other class are consumed and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (PoCRequestService.class.getName().equals(intent.getComponent().getClassName())) {
				// Each intent gets a fresh service instance that is created and then started with
				// flags 0 and start id 1.
				Robolectric.buildService(PoCRequestService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start, postCreate, resume and visible before
		// returning it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts a tab child as its TabActivity would. */
	public static <T extends Activity> T startChild(Class<T> screen, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// The parent must be set before setup, so that getParent already returns it while onCreate
		// runs.
		shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		// Each call consumes one intent, so repeated calls walk through the started activities in
		// the order they were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of the views that show, in layout order. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view cuts off its whole subtree, even children that are themselves visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too and are included. Empty texts are skipped.
		// Output looks like "[a] [b] ", with a trailing space.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** A finger's drag from (x0, y0) to (x1, y1) and release. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		// The events are a down, then ten moves 10 ms apart at evenly spaced points, then an up at
		// t+120. For example, x0=300 and x1=20 give a first move at 300 + (−280)·1/10 = 272 and a
		// last move at 20. Events go straight to the view, not through a window.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
