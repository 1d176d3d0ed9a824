/* Stand-in for the Renren SDK (a sign-in service that can't be had here): a photo to upload. */
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {
	final File file;
	String caption;

	public PhotoUploadRequestParam(File file) {
		this.file = file;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
