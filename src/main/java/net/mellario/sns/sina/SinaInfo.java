/*
 * Signs the user in to Sina Weibo through the Weibo SDK's OAuth2 dialog and stores the account's
 * profile. When the dialog succeeds, AuthDialogListener builds and persists a token and requests
 * the numeric uid from get_uid.json. It then passes the uid to UsersAPI.show, writes the id,
 * avatar URL and name to the SINA preferences file, and finishes the hosting Activity through a
 * Handler. sinaAccessToken is loaded at construction and replaced on each sign-in, and logout
 * wipes it along with the WebView cookies and the stored profile.
 */
package net.mellario.sns.sina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.mellario.EventHandler;
import net.mellario.R;
import net.mellario.sns.OauthType;
import net.mellario.sns.SNSBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SinaInfo extends SNSBaseInfo {

	/**
	 * This is cast to Activity once sign-in finishes, so it must be an Activity whenever
	 * getOauthToken is used.
	 */
	private Context mContext;

	private String sina_AppKey = "";
	private String sina_RedirectUrl = "";

	private String TAG = SinaInfo.class.getSimpleName();
	private Weibo sinaWeibo;
	private Oauth2AccessToken sinaAccessToken;

	public SinaInfo(Context context) {
		this.mContext = context;
		sina_AppKey = context.getResources().getString(R.string.sina_AppKey);
		sina_RedirectUrl = context.getResources().getString(
				R.string.sina_RedirectUrl);
		sinaWeibo = Weibo.getInstance(sina_AppKey, sina_RedirectUrl);
		// Restores a token from an earlier sign-in, so isOauthValid can be true without opening
		// the dialog.
		sinaAccessToken = AccessTokenKeeper.readAccessToken(context);
	}

	public Oauth2AccessToken getAccessToken() {
		return sinaAccessToken;
	}

	@Override
	public void getOauthToken() {
		sinaWeibo.authorize(mContext, new AuthDialogListener());
	}

	@Override
	public boolean isOauthValid() {
		// No token counts as invalid; otherwise the SDK's isSessionValid decides.
		return sinaAccessToken != null ? sinaAccessToken.isSessionValid()
				: false;
	}

	@Override
	public void logout() {
		System.out.println("sina logout");
		// CookieSyncManager must exist before getInstance is called. removeAllCookie then drops
		// every WebView cookie of the app, not only Weibo's.
		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		AccessTokenKeeper.clear(mContext);

		// Clears the head, usid and nick written after sign-in.
		SharedPreferences shared = mContext.getSharedPreferences(
				OauthType.SINA.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.clear();
		edit.commit();

	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// The Handler binds to the thread running onComplete, so EventHandler and finish run
			// there, whichever thread the later request callback uses.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					new EventHandler().sendEventToHandler(mContext);
					((Activity) mContext).finish();
				}
			};

			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token is stored in the field before the check, so getAccessToken returns it even
			// if the session is invalid. An invalid token saves nothing and leaves the Activity
			// open.
			sinaAccessToken = new Oauth2AccessToken(token, expires_in);

			if (sinaAccessToken.isSessionValid()) {

				AccessTokenKeeper.keepAccessToken(mContext, sinaAccessToken);
				WeiboParameters params = new WeiboParameters();

				// The override only forwards to super, and params is sent empty.
				WeiboAPI tt = new WeiboAPI(sinaAccessToken) {
					@Override
					public void request(String url, WeiboParameters params,
							String httpMethod, RequestListener listener) {
						super.request(url, params, httpMethod, listener);
					}
				};
				tt.request("https://api.weibo.com/2/account/get_uid.json",
						params, "GET", new RequestListener() {
							private String sinaUsid;

							@Override
							public void onIOException(IOException e) {
							}

							@Override
							public void onError(WeiboException e) {
							}

							@Override
							public void onComplete(String response) {

								Log.d(TAG, "usid = " + response);

								JSONObject userJson = null;
								try {
									userJson = new JSONObject(response);
									// get().toString() accepts a numeric uid. The text must parse
									// as a long for the show call below, which only starts once
									// this uid is known.
									sinaUsid = userJson.get("uid").toString();
									Log.d(TAG, "sinaUsid =" + sinaUsid);

									UsersAPI usersAPI = new UsersAPI(
											sinaAccessToken);
									usersAPI.show(Long.parseLong(sinaUsid),
											new RequestListener() {
												@Override
												public void onIOException(
														IOException e) {
													e.printStackTrace();
													Log.d(TAG, "IOException");
												}

												@Override
												public void onError(
														WeiboException e) {
													e.printStackTrace();
													Log.d(TAG,
															"WeiboException");
													Log.d(TAG, e.toString());
												}

												@Override
												public void onComplete(
														String response) {
													Log.d(TAG, response);
													JSONObject jsObject = null;
													try {
														jsObject = new JSONObject(
																response);
														// A missing field throws JSONException, so nothing
														// is saved and the handler is never signalled.
														String usid = jsObject
																.getString("idstr");
														String head = jsObject
																.getString("profile_image_url");
														String nick = jsObject
																.getString("name");
														Log.d(TAG, "usid"
																+ usid);
														Log.d(TAG, "head"
																+ head);
														Log.d(TAG, "nick"
																+ nick);

														// These are the same OauthType keys TTInfo writes to
														// the TENCENT file, so readers switch only the file
														// name.
														SharedPreferences shared = mContext
																.getSharedPreferences(
																		OauthType.SINA
																				.name(),
																		Context.MODE_PRIVATE);
														SharedPreferences.Editor edit = shared
																.edit();
														edit.putString(
																OauthType.HEAD,
																head);
														edit.putString(
																OauthType.USID,
																usid);
														edit.putString(
																OauthType.NICK,
																nick);
														edit.commit();
														// signed in once the account data is saved
														handler.sendEmptyMessage(0);
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											});

								} catch (JSONException e) {

									e.printStackTrace();
								}

							}

						});
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(WeiboDialogError error) {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}
}
