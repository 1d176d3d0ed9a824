package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.model.Comment;

import org.junit.Test;

public class CommentListTest extends AppTest {

	private CommentList open() throws Exception {
		loadConfig();
		Intent intent = new Intent().putExtra("ContentId", "127").putExtra("CategoryId", "2").putExtra("isPL", true)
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
		assertTrue(Host.screenText(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).contains("[答对了]"));

		screen.findViewById(R.id.sendPl).performClick();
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

		UILApplication.GetComment_Url = null;
		Host.drag(ptr, 100, 400, 100, 50);
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=2"));
		Host.settle(300);
		assertEquals(count, lv.getAdapter().getCount());

		// after a pull from the end, a refresh replaces the list
		UILApplication.GetComment_Url = null;
		screen.findViewById(R.id.top_right).performClick();
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=1"));
		Host.settle(300);
		assertEquals(count, lv.getAdapter().getCount());

		UILApplication.GetComment_Url = null;
		Host.drag(ptr, 100, 50, 100, 400);
		assertTrue(Host.waitFor(() -> UILApplication.GetComment_Url != null));
		assertTrue(UILApplication.GetComment_Url.contains("&PageIndex=1"));
	}
}
