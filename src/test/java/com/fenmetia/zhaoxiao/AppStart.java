/*
 * Drives the app through two launches and prints what each screen shows, rather than asserting on
 * it. Every intent the app starts is taken from Host and launched in turn, and a TabActivity also
 * has its tab children started. The first boot idles 1.5 s of app clock and prints the welcome
 * guide on its first and last page. The later boot idles 6 s, launching whatever the app starts in
 * that time. Only an exception fails this class.
 */
package com.fenmetia.zhaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app's start, with Robolectric as its host: the content server of stubs/ runs, the launcher
 * starts WelcomeActivity twice (a first boot, then a later boot of the same installed app), and
 * every screen the app opens is started and printed with the text it shows.
 * Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Each launch copies this intent, so the shared instance never gets a component set on it.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void start() throws Exception {
		Host.startServer();
		System.out.println("==== first boot");
		Activity first = launch(new Intent(LAUNCHER).setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		run(1500);
		ViewPager guide = (ViewPager) first.findViewById(R.id.viewpager);
		System.out.println("---- guide of " + guide.getAdapter().getCount() + " pages, on page 1");
		print(first);
		// Jumps straight to the last page, using the count from the adapter, so this works however
		// many pages the guide has.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		System.out.println("---- guide on its last page");
		print(first);
		System.out.println("==== later boot");
		launch(new Intent(LAUNCHER).setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		run(6000);
	}

	/** Idles the app and answers what it starts, for about millis of its clock. */
	private static void run(long millis) {
		// Works in 50 ms steps. In each step it runs the services started so far, advances the
		// main looper's clock 50 ms, launches every activity started in that step, and lets
		// background work settle. Example: run(1500) takes 30 steps.
		for (long t = 0; t < millis; t += 50) {
			Host.driveServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next;
			while ((next = Host.nextStarted()) != null) {
				// A launched screen may start further screens, and the loop picks them up in the
				// same step.
				launch(next);
			}
			Host.settle(20);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) {
		try {
			// The class is looked up from the intent's component name, so every intent passed here
			// must name its activity explicitly.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			Activity activity = Host.start(screen, intent);
			if (activity instanceof TabActivity) {
				startTabs((TabActivity) activity);
			}
			return activity;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A TabActivity's children, started as its TabHost would, each printed once it has loaded. */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private static void startTabs(TabActivity main) throws ClassNotFoundException {
		TabHost host = main.getTabHost();
		ShadowTabHost tabs = shadowOf(host);
		// The arrays hold at most eight tabs.
		Activity[] children = new Activity[8];
		String[] labels = new String[8];
		int count = 0;
		for (;; count++) {
			TabHost.TabSpec spec;
			try {
				// Tabs are walked by index until an IndexOutOfBoundsException marks the end. At
				// that point count is the number of tabs.
				host.setCurrentTab(count);
				spec = tabs.getCurrentTabSpec();
			} catch (IndexOutOfBoundsException noMoreTabs) {
				break;
			}
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(spec);
			Intent content = tab.getContentAsIntent();
			labels[count] = tab.getIndicatorLabel();
			children[count] = Host.startChild(
					(Class<? extends Activity>) Class.forName(content.getComponent().getClassName()), content, main);
		}
		// run is called again here, so the intents the children start are launched before anything
		// is printed.
		run(3000);
		System.out.println("---- " + main.getClass().getSimpleName() + " tabs:");
		for (int i = 0; i < count; i++) {
			System.out.print("[" + labels[i] + "] ");
		}
		System.out.println();
		print(main);
		for (int i = 0; i < count; i++) {
			System.out.println("---- tab " + labels[i] + ":");
			print(children[i]);
		}
	}

	private static void print(Activity screen) {
		System.out.println("---- " + screen.getClass().getSimpleName() + ": "
				+ Host.screenText(screen.getWindow().getDecorView()));
	}
}
