/*
 * Checks the favourites screen, which lists the rows stored in collection.db. Each test stores
 * favourites through the app's Collection class before the screen starts. It then drives deletion,
 * refresh, opening the pager, and row recycling while images arrive out of order. ImgPath points
 * at the test server's images, so the rows load real bitmaps.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.common.Collection;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.model.Contents;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import net.mellario.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectionActivityTest extends AppTest {

	private void favourite(String id, String title) throws Exception {
		Contents c = new Contents();
		// Every public String field gets a value before the few that matter are set, so the stored
		// row has no null text field.
		for (java.lang.reflect.Field f : Contents.class.getFields()) {
			if (f.getType() == String.class) {
				f.set(c, "");
			}
		}
		c.ContentID = id;
		c.CategoryID = "1";
		c.Title = title;
		c.ImgPath = "http://i.app.example/img/c" + id + "-300x200.png";
		assertEquals(1, new Collection().collection(DatabaseManager.newInstance(app, "collection.db"), c).resultCode);
	}

	private static String title(ListView lv, int position) {
		return ((Contents) lv.getAdapter().getItem(position)).Title;
	}

	/** Favourites 101 "first" then 102 "second"; the favourites screen's list once it shows both. */
	private ListView twoFavourites() throws Exception {
		favourite("101", "first");
		favourite("102", "second");
		ListView lv = (ListView) Host.start(CollectionActivity.class, new Intent()).findViewById(R.id.listView1);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		return lv;
	}

	@Test
	public void listsNewestFirstAndDeletesAfterTheQuestion() throws Exception {
		ListView lv = twoFavourites();
		CollectionActivity screen = (CollectionActivity) lv.getContext();
		// Newest first: 102 was stored after 101, so it sits at position 0.
		assertEquals("second", title(lv, 0));
		assertEquals("first", title(lv, 1));

		// Building a row with getView and clicking its img_sc button reaches the delete question
		// without a laid-out list.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_sc).performClick();
		Host.settle(50);
		assertEquals("确定要删除该项吗？", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString());
		// Confirming removes the newer row, leaving first alone at position 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 1));
		assertEquals("first", title(lv, 0));
		assertEquals("删除成功", toast());

		favourite("103", "third");
		// top_right reloads from the database, so the favourite stored while the screen was open
		// appears at position 0 as the newest.
		screen.findViewById(R.id.top_right).performClick();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("third", title(lv, 0));

		// Position 1 is now first, and the pager receives that index together with the
		// isCollection flag.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent pager = Host.nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getBooleanExtra("isCollection", false));
		assertEquals(1, pager.getIntExtra("POSITION", -1));

		// after, on the last favourite, asks the server for no page
		loadConfig();
		ImagePagerActivity viewer = Host.start(ImagePagerActivity.class, pager);
		// The static URL is cleared first, so a non-null value afterwards would mean a
		// content-list request was made. The 200 ms settle gives any such request time to start.
		UILApplication.GetContentList_Url = null;
		viewer.findViewById(R.id.detail_after).performClick();
		Host.settle(200);
		assertNull(UILApplication.GetContentList_Url);
	}

	@Test
	public void aRecycledRowKeepsItsNewItemWhenAnEarlierImageArrivesLate() throws Exception {
		ListView lv = twoFavourites();
		// The older row's item gets an image that the server serves late. It is set on the
		// adapter's item before any row is built.
		String late = "http://i.app.example/img/late-300x200.png";
		((Contents) lv.getAdapter().getItem(1)).ImgPath = late;
		// the newer item's image loads first; from then on it is in memory
		WebView shown = (WebView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gifWebView);
		assertTrue(Host.waitFor(() -> html(shown).contains("c102-300x200")));

		View row = lv.getAdapter().getView(1, null, lv);
		// The row built for position 1 starts loading the late image and is then reused for
		// position 0, as a scrolling list would reuse it. The cached image of 102 shows at once.
		lv.getAdapter().getView(0, row, lv);
		WebView web = (WebView) row.findViewById(R.id.gifWebView);
		assertTrue(html(web).contains("c102-300x200"));
		// gives the earlier image time to come; a failed load would be dropped the same way
		Host.waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(late, ImageLoader.getInstance().getMemoryCache())
				.isEmpty());
		Host.settle(200);
		// Once the late image has had time to arrive, the reused row must still show 102, and its
		// click handler must still be for position 0.
		assertTrue(html(web).contains("c102-300x200") && html(web).contains("click(0)"));
	}

	private static String html(WebView web) {
		// String.valueOf keeps null data from throwing inside contains.
		return String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
