/*
 * These tests check net.mellario's HTTP helpers against the content server at Host.PORT, after
 * loadConfig has set up the app's addresses. Server-side counters are read with
 * ContentListActivityTest.serverCount before and after an action to show that a request arrived. A
 * throwaway JDK HttpServer on an ephemeral port is used to see which method get sends. Static
 * address fields of HttpUtil are overwritten, and only the last test puts them back.
 */
package com.fenmetia.zhaoxiao;

import static org.junit.Assert.*;

import android.content.Intent;

import com.fenmetia.zhaoxiao.config.URLConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.mellario.HttpActionRequest;
import net.mellario.HttpUtil;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** net.mellario's HTTP helpers against the content server. */
public class HttpTest extends AppTest {

	@Test
	public void actionRequestPostsAndGetsAndThrowsTheErrorBodyOfAFailure() throws Exception {
		loadConfig();
		HttpActionRequest http = new HttpActionRequest();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Channel", "2");
		params.put("Parentid", "0");
		params.put("key", URLConfig.getKey());
		JSONArray shops = new JSONArray(http.post(URLConfig.getGetCategory_Url(), params));
		assertEquals("软件", shops.getJSONObject(0).getString("Name"));
		// TotalPage is compared as a string because the JSON holds it as text. The 8 items are
		// what page 3 holds in the server's data.
		JSONObject page = new JSONObject(http.get(URLConfig.getGetContentList_Url() + "&PageIndex=3"));
		assertEquals("3", page.getString("TotalPage"));
		assertEquals(8, page.getJSONArray("ContentList").length());

		// The same map is reused with only the key changed. post must then throw a
		// RuntimeException whose message is the server's error body.
		params.put("key", "wrong");
		try {
			http.post(URLConfig.getGetCategory_Url(), params);
			fail();
		} catch (RuntimeException expected) {
			assertEquals("wrong key", expected.getMessage());
		}
		// Together these require isValid to reject a blank-after-trim string, null, and the
		// literal "error", and to accept text with surrounding spaces.
		assertTrue(http.isValid(" x "));
		assertFalse(http.isValid(" ") || http.isValid(null) || http.isValid("error"));

		// get sends a GET: a server that answers with the method it got
		HttpServer methods = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		methods.createContext("/", exchange -> {
			byte[] method = exchange.getRequestMethod().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, method.length);
			exchange.getResponseBody().write(method);
			exchange.close();
		});
		methods.start();
		try {
			assertEquals("GET", http.get("http://127.0.0.1:" + methods.getAddress().getPort() + "/"));
		} finally {
			methods.stop(0);
		}
	}

	@Test
	public void httpUtilPostsFormsAndSendsStatistics() throws Exception {
		loadConfig();
		// The interface path is addressed on loopback at Host.PORT directly, rather than through
		// URLConfig.
		String direct = "http://127.0.0.1:" + Host.PORT + "/interface/";
		Map<String, String> form = new HashMap<String, String>();
		form.put("Content", "好笑");
		form.put("ContentId", "102");
		form.put("Nick", "http");
		assertTrue(HttpUtil.postRequest(direct + "AddComment?ProductID=1001", form).contains("\"result\":\"1\""));
		// failures hand their connections back: more of them than the pool holds, then a success
		for (int i = 0; i < 3; i++) {
			// Each failing post runs on its own thread, so a call that hangs fails the test
			// through the 10-second get time-out instead of blocking it. An empty form is expected
			// to come back as the returned failure string, not as an exception.
			Future<String> failed = Executors.newSingleThreadExecutor().submit(
					() -> HttpUtil.postRequest(direct + "AddComment?ProductID=1001", new HashMap<String, String>()));
			assertEquals("连接失败", failed.get(10, TimeUnit.SECONDS));
		}
		assertTrue(HttpUtil.postRequest(direct + "AddComment?ProductID=1001", form).contains("\"result\":\"1\""));

		int good = ContentListActivityTest.serverCount("102", "GoodCount");
		HttpUtil.DataStatistical_URL = direct + "DataStatistical?ProductID=1001";
		// The assertion right after this call requires the statistic to have reached the server
		// before sendStatisticalData returns.
		HttpUtil.sendStatisticalData("2", "102", "7", "imei");
		assertEquals(good + 1, ContentListActivityTest.serverCount("102", "GoodCount"));
		assertTrue(HttpUtil.isNetConnect(Host.start(AccessMasterConfiguration.class, new Intent())));
	}

	@Test
	public void baseInfoIsCompleteOnlyWithEveryAddress() throws Exception {
		// Every public non-final String field is treated as static: it is saved, set to "x", and
		// restored in finally so that later tests see the real addresses.
		Map<Field, Object> saved = new HashMap<Field, Object>();
		for (Field f : HttpUtil.class.getFields()) {
			if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
				saved.put(f, f.get(null));
				f.set(null, "x");
			}
		}
		try {
			assertTrue(HttpUtil.isBaseInfoComplete());
			// With every address "x" the info is complete. Blanking Bibei alone makes it
			// incomplete.
			HttpUtil.Bibei = "";
			assertFalse(HttpUtil.isBaseInfoComplete());
		} finally {
			for (Map.Entry<Field, Object> e : saved.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
		}
	}
}
