/*
 * Checks the main-config screen after a failed load. The left button retries and loads the config,
 * while the right button closes the screen and leaves the config state at LOSE.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.config.URLConfig;

import org.junit.Test;

public class AccessMasterConfigurationTest extends AppTest {

	/** The config screen started while the content server can't be reached. */
	private AccessMasterConfiguration failedScreen() throws Exception {
		// The screen is started inside unreachable so that its first config load fails. The test
		// then waits for the left button to show, which happens once the screen has reported the
		// failure.
		return unreachable(() -> {
			AccessMasterConfiguration screen = Host.start(AccessMasterConfiguration.class, new Intent());
			assertTrue(Host.waitFor(() -> screen.findViewById(R.id.access_config_left_btn).isShown()));
			return screen;
		});
	}

	@Test
	public void failureOffersRetryWhichLoadsTheConfig() throws Exception {
		AccessMasterConfiguration screen = failedScreen();
		assertEquals(URLConfig.State.LOSE, URLConfig.mainConfigState);
		assertEquals("主配置加载失败，是否重新获取？",
				((TextView) screen.findViewById(R.id.access_config_title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.access_config_right_btn).getVisibility());

		// The retry runs with the server reachable, because unreachable has already put the proxy
		// port back.
		screen.findViewById(R.id.access_config_left_btn).performClick();
		assertTrue(Host.waitFor(screen::isFinishing));
		assertEquals(URLConfig.State.COMPLETE, URLConfig.mainConfigState);
		assertEquals("http://i.app.example/interface/GetComment?ProductID=1001", URLConfig.getGetComment_Url());
		assertEquals("获取成功，请点击刷新重试", toast());
	}

	@Test
	public void closeButtonLeavesAfterAFailure() throws Exception {
		AccessMasterConfiguration screen = failedScreen();
		screen.findViewById(R.id.access_config_right_btn).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(URLConfig.State.LOSE, URLConfig.mainConfigState);
	}
}
