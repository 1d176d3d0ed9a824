/*
 * These tests open ImageChangeActivity on one image URL. One checks that a single tap closes the
 * screen once loading is done. The other checks that saving fails until a cached copy exists under
 * the name FileNameShapers derives from the URL, and then copies those exact bytes into the app's
 * ImgDir.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenmetia.zhaoxiao.common.FileNameShapers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageChangeActivityTest extends AppTest {

	private static final String URL = "http://i.app.example/img/c128-240x240.png";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ImageChangeActivity open() {
		return Host.start(ImageChangeActivity.class, new Intent().putExtra("imageUrl", URL));
	}

	@Test
	public void singleTapCloses() {
		ImageChangeActivity screen = open();
		View image = screen.findViewById(R.id.image);
		// The test waits for the loading view to be hidden before tapping, so that the tap reaches
		// the loaded image. isShown is also false when an ancestor is hidden.
		assertTrue(Host.waitFor(() -> !screen.findViewById(R.id.loading).isShown()));
		// A down and an up at the same point 50 ms apart make one tap. Moving the looper clock a
		// second forward lets any delayed message the tap posted run before isFinishing is
		// checked.
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void saveCopiesTheCachedImageOrSaysItCannot() throws Exception {
		ImageChangeActivity screen = open();
		// Before any cache setup no cached file exists, so the save is expected to report failure.
		screen.findViewById(R.id.picsave).performClick();
		assertEquals("保存失败，请检查sd卡", toast());

		File cache = folder.newFolder("cache");
		File saved = folder.newFolder("saved");
		String name = FileNameShapers.getShapString(URL);
		// The three bytes are a marker: the saved file must match them exactly under the same
		// name.
		Files.write(new File(cache, name).toPath(), new byte[] { 1, 2, 3 });
		app.cacheDir = cache;
		// getField finds only public fields. Lookup uses the runtime class of app.
		java.lang.reflect.Field imgDir = app.getClass().getField("ImgDir");
		imgDir.setAccessible(true);
		imgDir.set(app, saved);
		screen.findViewById(R.id.picsave).performClick();
		assertEquals("图片保存成功！", toast());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(saved, name).toPath()));
	}
}
