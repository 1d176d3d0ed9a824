/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service that can't be had here). No network: a
 * post with a signed-in OAuthV2 answers with what was posted; without a token it throws.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TAPI {
	/**
	 * oauthVersion is ignored here; the SDK's TAPI uses it to choose its OAuth version.
	 */
	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return addPic(oAuth, format, content, clientip, "", "", "", "0");
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String jing, String wei,
			String picUrl, String syncflag) throws Exception {
		UserAPI.check(oAuth);
		JSONObject data = new JSONObject().put("id", System.currentTimeMillis()).put("text", content)
				.put("pic", picUrl);
		return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
	}
}
