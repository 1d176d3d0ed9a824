/*
 * Checks the main content list against the test server. The tests cover the first load and its
 * cache in contents.db, paging by pulls and the refresh button, retry after a connection error, an
 * offline start from the cache, taps opening the pager or an ad page, category mode, and
 * favouriting. Most tests start from mainList, so the config is loaded and the first page's ten
 * rows are showing. The static GetContentList_Url shows which page the screen asked for last, and
 * serverCount reads counts back from the server to check what the app sent.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.model.Contents;

import java.util.ArrayList;
import java.util.List;

import net.mellario.HttpActionRequest;
import net.mellario.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContentListActivityTest extends AppTest {

	/**
	 * Reads every cached Contents row from contents.db, the cache the list writes, then closes the
	 * database again.
	 */
	private List<Contents> cached() {
		DatabaseManager dm = DatabaseManager.newInstance(app, "contents.db");
		dm.create();
		List<Contents> rows = dm.get(Contents.class);
		dm.close();
		return rows;
	}

	private static Contents item(ListView lv, int position) {
		return (Contents) lv.getAdapter().getItem(position);
	}

	@Test
	public void firstLoadShowsTheFeedsRowsAndCachesThem() throws Exception {
		ContentListActivity list = mainList();
		ListView lv = listView(list);
		// Page 1 has ten rows, with item 128 on top, and all ten are also in the cache.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("128", item(lv, 0).ContentID);
		assertTrue(UILApplication.GetContentList_Url.contains("&PageIndex=1"));
		assertEquals(10, cached().size());

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小狗洗澡", ((TextView) row.findViewById(R.id.list_item_title)).getText().toString());
		assertEquals("2013-05-07 10:20", ((TextView) row.findViewById(R.id.text_time)).getText().toString());
		assertEquals(item(lv, 0).CommentCount, ((TextView) row.findViewById(R.id.text_plnum)).getText().toString());
		WebView web = (WebView) row.findViewById(R.id.gifWebView);
		// The image is shown as HTML in a WebView that loads asynchronously, so the test waits for
		// the item's image URL. The click(0) call ties the row to its position.
		assertTrue(Host.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data)
				.contains("http://i.app.example/img/c128-240x240.png")));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("javatojs.click(0)"));
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReplacesWithTheFirst() throws Exception {
		ContentListActivity list = mainList();
		ListView lv = listView(list);
		View ptr = list.findViewById(R.id.pull_refresh_list);

		// A 20-pixel drag is too short to trigger a load, so the list keeps its ten rows.
		Host.drag(ptr, 100, 100, 100, 120);
		Host.settle(300);
		assertEquals(10, lv.getAdapter().getCount());

		lv.setSelection(9);
		Host.settle(100);
		// With the last row selected, an upward drag from 400 to 50 loads page 2 and appends ten
		// rows. Item 118 lands at index 10 and the cache grows to 20.
		Host.drag(ptr, 100, 400, 100, 50);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 20));
		assertTrue(UILApplication.GetContentList_Url.contains("&PageIndex=2"));
		assertEquals("118", item(lv, 10).ContentID);
		assertEquals(20, cached().size());

		lv.setSelection(0);
		Host.settle(100);
		Host.drag(ptr, 100, 50, 100, 400);
		// While refreshing, the header's first text is the refreshing label, followed by at least
		// one more text.
		assertTrue(Host.screenText(ptr).matches("\\[正在刷新…\\] \\[.+\\] \\[.*"));
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 10));
		assertTrue(UILApplication.GetContentList_Url.contains("&PageIndex=1"));
		// Pulling down replaces the list with page 1 and cuts the cache back to ten rows.
		assertEquals(10, cached().size());
	}

	@Test
	public void refreshButtonReloadsTheFirstPage() throws Exception {
		ContentListActivity list = mainList();
		UILApplication.GetContentList_Url = null;
		list.findViewById(R.id.top_right).performClick();
		assertTrue(Host.waitFor(() -> UILApplication.GetContentList_Url != null && !listView(list).getAdapter().isEmpty()));
		// The refresh request carries the id of the current top item, 128, along with page 1.
		assertTrue(UILApplication.GetContentList_Url.contains("&ContentId=128&PageIndex=1"));
		assertEquals("正在刷新…", toast());
	}

	@Test
	public void aConnectionErrorOffersRetry() throws Exception {
		loadConfig();
		MainActivity main = Host.start(MainActivity.class, new Intent());
		// Only the child's start runs under unreachable, so its first load fails. MainActivity was
		// started before that, with the server reachable.
		ContentListActivity list = unreachable(() -> {
			ContentListActivity screen = Host.startChild(ContentListActivity.class, new Intent(), main);
			assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			return screen;
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
		assertTrue(listView(list).getAdapter().isEmpty());
		// The retry runs after unreachable has restored the proxy, so it loads the ten rows.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> listView(list).getAdapter().getCount() == 10));
	}

	@Test
	public void offlineStartShowsTheCachedRows() throws Exception {
		mainList();
		// Clearing the active network info makes the app see no connection, while the cache filled
		// by mainList remains.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// with the config loaded before, and without it
		for (URLConfig.State state : new URLConfig.State[] { URLConfig.State.COMPLETE, URLConfig.State.UN_COMPLETE }) {
			URLConfig.mainConfigState = state;
			MainActivity main = Host.start(MainActivity.class, new Intent());
			ContentListActivity offline = Host.startChild(ContentListActivity.class, new Intent(), main);
			// Both times the ten cached rows show, the progress view is hidden, the user is told
			// to check the network, and no other screen is started.
			assertTrue(Host.waitFor(() -> listView(offline).getAdapter().getCount() == 10));
			assertFalse(offline.findViewById(R.id.pro).isShown());
			assertEquals("请检查您的网络", toast());
			assertNull(Host.nextStarted());
		}
	}

	@Test
	public void tapOpensThePagerAtTheItemAndAnAdOpensItsPage() throws Exception {
		ContentListActivity list = mainList();
		// click is what the row's WebView calls. Index 2 is passed on as the pager's POSITION,
		// together with all ten items.
		list.click(2);
		Intent pager = Host.nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra("POSITION", -1));
		assertEquals(10, ((ArrayList<?>) pager.getSerializableExtra("IMAGES")).size());
		assertEquals("", pager.getStringExtra("categoryId"));

		int ad = -1;
		// The loop finds the row whose CategoryID is "0", which this test treats as the ad; if
		// several match, it keeps the last.
		for (int i = 0; i < 10; i++) {
			if ("0".equals(item(listView(list), i).CategoryID)) {
				ad = i;
			}
		}
		list.click(ad);
		Intent page = Host.nextStarted();
		assertEquals(ShowWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://i.app.example/ads/125.htm", page.getStringExtra("URL"));

		// an .apk ad opens its page too, before any web page has been shown
		item(listView(list), ad).URL = "http://i.app.example/download/kaixin.apk";
		// The URL is changed on the adapter's own item, so the click sees it without a reload.
		list.click(ad);
		page = Host.nextStarted();
		assertEquals(ShowWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://i.app.example/download/kaixin.apk", page.getStringExtra("URL"));
	}

	@Test
	public void categoryModeListsOnlyThatCategoryUnderItsName() throws Exception {
		loadConfig();
		// In category mode these extras set the title and filter the rows by CategoryId.
		Intent intent = new Intent().putExtra("category", true).putExtra("CategoryId", "2").putExtra("CategoryName",
				"冷笑话");
		ContentListActivity list = Host.start(ContentListActivity.class, intent);
		ListView lv = listView(list);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > 0));
		assertEquals("冷笑话", ((TextView) list.findViewById(R.id.topTitle)).getText().toString());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertEquals("2", item(lv, i).CategoryID);
		}
		DatabaseManager dm = DatabaseManager.newInstance(app, "contents.db");
		dm.create();
		// Category mode does not write the cache, so contents.db has no Contents table afterwards.
		assertFalse(dm.tableExist(Contents.class));
		dm.close();
		list.findViewById(R.id.top_left).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void favouriteStoresTheItemOnceAndCountsIt() throws Exception {
		ContentListActivity list = mainList();
		ListView lv = listView(list);
		Contents first = item(lv, 1);
		// Both the count in the row's item and the count on the server are read now, and the
		// checks are relative to them rather than to fixed numbers.
		int shown = Integer.parseInt(first.FavoriteCount);
		int onServer = serverCount(first.ContentID, "FavoriteCount");

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_sc).performClick();
		assertTrue(Host.waitFor(() -> "收藏成功".equals(toast())));
		// Favouriting raises the item's count by one (for example 7 becomes 8) and stores the item
		// in collection.db. The waitFor below confirms the increase also reached the server.
		assertEquals(String.valueOf(shown + 1), first.FavoriteCount);
		DatabaseManager dm = DatabaseManager.newInstance(app, "collection.db");
		dm.create();
		assertEquals(first.ContentID, dm.get(Contents.class).get(0).ContentID);
		dm.close();
		assertTrue(Host.waitFor(() -> serverCount(first.ContentID, "FavoriteCount") == onServer + 1));

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_sc).performClick();
		// A second tap finds the item already stored: a different toast shows, and the count stays
		// at shown + 1.
		assertTrue(Host.waitFor(() -> "已经收藏!".equals(toast())));
		assertEquals(String.valueOf(shown + 1), first.FavoriteCount);
	}

	/** A count of an item as the content server holds it now. */
	static int serverCount(String contentId, String count) {
		try {
			for (int page = 1; page <= 3; page++) {
				// This uses the same URL the app builds from the loaded config, so loadConfig must
				// have run first.
				JSONArray items = new JSONObject(new HttpActionRequest().get(URLConfig.getGetContentList_Url()
						+ "&PageIndex=" + page)).getJSONArray("ContentList");
				for (int i = 0; i < items.length(); i++) {
					if (items.getJSONObject(i).getString("ContentID").equals(contentId)) {
						return items.getJSONObject(i).getInt(count);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("no item " + contentId);
	}
}
