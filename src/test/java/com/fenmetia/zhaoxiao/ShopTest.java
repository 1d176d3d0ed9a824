/*
 * Drives the shop screens under Robolectric and checks what they show and start. MyShopActivity
 * builds one tab per category from the loaded config, and each tab hosts ShowBiBeiWebActivity with
 * a CategoryId. That page's WebViewClient turns a link into either a ShowWebActivity start or an
 * .apk download. A download reports progress in notification 1234 and in a static
 * download_precent, then asks the installer to open the file and deletes it once a package is
 * added. The download checks call sdCard first so that external storage is mounted.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;

/** The shop tab, its category pages and the web page they open. */
public class ShopTest extends AppTest {

	/** An SD card with room, so downloads go ahead. */
	private static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 total, free and available blocks for the card's root, so StatFs on it
		// reports space rather than an empty card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	/**
	 * Waits for the downloaded .apk's install intent (the notification then said 已下载100%); the
	 * file stays for the installer until a package has been added.
	 */
	private void assertDownloadedAndInstalled(String name) {
		File apk = new File(Environment.getExternalStorageDirectory(), "sytle/" + name);
		// The install request is an ACTION_VIEW of the package-archive type whose data path is the
		// downloaded file, e.g. <card>/sytle/kaixin.apk.
		assertTrue(Host.waitFor(() -> {
			Intent next = Host.nextStarted();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction())
					&& "application/vnd.android.package-archive".equals(next.getType())
					&& next.getData().getPath().equals(apk.getPath());
		}));
		// Waits for a receiver of ACTION_PACKAGE_ADDED before broadcasting, because a broadcast
		// sent earlier would reach no one and the file would never be removed.
		assertTrue(Host.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED))));
		assertTrue(apk.exists());
		// The same package URI is sent for every apk here, so the removal does not depend on the
		// package name matching the file.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.helper")));
		assertTrue(Host.waitFor(() -> !apk.exists()));
	}

	private String notified(Context context) {
		// Runs pending main-looper work first, so the notification read is the latest progress
		// update.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Precondition: notification 1234 is showing; a null here fails on the next line.
		Notification n = shadowOf(nm).getNotification(1234);
		// Inflates the notification's RemoteViews to read the downloadProcess text, e.g. 已下载100%.
		View v = n.contentView.apply(context, null);
		return ((TextView) v.findViewById(R.id.downloadProcess)).getText().toString();
	}

	@Test
	public void shopHasATabPerServerCategoryEachLoadingItsPage() throws Exception {
		loadConfig();
		MyShopActivity shop = Host.start(MyShopActivity.class, new Intent());
		ShadowTabHost tabs = shadowOf((android.widget.TabHost) shop.findViewById(R.id.shopTabHost));
		// Tabs appear only after the categories arrive, so this waits for the last one.
		assertTrue(Host.waitFor(() -> tabs.getSpecByTag("游戏") != null));
		Host.settle(300);
		// Tab labels in their order, each rendered in brackets.
		assertEquals("[软件] [游戏] ", Host.screenText(shop.findViewById(R.id.shopTabHost)));
		Intent page = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("软件"))).getContentAsIntent();
		assertEquals(ShowBiBeiWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("11", page.getStringExtra("CategoryId"));

		ShowBiBeiWebActivity web = Host.startChild(ShowBiBeiWebActivity.class, page, shop);
		WebView view = (WebView) web.findViewById(R.id.showShopWeb);
		assertEquals("http://i.app.example/Bibei/11.htm", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void shopLinksOpenAPageOrDownloadAnApk() throws Exception {
		loadConfig();
		sdCard();
		ShowBiBeiWebActivity web = Host.start(ShowBiBeiWebActivity.class, new Intent().putExtra("CategoryId", "11"));
		WebView view = (WebView) web.findViewById(R.id.showShopWeb);
		// True means the client handled the link, so the WebView does not load it; the text after
		// '&' is the ad id, here 31.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://i.app.example/pages/daily.htm&31"));
		Intent page = Host.nextStarted();
		assertEquals(ShowWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://i.app.example/pages/daily.htm", page.getStringExtra("URL"));
		assertEquals("31", page.getStringExtra("AdsID"));
		// a link without an ad id opens too
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://i.app.example/pages/jokes.htm"));
		assertEquals("http://i.app.example/pages/jokes.htm", Host.nextStarted().getStringExtra("URL"));

		// An .apk link starts a download instead, and the &32 does not reach the file name checked
		// below.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://i.app.example/download/zhaoxiao-helper.apk&32"));
		assertTrue(notified(web).matches("已下载\\d+%"));
		// Waits for the static progress to reach 100 before the final notification text is read.
		assertTrue(Host.waitFor(() -> ShowBiBeiWebActivity.download_precent == 100));
		assertEquals("已下载100%", notified(web));
		assertDownloadedAndInstalled("zhaoxiao-helper.apk");
		NotificationManager nm = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is cancelled once the install step is done.
		assertTrue(Host.waitFor(() -> shadowOf(nm).getNotification(1234) == null));
	}

	@Test
	public void webPageShowsItsTitleReloadsGoesBackAndDownloadsApks() {
		sdCard();
		Intent intent = new Intent().putExtra("URL", "http://i.app.example/pages/jokes.htm").putExtra("toptitle", "笑话");
		ShowWebActivity screen = Host.start(ShowWebActivity.class, intent);
		WebView view = (WebView) screen.findViewById(R.id.adddetail_web);
		assertEquals("http://i.app.example/pages/jokes.htm", shadowOf(view).getLastLoadedUrl());
		assertEquals("笑话", ((TextView) screen.findViewById(R.id.topTitle)).getText().toString());
		// top_right reloads the page.
		screen.findViewById(R.id.top_right).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		// With history to go back to, back steps the WebView back and leaves the screen open.
		shadowOf(view).setCanGoBack(true);
		screen.onBackPressed();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(screen.isFinishing());

		// An ordinary link returns false, so the WebView loads it itself.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://i.app.example/pages/a.htm"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://i.app.example/download/kaixin.apk"));
		assertDownloadedAndInstalled("kaixin.apk");
		// ShowWebActivity keeps its own static progress, separate from ShowBiBeiWebActivity's.
		assertEquals(100, ShowWebActivity.download_precent);

		// top_left closes the screen.
		screen.findViewById(R.id.top_left).performClick();
		assertTrue(screen.isFinishing());

		// with no page to go back to, back closes the screen
		ShowWebActivity again = Host.start(ShowWebActivity.class, intent);
		// A new WebView has no history, so back finishes the screen.
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
