/*
 * These tests cover the login screen's per-platform buttons. icon reports which drawable resource
 * a button shows, and so whether that platform counts as signed in. nick reads the nickname the
 * app saved in a SharedPreferences file named after the platform. signInToTencent is shared with
 * SNSShareActivityTest. It plays the provider's redirect into the sign-in WebView, so no network
 * sign-in happens.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.weibo.sdk.android.Oauth2AccessToken;

import net.mellario.sns.OauthType;
import net.mellario.sns.sina.AccessTokenKeeper;
import net.mellario.sns.renren.RenrenInfo;
import net.mellario.sns.sina.SinaInfo;
import net.mellario.sns.tencent.OAuthV2AuthorizeWebView;
import net.mellario.sns.tencent.TTInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SNSLoginActivityTest extends AppTest {

	static int icon(Activity screen, int id) {
		// getCreatedFromResId gives the resource id the drawable was inflated from, so icons
		// compare against R.drawable constants.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Opens Tencent's sign-in page for the intent the app started, and signs in as openid o42. */
	static OAuthV2AuthorizeWebView signInToTencent(Intent page) {
		assertEquals(OAuthV2AuthorizeWebView.class.getName(), page.getComponent().getClassName());
		OAuthV2AuthorizeWebView signIn = Host.start(OAuthV2AuthorizeWebView.class, page);
		// The WebView is the first child of the content frame, so the page is expected to set it
		// directly as its content view.
		WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=2000000002"));
		// The fragment carries token tt1, a 3600-second expiry and openid o42. The page must read
		// it, save the sign-in and finish. tencentSignsInThroughItsPage then expects the nickname
		// "tt_o42".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://redirect.example/oauth/callback#access_token=tt1&expires_in=3600&openid=o42");
		return signIn;
	}

	private String nick(OauthType type) {
		// This returns null when no nickname is stored, which the logout check relies on.
		return app.getSharedPreferences(type.name(), Context.MODE_PRIVATE).getString(OauthType.NICK, null);
	}

	@Test
	public void sinaSignsInAndLogsOutAfterTheQuestion() {
		// The token is stored already expired, one second in the past, so the screen must start
		// showing Sina as signed out.
		Oauth2AccessToken expired = new Oauth2AccessToken("old", "0");
		expired.setExpiresTime(System.currentTimeMillis() - 1000);
		AccessTokenKeeper.keepAccessToken(app, expired);
		SNSLoginActivity screen = Host.start(SNSLoginActivity.class, new Intent());
		assertEquals(R.drawable.sina_nochecked, icon(screen, R.id.sina));
		screen.findViewById(R.id.sina).performClick();
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(new SinaInfo(app).isOauthValid());
		assertTrue(nick(OauthType.SINA).startsWith("sina_"));

		// A fresh screen must show the saved sign-in. A second press asks for confirmation instead
		// of signing in again, and settle gives the dialog time to appear.
		SNSLoginActivity again = Host.start(SNSLoginActivity.class, new Intent());
		assertEquals(R.drawable.sina_checked, icon(again, R.id.sina));
		again.findViewById(R.id.sina).performClick();
		Host.settle(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出新浪微博吗？", shadowOf(dialog).getMessage().toString());
		// Confirming must clear the icon, the token and the saved nickname.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(50);
		assertEquals(R.drawable.sina_nochecked, icon(again, R.id.sina));
		assertFalse(new SinaInfo(app).isOauthValid());
		assertNull(nick(OauthType.SINA));
	}

	@Test
	public void cancelKeepsTheSignIn() {
		// On a fresh screen a press signs Renren in directly, with no dialog, within the settle
		// time.
		Host.start(SNSLoginActivity.class, new Intent()).findViewById(R.id.renren).performClick();
		Host.settle(50);
		assertTrue(new RenrenInfo(app).isOauthValid());
		assertTrue(nick(OauthType.RENREN).startsWith("renren_"));

		SNSLoginActivity screen = Host.start(SNSLoginActivity.class, new Intent());
		assertEquals(R.drawable.renren_checked, icon(screen, R.id.renren));
		screen.findViewById(R.id.renren).performClick();
		Host.settle(50);
		// Declining the question must leave both the icon and the token as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle(50);
		assertEquals(R.drawable.renren_checked, icon(screen, R.id.renren));
		assertTrue(new RenrenInfo(app).isOauthValid());
	}

	@Test
	public void tencentSignsInThroughItsPage() {
		SNSLoginActivity screen = Host.start(SNSLoginActivity.class, new Intent());
		assertEquals(R.drawable.ttweibo_nochecked, icon(screen, R.id.tt));
		screen.findViewById(R.id.tt).performClick();
		// The press starts the sign-in page instead of finishing at once. The login screen
		// finishes only after that page has completed.
		assertTrue(signInToTencent(Host.nextStarted()).isFinishing());
		assertTrue(Host.waitFor(screen::isFinishing));
		assertTrue(new TTInfo(app).isOauthValid());
		assertEquals("tt_o42", nick(OauthType.TENCENT));
	}
}
