/*
 * Checks the category grid. The screen loads its HTML asset into a WebView with itself as the
 * javatojs interface and passes the categories and ads as underscore-joined strings. The page's
 * custom-scheme links become screens: a category link opens the content list in category mode, an
 * ad link opens the ad's web page, and any other URL is left to the WebView.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmetia.zhaoxiao.business.convert.JsonToCategory;
import com.fenmetia.zhaoxiao.model.CategoryInfos;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

public class CategoryActivityTest extends AppTest {

	private static final String IMG = "http://i.app.example/img/";

	@Test
	public void gridPageGetsTheServersEntriesInTheirOrder() throws Exception {
		loadConfig();
		CategoryActivity screen = Host.start(CategoryActivity.class, new Intent());
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		assertEquals("file:///android_asset/web/test.htm", shadowOf(web).getLastLoadedUrl());
		assertSame(screen, shadowOf(web).getJavascriptInterface("javatojs"));
		// There are five entries. The ad sits between category 3 and category 4, so categories and
		// ads are merged by position rather than appended.
		assertEquals(5, screen.getTotalNum());
		assertEquals(IMG + "cat1-100x100.png_" + IMG + "cat2-100x100.png_" + IMG + "cat3-100x100.png_" + IMG
				+ "ad91-100x100.png_" + IMG + "cat4-100x100.png", screen.getImgUrlCollection());
		assertEquals("category-1_category-2_category-3_ad-91_category-4", screen.getCategoryCollection());
		try (InputStream page = app.getAssets().open("web/test.htm")) {
			// The \A delimiter makes next() return the whole asset. The check confirms that the
			// page reads the joined strings and builds the same link scheme the client handles.
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html.contains("javatojs.getCategoryCollection()") && html.contains("bytedance://open?id="));
		}

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The number after category- becomes the CategoryId extra, and the name comes from that
		// category's entry.
		assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://open?id=category-2"));
		Intent category = Host.nextStarted();
		assertEquals(ContentListActivity.class.getName(), category.getComponent().getClassName());
		assertTrue(category.getBooleanExtra("category", false));
		assertEquals("2", category.getStringExtra("CategoryId"));
		assertEquals("冷笑话", category.getStringExtra("CategoryName"));

		assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://open?id=ad-91"));
		Intent ad = Host.nextStarted();
		assertEquals(ShowWebActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://i.app.example/ads/91.htm", ad.getStringExtra("URL"));

		// Returning false lets the WebView load an ordinary URL itself, and no activity is queued.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://i.app.example/ads/91.htm"));
		assertNull(Host.nextStarted());
	}

	@Test
	public void anAnswerWithoutAdsStillListsTheCategories() throws Exception {
		// An answer with only a CategoryList still parses. With one category, each joined string
		// holds just that entry and no separator.
		CategoryInfos info = JsonToCategory.parseResult(
				"{\"CategoryList\":[{\"Name\":\"萌宠\",\"ID\":\"3\",\"Imgpath\":\"" + IMG + "cat3.png\",\"Position\":\"1\"}]}")
				.getParcelable("Category");
		assertEquals("category-3", info.infoSet);
		assertEquals(IMG + "cat3.png", info.imgSet);
	}
}
