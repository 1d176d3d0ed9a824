/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service that can't be had here): the OAuth 2
 * state that the app keeps and hands between screens.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String redirectUri;
	private String clientId = "";
	private String accessToken = "";
	private String openid = "";
	private String expiresIn = "";

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
