/* Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here). */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
