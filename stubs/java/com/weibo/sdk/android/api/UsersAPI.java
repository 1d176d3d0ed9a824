/* Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here). */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("uid", String.valueOf(uid));
		request("https://api.weibo.com/2/users/show.json", params, "GET", listener);
	}
}
