/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service that can't be had here): builds the
 * sign-in page's address and reads the token from the address the page redirects to
 * (redirect_uri#access_token=..&expires_in=..&openid=..).
 */
package com.tencent.weibo.oauthv2;

public final class OAuthV2Client {

	private OAuthV2Client() {
	}

	public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + oAuth.getClientId()
				+ "&response_type=token&redirect_uri=" + oAuth.getRedirectUri();
	}

	/** True when responseData carried a token, which is then set on oAuth. */
	public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
		int start = responseData.indexOf('#') < 0 ? responseData.indexOf('?') : responseData.indexOf('#');
		if (start < 0) {
			return false;
		}
		String token = null;
		for (String pair : responseData.substring(start + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2) {
				continue;
			}
			if ("access_token".equals(kv[0])) {
				token = kv[1];
			} else if ("openid".equals(kv[0])) {
				oAuth.setOpenid(kv[1]);
			} else if ("expires_in".equals(kv[0])) {
				oAuth.setExpiresIn(kv[1]);
			}
		}
		if (token == null || token.length() == 0) {
			return false;
		}
		oAuth.setAccessToken(token);
		return true;
	}
}
