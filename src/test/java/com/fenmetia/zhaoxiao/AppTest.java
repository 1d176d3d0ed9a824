/*
 * Shared set-up and helpers for the app's Robolectric tests. The helpers run code while the
 * network fails, fill the URL config the way the splash screen does, open the main list once its
 * feed has loaded, and read toasts after draining the main looper. Host.KeptImageView is installed
 * as a shadow, and the views it keeps are released after each test.
 */
package com.fenmetia.zhaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.business.operation.MainConfigOperation;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the content server runs, and each test gets a fresh app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.KeptImageView.class)
public abstract class AppTest {

	protected UILApplication app;

	@Before
	public void startHost() throws Exception {
		Host.startServer();
		app = (UILApplication) RuntimeEnvironment.getApplication();
		// Resets the static config state so no test inherits a loaded config from the test before
		// it.
		URLConfig.mainConfigState = URLConfig.State.UN_COMPLETE;
		// the image loader stays set up between tests, as a screen left from the last test may
		// still be laid out; it is set up anew for this test's app
		ImageLoader.getInstance().destroy();
		app.initImageLoader(app.getApplicationContext());
	}

	@After
	public void releaseImageViews() {
		Host.KeptImageView.KEPT.clear();
	}

	/** Runs start while the content server can't be reached: the proxy points at a closed port. */
	protected static <T> T unreachable(java.util.function.Supplier<T> start) throws Exception {
		// This works only because the app's HTTP goes through the proxy named by http.proxyPort.
		// The ServerSocket on port 0 gets a free port and is closed at the end of the try, so
		// connections to that port are refused.
		String port = System.getProperty("http.proxyPort");
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		}
		try {
			return start.get();
		} finally {
			// The old port is restored even if start throws. Because System.setProperty rejects
			// null, http.proxyPort must already be set, for example by the server set-up.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The main config as the splash screen loads it. */
	protected void loadConfig() throws Exception {
		// Runs the config operation directly on this thread with a null request, and marks the
		// state COMPLETE only if it returns without throwing.
		new MainConfigOperation().execute(app, null);
		URLConfig.mainConfigState = URLConfig.State.COMPLETE;
	}

	/** The main screen with its content list tab, once the feed's rows show. */
	protected ContentListActivity mainList() throws Exception {
		loadConfig();
		MainActivity main = Host.start(MainActivity.class, new Intent());
		// The list is started as a child of MainActivity, the way its tab host would start it.
		ContentListActivity list = Host.startChild(ContentListActivity.class, new Intent(), main);
		ListView lv = listView(list);
		// The waitFor result is not asserted here; callers check the rows themselves.
		Host.waitFor(() -> lv.getAdapter().getCount() > 0 && !list.findViewById(R.id.pro).isShown());
		return list;
	}

	protected static ListView listView(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The latest toast, once the broadcasts that carry toasts have been delivered. */
	protected static String toast() {
		// Idling first runs pending main-thread messages, such as a broadcast that shows a toast.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether any toast so far said text. */
	protected static boolean toasted(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.showedToast(text);
	}
}
