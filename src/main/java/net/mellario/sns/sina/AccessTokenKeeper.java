/*
 * Saves and restores a Sina Oauth2AccessToken as two private preference entries, the token string
 * and its expiry time, which readAccessToken rebuilds into a new token object.
 */
package net.mellario.sns.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina access token in the app's preferences between starts.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so a read right after it sees the new values.
		editor.commit();
	}

	public static void clear(Context context) {
		// Removes every entry in this preferences file, not only the two keys written above.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString("token", ""));
		// With nothing kept, the defaults are used, giving a token whose expiry time is 0.
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
