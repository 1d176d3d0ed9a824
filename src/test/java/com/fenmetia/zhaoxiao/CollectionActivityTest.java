package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.common.Collection;
import com.fenmetia.zhaoxiao.model.Contents;

import net.mellario.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectionActivityTest extends AppTest {

	private void favourite(String id, String title) throws Exception {
		Contents c = new Contents();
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

	@Test
	public void listsNewestFirstAndDeletesAfterTheQuestion() throws Exception {
		favourite("101", "first");
		favourite("102", "second");
		CollectionActivity screen = Host.start(CollectionActivity.class, new Intent());
		ListView lv = (ListView) screen.findViewById(R.id.listView1);
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("second", title(lv, 0));
		assertEquals("first", title(lv, 1));

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_sc).performClick();
		Host.settle(50);
		assertEquals("确定要删除该项吗？", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 1));
		assertEquals("first", title(lv, 0));
		assertEquals("删除成功", toast());

		favourite("103", "third");
		screen.findViewById(R.id.top_right).performClick();
		assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("third", title(lv, 0));

		lv.getAdapter().getView(1, null, lv).performClick();
		Intent pager = Host.nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getBooleanExtra("isCollection", false));
		assertEquals(1, pager.getIntExtra("POSITION", -1));
	}
}
