/*
 * Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here). No network: a call
 * with a valid token is answered at once for the signed-in stand-in user, whose uid is taken from
 * the token; without one the listener gets onError.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboAPI {
	protected final Oauth2AccessToken mAccessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** The stand-in user's uid, the same for one token. */
	protected long uid() {
		return Math.abs((long) mAccessToken.getToken().hashCode());
	}

	public void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		try {
			JSONObject answer = new JSONObject();
			if (url.endsWith("/account/get_uid.json")) {
				answer.put("uid", uid());
			} else if (url.endsWith("/users/show.json")) {
				answer.put("idstr", params.get("uid"));
				answer.put("name", "sina_" + params.get("uid"));
				answer.put("profile_image_url", "");
			} else if (url.endsWith("/statuses/update.json") || url.endsWith("/statuses/upload_url_text.json")) {
				answer.put("id", System.currentTimeMillis());
				answer.put("text", params.get("status"));
				answer.put("original_pic", params.get("url"));
			} else {
				listener.onError(new WeiboException("not served by the stand-in: " + url));
				return;
			}
			listener.onComplete(answer.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
