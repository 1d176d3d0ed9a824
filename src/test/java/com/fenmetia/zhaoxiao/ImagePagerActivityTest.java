/*
 * These tests reach ImagePagerActivity the way the app does: a tap on a row of the main list, then
 * the intent that tap started. This gives the pager the same IMAGES list and position the list
 * sends. viewPager is the refreshable view inside the pull-to-refresh wrapper. current reads the
 * shown item from IMAGES at the pager's current index. Loading more is checked through the adapter
 * count growing from 10 to 20.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.model.Contents;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshViewPager;

import java.util.ArrayList;

import org.junit.Test;

public class ImagePagerActivityTest extends AppTest {

	/**
	 * These fields are set by openAt, so every test must call it first.
	 */
	private ImagePagerActivity pager;
	private ViewPager viewPager;

	/** The pager as a tap on the main list's row opens it. */
	private void openAt(int position) throws Exception {
		mainList().click(position);
		// nextStarted consumes the intent the row tap started.
		pager = Host.start(ImagePagerActivity.class, Host.nextStarted());
		viewPager = ((PullToRefreshViewPager) pager.findViewById(R.id.pull_refresh_viewpager)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private Contents current() {
		return ((ArrayList<Contents>) pager.getIntent().getSerializableExtra("IMAGES")).get(viewPager.getCurrentItem());
	}

	@Test
	public void beforeAndAfterMoveAndAfterPastTheEndLoadsTheNextPage() throws Exception {
		openAt(2);
		assertEquals(2, viewPager.getCurrentItem());
		pager.findViewById(R.id.detail_after).performClick();
		assertEquals(3, viewPager.getCurrentItem());
		pager.findViewById(R.id.detail_before).performClick();
		assertEquals(2, viewPager.getCurrentItem());

		// Index 9 is the last of the ten items loaded at first. Pressing after there must append
		// the next page, giving a count of 20, and land on index 10, the first new item.
		viewPager.setCurrentItem(9);
		pager.findViewById(R.id.detail_after).performClick();
		assertTrue(Host.waitFor(() -> viewPager.getAdapter().getCount() == 20));
		assertEquals(10, viewPager.getCurrentItem());

		// From index 1 one press lands on 0. The test also expects the no-more toast, and settle
		// gives any queued work time to post it.
		viewPager.setCurrentItem(1);
		pager.findViewById(R.id.detail_before).performClick();
		Host.settle(100);
		assertEquals("没有更多内容了", toast());
		assertEquals(0, viewPager.getCurrentItem());
	}

	@Test
	public void pullFromTheEndLoadsMoreAndFromTheStartSaysThereIsNoMore() throws Exception {
		// Dragging right to left from the last item pulls from the end and must load the second
		// page. A left-to-right drag at index 0 pulls from the start and must leave the count at
		// 20.
		openAt(9);
		View ptr = pager.findViewById(R.id.pull_refresh_viewpager);
		Host.drag(ptr, 300, 200, 20, 200);
		assertTrue(Host.waitFor(() -> viewPager.getAdapter().getCount() == 20));

		viewPager.setCurrentItem(0);
		Host.drag(ptr, 20, 200, 300, 200);
		Host.settle(100);
		assertEquals("没有更多内容了", toast());
		assertEquals(20, viewPager.getAdapter().getCount());
	}

	@Test
	public void barsOpenTheCommentsTheShareScreenAndTheBigImage() throws Exception {
		openAt(0);
		Contents item = current();
		// CommentCount is compared with the label's text, so the field holds a string.
		assertEquals(item.CommentCount, ((TextView) pager.findViewById(R.id.top_pl)).getText().toString());

		pager.findViewById(R.id.top_pl_layout).performClick();
		Intent comments = Host.nextStarted();
		assertEquals(CommentList.class.getName(), comments.getComponent().getClassName());
		assertEquals(item.ContentID, comments.getStringExtra("ContentId"));

		pager.findViewById(R.id.detail_pl).performClick();
		// Both the comment button and the forward button open SNSShareActivity. Only isPL and the
		// title tell the two apart.
		Intent comment = Host.nextStarted();
		assertEquals(SNSShareActivity.class.getName(), comment.getComponent().getClassName());
		assertTrue(comment.getBooleanExtra("isPL", false));

		pager.findViewById(R.id.detail_zf).performClick();
		Intent forward = Host.nextStarted();
		assertEquals("转发", forward.getStringExtra("title"));
		assertFalse(forward.getBooleanExtra("isPL", false));

		pager.click(0);
		Intent big = Host.nextStarted();
		assertEquals(ImageChangeActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(item.ImgPath, big.getStringExtra("imageUrl"));
	}

	@Test
	public void dingAndFavouriteReachTheServer() throws Exception {
		openAt(4);
		Contents item = current();
		// The count is read before the press, so the assertion needs exactly one increase. waitFor
		// keeps driving started services and the looper until the toast appears.
		int good = ContentListActivityTest.serverCount(item.ContentID, "GoodCount");
		pager.findViewById(R.id.detail_source).performClick();
		assertTrue(Host.waitFor(() -> "顶成功".equals(toast())));
		assertEquals(good + 1, ContentListActivityTest.serverCount(item.ContentID, "GoodCount"));

		pager.findViewById(R.id.detail_sc).performClick();
		assertTrue(Host.waitFor(() -> "收藏成功".equals(toast())));
		// A second press on the same item must report that it is already a favourite, so the first
		// press has to have been recorded.
		pager.findViewById(R.id.detail_sc).performClick();
		assertTrue(Host.waitFor(() -> "已经收藏!".equals(toast())));
	}
}
