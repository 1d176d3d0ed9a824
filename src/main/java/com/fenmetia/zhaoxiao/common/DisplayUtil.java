/*
 * Converts pixels to dip and reads the current display's size in pixels.
 */
package com.fenmetia.zhaoxiao.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pixel and screen-size helpers.
 */
public final class DisplayUtil {

	private DisplayUtil() {
	}

	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the int cast rounds to the nearest dip for positive values. For
		// example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
