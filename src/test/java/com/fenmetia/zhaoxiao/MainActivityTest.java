/*
 * One test checks the tab host that owns the main content list and the ad area shown at its
 * bottom. It walks four parallel arrays — tag, label and screen class per tab — and then checks
 * which ad layout is visible. It also checks that the app's own ad image loads and opens the web
 * screen on its link.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

public class MainActivityTest extends AppTest {

	@Test
	public void tabsHostTheFourScreensAndTheBottomShowsTheFeedsOwnAd() throws Exception {
		ContentListActivity list = mainList();
		// The list runs as a tab child, so its parent is the MainActivity under test.
		MainActivity main = (MainActivity) list.getParent();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		Class<?>[] screens = { ContentListActivity.class, CategoryActivity.class, CollectionActivity.class,
				MyShopActivity.class };
		String[] tags = { "home", "category", "collection", "shop" };
		String[] labels = { "首页", "频道", "收藏", "商城" };
		for (int i = 0; i < tags.length; i++) {
			// Shadow.extract gives the TabSpec's shadow, which exposes the indicator label and the
			// content intent.
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(tabs.getSpecByTag(tags[i]));
			assertEquals(labels[i], tab.getIndicatorLabel());
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}

		// the feed says IsAD "1": the app's own first ad replaces the ad network's area
		assertEquals(View.VISIBLE, main.adViewMElayout.getVisibility());
		assertEquals(View.GONE, main.adViewMogolayout.getVisibility());
		// The ad image is loaded off the main thread, so the test waits until a drawable is set
		// before clicking.
		assertTrue(Host.waitFor(() -> main.AdViewForME.getDrawable() != null));
		main.AdViewForME.performClick();
		Intent ad = Host.nextStarted();
		assertEquals(ShowWebActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://i.app.example/ads/71.htm", ad.getStringExtra("URL"));
	}
}
