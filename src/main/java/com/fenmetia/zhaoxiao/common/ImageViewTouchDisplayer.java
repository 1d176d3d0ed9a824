/*
 * Universal Image Loader displayer that puts the loaded bitmap into an ImageViewTouch with display
 * type FIT_IF_BIGGER and returns the same bitmap. The cast throws ClassCastException if the target
 * is any other ImageView.
 */
package com.fenmetia.zhaoxiao.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 可触摸处理的ImageView的Displayer
 * 
 */
public final class ImageViewTouchDisplayer implements BitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
		ImageViewTouch ivt = (ImageViewTouch) imageView;
		ivt.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		ivt.setImageBitmap(bitmap);
		return bitmap;
	}

}
