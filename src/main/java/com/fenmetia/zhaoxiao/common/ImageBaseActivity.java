/*
 * Gives image screens the shared ImageLoader instance and one set of display options.
 */
package com.fenmetia.zhaoxiao.common;

import android.graphics.Bitmap;

import com.fenmetia.zhaoxiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show images: the app's image loader and its display options.
 */
public abstract class ImageBaseActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options = defaultOptions();

	static DisplayImageOptions defaultOptions() {
		// Shows the jz drawable while loading, ic_empty for a null or empty URI and ic_error on
		// failure, and caches in memory and on disc. RGB_565 uses two bytes per pixel and drops
		// alpha.
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.jz)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
