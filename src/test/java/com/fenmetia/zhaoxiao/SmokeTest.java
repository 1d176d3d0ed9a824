package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;

import com.fenmetia.zhaoxiao.config.URLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void configThenList() throws Exception {
		Host.startServer();
		AccessMasterConfiguration a = Host.start(AccessMasterConfiguration.class, new Intent());
		assertTrue(Host.waitFor(() -> a.isFinishing()));
		assertEquals(URLConfig.State.COMPLETE, URLConfig.mainConfigState);
		System.out.println("LIST URL " + URLConfig.getGetContentList_Url());
		MainActivity main = Host.start(MainActivity.class, new Intent());
		ContentListActivity list = Host.startChild(ContentListActivity.class, new Intent(), main);
		android.widget.ListView lv = ((com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() > 0));
		Host.settle(500);
		System.out.println("SCREEN " + Host.screenText(list.getWindow().getDecorView()));
	}
}
