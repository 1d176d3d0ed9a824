/*
 * Shows one image full screen with pinch zoom, loaded from the URL passed as the "imageUrl" extra.
 * The loader callbacks show a spinner while loading, show a toast on failure and pass the bitmap
 * to the zoom view on success. A single tap closes the screen. The save button copies the cached
 * file for that URL from the app cache directory into the app image directory.
 */
package com.fenmetia.zhaoxiao;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.common.ImageBaseActivity;
import com.fenmetia.zhaoxiao.config.UILApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 大图查看
 * 
 */
public class ImageChangeActivity extends ImageBaseActivity {
	ImageViewTouch mImage;
	int pagerPosition;
	protected DisplayImageOptions options;
	/**
	 * Used both for loading and for finding the cached file when saving.
	 */
	private String ImageUrl = "";
	private UILApplication mUILApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_finallydetail);
		mUILApplication = (UILApplication) getApplicationContext();

		// The launching intent must carry extras, since getExtras() returns null when there are
		// none.
		ImageUrl = getIntent().getExtras().getString("imageUrl");

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).showStubImage(R.drawable.jz).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true).cacheInMemory(true).build();

		mImage = (ImageViewTouch) findViewById(R.id.image);
		// NONE shows the bitmap unscaled instead of fitting it to the view.
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.NONE);

		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);

		imageLoader.loadImage(ImageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each listed failure type maps to a fixed English message, and any other type
				// leaves message null.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				Toast.makeText(ImageChangeActivity.this, message, Toast.LENGTH_SHORT).show();

				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				// An identity display matrix means no transform has been applied yet, so null is
				// passed and the view uses its default layout; otherwise the current matrix is
				// kept. ZOOM_INVALID for both limits leaves the zoom range to the view.
				Matrix defaultMatrix = mImage.getDisplayMatrix();
				mImage.setImageBitmap(loadedImage, defaultMatrix.isIdentity() ? null : defaultMatrix,
						ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
			}
		});

		// Tapping the image once closes the viewer.
		mImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

			@Override
			public void onSingleTapConfirmed() {

				ImageChangeActivity.this.finish();
			}
		});
		
		ImageView picsave = (ImageView)findViewById(R.id.picsave);
		//保存图片
		picsave.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				// FileNameShapers derives the cache file name from the URL, and the copy keeps
				// that same name under ImgDir. If the image was never cached, opening it throws
				// FileNotFoundException, which is an IOException, so the failure toast appears.
				String filename=FileNameShapers.getShapString(ImageUrl);
						File oldfile=new File(mUILApplication.cacheDir+"/"+ filename);
				FileInputStream is = null;
	            FileOutputStream os = null;
	            try {
	                is = new FileInputStream(oldfile);
	                os = new FileOutputStream(mUILApplication.ImgDir+"/"+ filename);
	                UILApplication.copyStream(is, os);
	                Toast.makeText(ImageChangeActivity.this, "图片保存成功！", Toast.LENGTH_SHORT).show();
	            } catch (IOException e) {
	                e.printStackTrace();
	                Toast.makeText(ImageChangeActivity.this, "保存失败，请检查sd卡", Toast.LENGTH_SHORT).show();
	            } finally {
	                // Each stream is closed only if it was opened.
	                try {
	                    if (is != null) {
	                        is.close();
	                    }
	                    if (os != null) {
	                        os.close();
	                    }
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }	
					}
		});
		
	}

}
