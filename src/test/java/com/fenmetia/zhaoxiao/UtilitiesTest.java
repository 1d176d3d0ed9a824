/*
 * Checks small helpers the app shares: both SNSOauthFactory classes reading sign-in data from
 * SharedPreferences named after each OauthType, SharedUtils' Base64 round trip of a Serializable
 * OAuthV2, and Reflection.getField. It also covers UILApplication's request URL and stream copy,
 * and the file names FileNameShapers builds.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Context;

import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.sns.OauthType;
import com.fenmetia.zhaoxiao.sns.SNSOauthFactory;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.mellario.reflection.Reflection;
import net.mellario.sns.tencent.SharedUtils;

import org.junit.Test;

public class UtilitiesTest extends AppTest {

	private void signedIn(OauthType type, String usid) {
		// Each service keeps usid, nick "n"+usid and head "h"+usid in its own preferences file, so
		// usid "b" gives nick "nb".
		app.getSharedPreferences(type.name(), Context.MODE_PRIVATE).edit().putString(OauthType.USID, usid)
				.putString(OauthType.NICK, "n" + usid).putString(OauthType.HEAD, "h" + usid).commit();
	}

	@Test
	public void usidsAreReadInSinaRenrenTencentOrderByBothFactories() {
		// With no one signed in, both factories give null rather than an empty string.
		assertNull(SNSOauthFactory.getUsidAll(app));
		assertNull(net.mellario.sns.SNSOauthFactory.getUsid(app));
		signedIn(OauthType.TENCENT, "c");
		assertEquals("c", SNSOauthFactory.getUsid(app));
		signedIn(OauthType.SINA, "a");
		// Usids join with commas in SINA, RENREN, TENCENT order whatever order they were stored
		// in: a, then c.
		assertEquals("a,c", SNSOauthFactory.getUsidAll(app));
		assertEquals("a,c", net.mellario.sns.SNSOauthFactory.getUsidAll(app));
		signedIn(OauthType.RENREN, "b");
		assertEquals("a,b,c", SNSOauthFactory.getUsidAll(app));
		// getUsid gives the first signed-in usid in that order, so "a" once SINA is set, where it
		// gave "c" before.
		assertEquals("a", net.mellario.sns.SNSOauthFactory.getUsid(app));
		assertEquals("nb", SNSOauthFactory.createSNSOauth(OauthType.RENREN, app).nick());
		// The net.mellario factory reads the same preferences files, so TENCENT's head is "h"+"c".
		assertEquals("hc", net.mellario.sns.SNSOauthFactory
				.createSNSOauth(net.mellario.sns.OauthType.TENCENT, app).head());
	}

	@Test
	public void tokenSurvivesBase64AndFieldsAreReadByName() {
		OAuthV2 oAuth = new OAuthV2("http://redirect.example/qq");
		oAuth.setAccessToken("t1");
		// Encoding then decoding must keep both the token and the final redirect URI.
		OAuthV2 back = (OAuthV2) SharedUtils.fromBase64(SharedUtils.Object2Base64(oAuth));
		assertEquals("t1", back.getAccessToken());
		assertEquals("http://redirect.example/qq", back.getRedirectUri());

		Reflection reflection = new Reflection();
		// url is declared on TestBase, so getField also finds fields of superclasses.
		assertEquals("http://redirect.example/qq", reflection.getField(new TestError(), "url"));
		try {
			reflection.getField(app, "noSuchField");
			fail();
		} catch (RuntimeException expected) {
			// A missing field surfaces as a RuntimeException wrapping NoSuchFieldException.
			assertTrue(expected.getCause() instanceof NoSuchFieldException);
		}
	}

	public static class TestBase {
		public String url = "http://redirect.example/qq";
	}

	public static class TestError extends TestBase {
	}

	@Test
	public void requestUrlsStreamsAndFileNames() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		assertEquals("http://h/p?x=1", UILApplication.createRequestUrl("http://h/p?x=1", params));
		params.put("CategoryId", "");
		params.put("PageIndex", "2");
		// Parameters follow the existing query with '&' in map order, and an empty value still
		// gives "CategoryId=".
		assertEquals("http://h/p?x=1&CategoryId=&PageIndex=2", UILApplication.createRequestUrl("http://h/p?x=1", params));

		byte[] data = new byte[3000];
		// Only the last byte is non-zero, so a copy that stops short of the end fails the
		// comparison.
		data[2999] = 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UILApplication.copyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());

		// ':', '/' and '.' become '_' and the extension is appended: ..._c1-2x3_png plus .png; the
		// hyphen is kept.
		assertEquals("http___i_app_example_img_c1-2x3_png.png",
				FileNameShapers.getShapString("http://i.app.example/img/c1-2x3.png"));
		// a dot only in the host gives no extension, and so no path in the name
		assertEquals("http___i_app_example_img_face", FileNameShapers.getShapString("http://i.app.example/img/face"));
	}
}
