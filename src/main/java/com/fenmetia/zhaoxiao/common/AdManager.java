/*
 * Turns a tap on either a content item or an ad into a ShowWebActivity launch carrying the item's
 * URL and ID.
 */
package com.fenmetia.zhaoxiao.common;

import android.app.Activity;
import android.content.Intent;

import com.fenmetia.zhaoxiao.ShowWebActivity;
import com.fenmetia.zhaoxiao.model.AdList;
import com.fenmetia.zhaoxiao.model.Contents;

/**
 * Opens a tapped ad in ShowWebActivity, whose download listener takes an .apk.
 */
public class AdManager {

	public void clickAdListener(Activity activity, Contents content) {
		open(activity, content.URL, content.ContentID);
	}

	public void clickAdListener(Activity activity, AdList ad) {
		open(activity, ad.URL, ad.AdID);
	}

	/**
	 * Both entry points send the same extras: from is always "ad" and toptitle is empty. A content
	 * item's ContentID goes under AdsID just as an ad's AdID does.
	 */
	private void open(Activity activity, String url, String adId) {
		Intent intent = new Intent(activity, ShowWebActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("from", "ad");
		intent.putExtra("toptitle", "");
		intent.putExtra("AdsID", adId);
		activity.startActivity(intent);
	}
}
