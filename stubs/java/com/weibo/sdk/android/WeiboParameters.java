/* Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here): request parameters. */
package com.weibo.sdk.android;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
