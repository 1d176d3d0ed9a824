/*
 * Drives Renren login: the constructor reads the app id, API key and secret from string resources
 * to build the Renren client, and getOauthToken starts authorization in the hosting Activity. On
 * success the listener makes two REST calls to learn the logged-in uid and its base profile,
 * stores head url, uid, name and access token in the RENREN preferences file read by
 * SNSOauthFactory, fires an EventHandler event and finishes the Activity. logout ends the client
 * session and clears that same file.
 */
package net.mellario.sns.renren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.Util;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

import net.mellario.EventHandler;
import net.mellario.R;
import net.mellario.sns.OauthType;
import net.mellario.sns.SNSBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RenrenInfo extends SNSBaseInfo {

	protected static final String TAG = RenrenInfo.class.getSimpleName();

	private String renren_AppID = "";
	private String renren_ApiKey = "";
	private String renren_SecretKey = "";
	// Renren实例
	private Renren renren;
	private Context mContext;

	public Renren getRenren() {
		return renren;
	}

	/**
	 * The context must be an Activity, because getOauthToken and the listener both cast it to one.
	 */
	public RenrenInfo(Context context) {
		super();
		this.mContext = context;
		renren_AppID = context.getResources().getString(
				R.string.renren_AppID);
		renren_ApiKey = context.getResources().getString(
				R.string.renren_ApiKey);
		renren_SecretKey = context.getResources().getString(
				R.string.renren_SecretKey);

		renren = new Renren(renren_ApiKey, // ApiKey
				renren_SecretKey, // 密钥
				renren_AppID, // appId
				mContext);
	}

	@Override
	public void getOauthToken() {
		// The outcome returns through listener; only its onComplete callback acts, and the error
		// and cancel callbacks do nothing.
		renren.authorize((Activity) mContext, new String[] { "read_user_status",
				"status_update", "photo_upload", "read_user_blog",
				"read_user_checkin", "read_user_feed", "read_user_guestbook",
				"read_user_invitation", "read_user_like_history",
				"read_user_message", "read_user_notification",
				"read_user_photo", "read_user_status", "read_user_album",
				"read_user_comment", "read_user_share", "read_user_request", },
				listener);
	}

	@Override
	public boolean isOauthValid() {
		return renren.isSessionKeyValid();
	}

	@Override
	public void logout() {
		renren.logout(mContext);

		// Clearing every key in the RENREN file makes the SNSOauthFactory readers return null for
		// this network afterwards.
		SharedPreferences shared = mContext.getSharedPreferences(
				OauthType.RENREN.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		ed.clear();
		ed.commit();
	}

	final RenrenAuthListener listener = new RenrenAuthListener() {
		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "renren complete start");
			// First call is users.getLoggedInUser with the new access token, used only to learn
			// the uid.
			Bundle params = new Bundle();
			params.putString("v", "1.0");
			params.putString("access_token", renren.getAccessToken());
			params.putString("format", "JSON");
			params.putString("method", "users.getLoggedInUser");
			String response = null;
			// A failed request is only logged, leaving response null, so the JSON parsing below
			// fails inside the outer try and nothing is stored.
			try {
				response = Util.openUrl("https://api.renren.com/restserver.do",
						"post", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "response = " + response);

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				String renrenUsid = jsonObject.get("uid").toString();
				Log.d(TAG, "renrenUsid " + renrenUsid);

				// Second call asks users.getProfileInfo for base_info of that uid, and the usid
				// saved later is the uid echoed in this reply.
				Bundle params1 = new Bundle();
				params1.putString("uid", renrenUsid);
				params1.putString("v", "1.0");
				params1.putString("access_token", renren.getAccessToken());
				params1.putString("format", "JSON");
				params1.putString("fields", "base_info");
				params1.putString("method", "users.getProfileInfo");
				String renJson = Util.openUrl(
						"https://api.renren.com/restserver.do", "post", params1);
				Log.d(TAG, renJson);

				jsonObject = new JSONObject(renJson);

				String base = jsonObject.get("uid").toString();
				String name = jsonObject.get("name").toString();
				String logo = jsonObject.get("headurl").toString();

				Log.d(TAG, "head = " + logo);
				Log.d(TAG, "nick = " + name);
				Log.d(TAG, "usid = " + base);

				// Keys follow the OauthType constants so SNSOauthFactory.RenrenOauth can read
				// them, and the extra oauth key holds the access token.
				SharedPreferences shared = mContext.getSharedPreferences(
						OauthType.RENREN.name(), Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = shared.edit();
				ed.putString(OauthType.HEAD, logo);
				ed.putString(OauthType.USID, base);
				ed.putString(OauthType.NICK, name);
				ed.putString("oauth", renren.getAccessToken());
				ed.commit();

				Log.d(TAG, "renren complete end");
				// The event is sent only after commit, so handlers see the stored values, and
				// finish is posted with runOnUiThread so it runs on the main thread.
				EventHandler eh = new EventHandler();
				eh.sendEventToHandler(mContext);
				final Activity a = (Activity) mContext;
				a.runOnUiThread(new Runnable() {
					public void run() {
						a.finish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		@Override
		public void onCancelLogin() {
		}

		@Override
		public void onCancelAuth(Bundle values) {
		}
	};

}
