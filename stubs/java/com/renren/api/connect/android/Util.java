/*
 * Stand-in for the Renren SDK (a sign-in service that can't be had here): no network; the REST
 * calls the app makes are answered for the signed-in stand-in user, whose uid is taken from the
 * access token.
 */
package com.renren.api.connect.android;

import android.os.Bundle;

import org.json.JSONObject;

public final class Util {
	private Util() {
	}

	/**
	 * url and method are ignored here; the SDK's openUrl sends the request to url.
	 */
	public static String openUrl(String url, String method, Bundle params) throws Exception {
		String token = params.getString("access_token");
		if (token == null) {
			throw new Exception("not signed in");
		}
		String uid = String.valueOf(Math.abs((long) token.hashCode()));
		String call = params.getString("method");
		if ("users.getLoggedInUser".equals(call)) {
			return new JSONObject().put("uid", uid).toString();
		}
		if ("users.getProfileInfo".equals(call)) {
			return new JSONObject().put("uid", params.getString("uid")).put("name", "renren_" + uid)
					.put("headurl", "").toString();
		}
		throw new Exception("not served by the stand-in: " + call);
	}
}
