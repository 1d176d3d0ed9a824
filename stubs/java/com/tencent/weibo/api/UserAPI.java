/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service that can't be had here). info answers
 * for the signed-in stand-in user, whose openid came with the token.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI {
	/**
	 * oauthVersion is ignored here, unlike the SDK's UserAPI.
	 */
	public UserAPI(String oauthVersion) {
	}

	static void check(OAuthV2 oAuth) throws Exception {
		if (oAuth == null || oAuth.getAccessToken() == null || oAuth.getAccessToken().length() == 0) {
			throw new Exception("not signed in");
		}
	}

	public String info(OAuthV2 oAuth, String format) throws Exception {
		check(oAuth);
		JSONObject data = new JSONObject().put("nick", "tt_" + oAuth.getOpenid()).put("head", "")
				.put("openid", oAuth.getOpenid());
		return new JSONObject().put("ret", 0).put("data", data).toString();
	}

	public void shutdownConnection() {
	}
}
