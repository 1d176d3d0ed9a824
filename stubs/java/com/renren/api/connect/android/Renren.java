/*
 * Stand-in for the Renren SDK (a sign-in service that can't be had here). authorize signs in at
 * once, with no page and no network; the session is kept in the app's preferences so that every
 * Renren object sees it until logout or expiry. Posts answer with what was posted.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import org.json.JSONObject;

public class Renren {
	private static final String PREFS = "renren_sdk_session";
	private final String mApiKey;
	private final SharedPreferences mSession;

	public Renren(String apiKey, String secret, String appId, Context context) {
		mApiKey = apiKey;
		mSession = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void authorize(Activity activity, String[] permissions, RenrenAuthListener listener) {
		String token = "renren-" + mApiKey + "-" + System.currentTimeMillis();
		mSession.edit().putString("access_token", token)
				.putLong("expires", System.currentTimeMillis() + 86400 * 1000L).commit();
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return mSession.getString("access_token", null);
	}

	public boolean isSessionKeyValid() {
		return getAccessToken() != null && System.currentTimeMillis() < mSession.getLong("expires", 0);
	}

	public void logout(Context context) {
		mSession.edit().clear().commit();
	}

	public String publishPhoto(long albumId, byte[] photo, String fileName, String description, String format)
			throws RenrenException {
		check();
		try {
			return new JSONObject().put("pid", System.currentTimeMillis()).put("aid", albumId)
					.put("caption", description).put("size", photo == null ? 0 : photo.length).toString();
		} catch (Exception e) {
			throw new RenrenException(e.getMessage());
		}
	}

	public void publishFeed(Activity activity, FeedPublishRequestParam feed,
			AbstractRequestListener<FeedPublishResponseBean> listener) throws RenrenException {
		check();
		listener.onComplete(new FeedPublishResponseBean(System.currentTimeMillis()));
	}

	void check() throws RenrenException {
		if (!isSessionKeyValid()) {
			throw new RenrenException("not signed in");
		}
	}
}
