/*
 * Signs the user in to Tencent Weibo with an OAuthV2 object kept in the TENCENT preferences file
 * as a Base64-serialized string. getOauthToken hands the object to OAuthV2AuthorizeWebView. The
 * result returns as a TENCENT_OAUTH_RECEIVER broadcast, which OauthReceiver, registered in the
 * constructor, uses to replace oAuth. With a usable token, a worker thread fetches and saves the
 * profile and token, then a Handler finishes the hosting Activity; call shutdown to unregister the
 * receiver.
 */
package net.mellario.sns.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import net.mellario.EventHandler;
import net.mellario.R;
import net.mellario.sns.OauthType;
import net.mellario.sns.SNSBaseInfo;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TTInfo extends SNSBaseInfo {
	public static final String TENCENT_OAUTH_RECEIVER = "Tencent_Oauth_Receiver";

	private Context mContext;

	private static String tt_ClientID = "";
	protected static final String TAG = TTInfo.class.getSimpleName();

	private OAuthV2 oAuth;

	private OauthReceiver receiver;

	public TTInfo(Context context) {
		this.mContext = context;
		tt_ClientID = context.getResources().getString(R.string.tt_ClientID);
		String oauth = context.getSharedPreferences(OauthType.TENCENT.name(), Context.MODE_PRIVATE)
				.getString("oauth", "");

		// A missing, empty or undeserializable saved value all lead to a fresh OAuthV2 below.
		if (!oauth.equals("")) {
			this.oAuth = (OAuthV2) SharedUtils.fromBase64(oauth);
		}
		if (this.oAuth == null) {
			Log.d(TAG, "new TTInfo");
			this.oAuth = new OAuthV2(
					"https://redirect.example/oauth/callback");
		}
		oAuth.setClientId(tt_ClientID);

		receiver = new OauthReceiver();
		IntentFilter filter = new IntentFilter(TENCENT_OAUTH_RECEIVER);
		context.registerReceiver(receiver, filter);
	}

	public OAuthV2 getOAuthV2() {
		return oAuth;
	}

	@Override
	public void getOauthToken() {
		Intent intent = new Intent(mContext, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		mContext.startActivity(intent);
	}

	@Override
	public boolean isOauthValid() {
		// Both the empty string and the literal text "null" are treated like an absent token.
		if (oAuth.getAccessToken() != null) {
			if (!"".equals(oAuth.getAccessToken())
					&& !"null".equals(oAuth.getAccessToken())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void logout() {
		// Emptying the token makes isOauthValid false at once. Clearing the file also removes the
		// saved oauth string, so the next constructor starts from a new OAuthV2.
		oAuth.setAccessToken("");
		SharedPreferences shared = mContext.getSharedPreferences(
				OauthType.TENCENT.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.clear();
		edit.commit();
		Log.d(TAG, "clear");
		Log.d(TAG, shared.toString());
	}

	public void shutdown() {
		try {
			// Unregistering twice, or without a registration, throws; the exception is caught and
			// only printed.
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class OauthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry an OAuthV2 under "oauth"; this replaces the current object
			// entirely.
			oAuth = (OAuthV2) intent.getExtras().getSerializable("oauth");
			Log.d(TAG, "oAuth received");
			if (isOauthValid()) {
				Log.d(TAG, "tencent 认证成功");
				// Created on the receiver's thread, which is the main thread for this
				// registration, so finish runs there even though the profile request runs on the
				// worker below.
				Handler tt_handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						new EventHandler().sendEventToHandler(mContext);
						((Activity) (mContext)).finish();
					}
				};

				new Thread(new Runnable() {
					@Override
					public void run() {
						String nick = "";
						String head = "";
						String usid = "";
						UserAPI userAPI = new UserAPI("2.a");
						try {
							// A failure here or in parsing skips saving and leaves the Activity
							// open.
							String response = userAPI.info(oAuth, "json");
							Log.d(TAG, "TT获取用户信息");
							JSONObject jsonObject = new JSONObject(response);
							JSONObject data_json = (JSONObject) jsonObject
									.get("data");
							nick = (String) data_json.get("nick");
							head = (String) data_json.get("head");
							usid = (String) data_json.get("openid");

							Log.d(TAG, "nick = " + nick);
							Log.d(TAG, "head = " + head);
							Log.d(TAG, "usid = " + usid);

							SharedPreferences shared = mContext
									.getSharedPreferences(
											OauthType.TENCENT.name(), Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = shared.edit();
							edit.putString(OauthType.HEAD, head + "/100");
							edit.putString(OauthType.USID, usid);
							edit.putString(OauthType.NICK, nick);
							// Saving the token with the profile is what lets the constructor
							// restore a signed-in state later.
							edit.putString("oauth",
									SharedUtils.Object2Base64(oAuth));
							edit.commit();
							// signed in only once the profile and token are saved
							tt_handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						userAPI.shutdownConnection();
					}
				}).start();
			}
		}
	}
}
