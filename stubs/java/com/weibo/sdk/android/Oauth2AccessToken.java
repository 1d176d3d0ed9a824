/*
 * Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here): the access token
 * as the app's code uses it. A session is valid while it has a token and has not expired.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as the sign-in answer gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
