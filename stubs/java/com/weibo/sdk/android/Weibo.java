/*
 * Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here). authorize signs in
 * at once, with no page and no network, and hands the listener a token valid for a day.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private final String mAppKey;

	private Weibo(String appKey) {
		mAppKey = appKey;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "sina-" + mAppKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
