/*
 * Checks the comment screen for one item: loading its comments, opening the share screen from
 * send, paging by pull and refresh as seen through the static comment URL, and recycled rows
 * keeping the right avatar. Each test loads the config first and waits until the list has rows.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.model.Comment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import org.junit.Test;

public class CommentListTest extends AppTest {

	private CommentList open() throws Exception {
		return open("127");
	}

	private CommentList open(String contentId) throws Exception {
		loadConfig();
		// ContentId picks which item's comments the server returns. Item 128 is used where a test
		// needs exactly two comments.
		Intent intent = new Intent().putExtra("ContentId", contentId).putExtra("CategoryId", "2").putExtra("isPL", true)
				.putExtra("title", "评论");
		CommentList screen = Host.start(CommentList.class, intent);
		assertTrue(Host.waitFor(() -> !listView(screen).getAdapter().isEmpty()));
		return screen;
	}

	@Test
	public void loadsTheItemsCommentsAndSendOpensTheShareScreen() throws Exception {
		CommentList screen = open();
		ListView lv = listView(screen);
		Comment last = (Comment) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		assertEquals("答对了", last.Content);
		assertEquals("小明", last.Nick);
		// Host.screenText wraps each text in brackets, so this checks that the comment's text is
		// on the built row.
		assertTrue(Host.screenText(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).contains("[答对了]"));

		screen.findViewById(R.id.sendPl).performClick();
		// The send button starts the share screen with the same ContentId rather than posting from
		// this screen.
		Intent send = Host.nextStarted();
		assertEquals(SNSShareActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("127", send.getStringExtra("ContentId"));
	}

	@Test
	public void pullsAndTheRefreshButtonReloadTheComments() throws Exception {
		CommentList screen = open();
		ListView lv = listView(screen);
		int count = lv.getAdapter().getCount();
		View ptr = screen.findViewById(R.id.pull_refresh_list);

		// The static URL is cleared so waitFor sees the next request, since the screen sets the
		// URL whenever it asks for comments.
		UILApplication.GetComment_Url = null;
		// Dragging up from y 400 to 50 pulls from the end and asks for page 2. The unchanged count
		// shows that no further rows came.
		Host.drag(ptr, 100, 400, 100, 50);
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=2"));
		Host.settle(300);
		assertEquals(count, lv.getAdapter().getCount());
		// a second pull asks for the page after that
		UILApplication.GetComment_Url = null;
		Host.drag(ptr, 100, 400, 100, 50);
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		// The page index still advances to 3, even though page 2 added nothing.
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=3"));
		Host.settle(300);

		// after a pull from the end, a refresh replaces the list
		UILApplication.GetComment_Url = null;
		screen.findViewById(R.id.top_right).performClick();
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		// Refresh resets paging to page 1 and replaces the list, so the row count is back to where
		// it began.
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=1"));
		Host.settle(300);
		assertEquals(count, lv.getAdapter().getCount());

		UILApplication.GetComment_Url = null;
		// A downward drag from 50 to 400 is a pull from the top, which also asks for page 1.
		Host.drag(ptr, 100, 50, 100, 400);
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=1"));
	}

	@Test
	public void aRecycledRowKeepsItsNewAvatarWhenAnEarlierOneArrivesLate() throws Exception {
		CommentList screen = open("128");
		ListView lv = listView(screen);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		((Comment) lv.getAdapter().getItem(0)).ProfileImage = "http://i.app.example/img/face-23x23.png";
		String late = "http://i.app.example/img/late-31x31.png";
		((Comment) lv.getAdapter().getItem(1)).ProfileImage = late;
		// the newer avatar loads first; from then on it is in memory
		ImageView shown = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.pl_img_face);
		assertTrue(Host.waitFor(() -> width(shown) == 23));

		View row = lv.getAdapter().getView(1, null, lv);
		// The row of position 1 is reused for position 0 and shows the cached 23-pixel avatar at
		// once.
		lv.getAdapter().getView(0, row, lv);
		ImageView face = (ImageView) row.findViewById(R.id.pl_img_face);
		assertEquals(23, width(face));
		// gives the earlier image time to come; a failed load would be dropped the same way
		Host.waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(late, ImageLoader.getInstance().getMemoryCache())
				.isEmpty());
		Host.settle(200);
		// The width is still 23 after the late image could have arrived, so its load did not land
		// in the reused row.
		assertEquals(23, width(face));
	}

	private static int width(ImageView view) {
		// -1 means no bitmap drawable yet, which never equals 23.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}
}
