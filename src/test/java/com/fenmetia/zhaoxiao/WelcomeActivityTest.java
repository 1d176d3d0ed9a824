/*
 * Starts WelcomeActivity as the launcher would and follows both boot paths. With no isfirstboot
 * flag in the myConfig preferences, it sends a shortcut-install broadcast, stores the flag as
 * false and shows a four-page guide whose last page reveals a start button. Later boots skip the
 * guide, fetch the main config into URLConfig's statics when online, and open MainActivity after a
 * delay.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenmetia.zhaoxiao.config.URLConfig;

import java.time.Duration;

import org.junit.Test;

public class WelcomeActivityTest extends AppTest {

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	private static void laterBoot(Context app) {
		app.getSharedPreferences("myConfig", Context.MODE_PRIVATE).edit().putBoolean("isfirstboot", false).commit();
	}

	@Test
	public void firstBootShowsTheGuideWhoseStartButtonOpensMain() {
		WelcomeActivity welcome = Host.start(WelcomeActivity.class, launcher());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The default read here is true, so false proves that the first boot wrote the flag.
		assertFalse(app.getSharedPreferences("myConfig", Context.MODE_PRIVATE).getBoolean("isfirstboot", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.ll);
		View start = welcome.findViewById(R.id.button);
		assertEquals(4, pager.getAdapter().getCount());
		// The current page's dot is disabled, and the pager starts on page 0.
		assertFalse(dots.getChildAt(0).isEnabled());
		// The start button stays hidden until the last page.
		assertEquals(View.GONE, start.getVisibility());

		// Clicking a dot moves the pager to that dot's index.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		// On the last page only its own dot is disabled, and start shows.
		assertFalse(dots.getChildAt(3).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled() && dots.getChildAt(2).isEnabled());
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		// Tapped twice on purpose; only one MainActivity start may follow.
		start.performClick();
		// Main opens after a delay, so the looper is run two seconds ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertNull("a double tap opens main once", Host.nextStarted());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterBootLoadsTheMainConfigThenOpensMain() {
		laterBoot(app);
		WelcomeActivity welcome = Host.start(WelcomeActivity.class, launcher());
		// The config is fetched asynchronously, so this waits for COMPLETE before reading the
		// URLs.
		assertTrue(Host.waitFor(() -> URLConfig.mainConfigState == URLConfig.State.COMPLETE));
		assertEquals("http://i.app.example/interface/GetContentList?ProductID=1001", URLConfig.getGetContentList_Url());
		assertEquals("http://i.app.example/interface/AddComment?ProductID=1001", URLConfig.getAddComment_Url());
		assertEquals("http://i.app.example/Bibei", URLConfig.getBibei());
		assertEquals("zhaoxiao-key", URLConfig.getKey());
		// Later boots never inflate the guide, so its pager is absent.
		assertNull(welcome.findViewById(R.id.viewpager));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterBootWithoutNetworkOpensMainWithoutConfig() {
		laterBoot(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.start(WelcomeActivity.class, launcher());
		// No service is started, so no config fetch runs and the state stays UN_COMPLETE.
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertEquals(URLConfig.State.UN_COMPLETE, URLConfig.mainConfigState);
	}
}
