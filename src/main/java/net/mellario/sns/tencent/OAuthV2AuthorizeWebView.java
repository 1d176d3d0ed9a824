/*
 * Loads the implicit-grant sign-in URL for the OAuthV2 passed in the starting intent, then watches
 * every URL the WebView starts or is about to follow. A URL beginning with the redirect URI goes
 * to signedIn, which parses the access token and open id into that same OAuthV2 object before it
 * is broadcast.
 */
package net.mellario.sns.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

/**
 * Tencent's sign-in page. Once the page redirects to the redirect URI with a token, the updated
 * OAuthV2 is broadcast to TTInfo under the "oauth" extra and the page closes.
 */
public class OAuthV2AuthorizeWebView extends Activity {

	private OAuthV2 oAuth;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Both callbacks can see the same redirect, so signedIn may be called twice.
				// stopLoading keeps the redirect page itself from loading.
				if (url.startsWith(oAuth.getRedirectUri())) {
					view.stopLoading();
					signedIn(url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(oAuth.getRedirectUri())) {
					signedIn(url);
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(OAuthV2Client.generateImplicitGrantUrl(oAuth));
	}

	private void signedIn(String url) {
		// After the first call has broadcast and finished, isFinishing turns the second call into
		// a no-op. If parsing fails, nothing is sent and the page stays open.
		if (!isFinishing() && OAuthV2Client.parseAccessTokenAndOpenId(url, oAuth)) {
			Intent intent = new Intent(TTInfo.TENCENT_OAUTH_RECEIVER);
			intent.putExtra("oauth", oAuth);
			sendBroadcast(intent);
			finish();
		}
	}
}
