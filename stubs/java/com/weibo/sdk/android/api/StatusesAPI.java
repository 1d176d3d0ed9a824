/* Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here): posts answer with what was posted. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("status", content);
		request("https://api.weibo.com/2/statuses/update.json", params, "POST", listener);
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("status", status);
		params.put("url", imageUrl);
		request("https://api.weibo.com/2/statuses/upload_url_text.json", params, "POST", listener);
	}
}
