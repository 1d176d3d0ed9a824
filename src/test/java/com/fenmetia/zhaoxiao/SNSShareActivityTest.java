/*
 * These tests open SNSShareActivity for content 126, either as a comment or as a forward. Platform
 * sign-ins are set up beforehand by writing tokens where the app reads them: AccessTokenKeeper for
 * Sina, and a Base64-encoded OAuthV2 for Tencent. After a send, the tests wait for the screen to
 * finish and for the platform toast. Results are checked in the comment list or through
 * serverCount. One test keeps the share screen's controller so that it can pause and resume around
 * a sign-in on the login screen.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmetia.zhaoxiao.model.Comment;
import com.fenmetia.zhaoxiao.sns.SNSAction;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

import net.mellario.sns.OauthType;
import net.mellario.sns.sina.AccessTokenKeeper;
import net.mellario.sns.tencent.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SNSShareActivityTest extends AppTest {

	/**
	 * The comment flag sets both isPL and the matching title.
	 */
	private SNSShareActivity open(boolean comment, String content) throws Exception {
		loadConfig();
		Intent intent = new Intent().putExtra("ContentId", "126").putExtra("CategoryId", "1")
				.putExtra("Content", content).putExtra("ImgPath", "http://i.app.example/img/c126-300x200.png")
				.putExtra("isPL", comment).putExtra("title", comment ? "评论" : "转发");
		return Host.start(SNSShareActivity.class, intent);
	}

	private static void send(SNSShareActivity screen, String text) {
		((EditText) screen.findViewById(R.id.editText)).setText(text);
		screen.findViewById(R.id.send_fs).performClick();
	}

	@Test
	public void commentIsCheckedForLengthThenPostedAndSharedToTheSelectedPlatform() throws Exception {
		// A valid Sina token with a 3600-second expiry is stored before the screen opens, so
		// selecting Sina does not send the user to login.
		AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("sina-token", "3600"));
		SNSShareActivity screen = open(true, "早餐");
		send(screen, "");
		assertEquals("评论不能为空！", toast());
		// "早餐//" + comment must fit in 140
		send(screen, new String(new char[137]).replace('\0', '哈'));
		assertEquals("请把评论字数规定在136字以内", toast());

		screen.findViewById(R.id.sina).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sina_sel).getVisibility());
		// The comma, & and = must survive form encoding. nanoTime makes the text unique to this
		// run. Padding followed by substring fixes the length at exactly 136, the largest that is
		// allowed.
		String text = ("包子, 油条&豆浆=早餐 " + System.nanoTime() + new String(new char[136]).replace('\0', '哈')).substring(0, 136);
		send(screen, text);
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(Host.waitFor(() -> toasted("已分享到新浪微博")));
		assertTrue(toasted("评论成功"));

		CommentList comments = Host.start(CommentList.class,
				new Intent().putExtra("ContentId", "126").putExtra("CategoryId", "1"));
		// The assertion requires the newest comment to come first in the list.
		ListView lv = listView(comments);
		assertTrue(Host.waitFor(() -> !lv.getAdapter().isEmpty()));
		assertEquals(text, ((Comment) lv.getAdapter().getItem(0)).Content);
	}

	@Test
	public void forwardNeedsAPlatformThenCountsAndPostsToIt() throws Exception {
		OAuthV2 oAuth = new OAuthV2("http://redirect.example/qq");
		oAuth.setAccessToken("tt-token");
		// commit writes the preferences before the screen opens and reads them.
		app.getSharedPreferences(OauthType.TENCENT.name(), Context.MODE_PRIVATE).edit()
				.putString("oauth", SharedUtils.Object2Base64(oAuth)).commit();
		SNSShareActivity screen = open(false, "包子还是油条");
		// A forward starts with the content's text already in the box.
		assertEquals("包子还是油条", ((EditText) screen.findViewById(R.id.editText)).getText().toString());
		screen.findViewById(R.id.send_fs).performClick();
		assertEquals("请选择一个平台！", toast());

		// SendCount is read before Tencent is selected, so exactly one increase is expected after
		// the forward.
		int sent = ContentListActivityTest.serverCount("126", "SendCount");
		screen.findViewById(R.id.tt).performClick();
		screen.findViewById(R.id.send_fs).performClick();
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(Host.waitFor(() -> toasted("已分享到腾讯微博")));
		assertEquals(sent + 1, ContentListActivityTest.serverCount("126", "SendCount"));
	}

	@Test
	public void anUnsignedPlatformOpensTheLoginScreenAndTheScreenStaysForTheSignIn() throws Exception {
		// The screen is built through a kept controller rather than Host.start, so it can later be
		// paused and resumed. With no stored sign-in, pressing Renren opens the login screen and
		// leaves its selection hidden.
		ActivityController<SNSShareActivity> share = Robolectric.buildActivity(SNSShareActivity.class,
				new Intent().putExtra("ContentId", "126").putExtra("Content", "x")).setup();
		share.get().findViewById(R.id.renren).performClick();
		assertEquals(SNSLoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertEquals(View.GONE, share.get().findViewById(R.id.renren_sel).getVisibility());

		// Tencent signs in on its page while the share screen waits under the login screen
		share.get().findViewById(R.id.tt).performClick();
		Intent login = Host.nextStarted();
		// Pausing the share screen before starting login mirrors it going to the background. After
		// resume it must show Tencent as signed in and stay open.
		share.pause();
		SNSLoginActivity signIn = Host.start(SNSLoginActivity.class, login);
		signIn.findViewById(R.id.tt).performClick();
		SNSLoginActivityTest.signInToTencent(Host.nextStarted());
		assertTrue(Host.waitFor(signIn::isFinishing));
		share.resume();
		Host.settle(50);
		assertFalse(share.get().isFinishing());
		assertEquals(R.drawable.ttweibo_checked, SNSLoginActivityTest.icon(share.get(), R.id.tt));
	}

	@Test
	public void aFeedThatRenrenRefusesReachesTheListener() throws Exception {
		// The listener is an anonymous class, so the fault is stored in a one-element array.
		// Reading it right after publishFeed requires onFault to have run before publishFeed
		// returns.
		Throwable[] fault = new Throwable[1];
		new SNSAction(app).publishFeed(open(false, "早餐"), new Renren("key", "secret", "id", app), "早餐", "包子",
				new AbstractRequestListener<FeedPublishResponseBean>() {
					@Override
					public void onComplete(FeedPublishResponseBean bean) {
					}

					@Override
					public void onFault(Throwable e) {
						fault[0] = e;
					}
				});
		assertEquals("not signed in", fault[0].getMessage());
	}
}
