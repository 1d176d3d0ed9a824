/* Stand-in for the Renren SDK (a sign-in service that can't be had here). */
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
	private final String caption;
	private final long size;

	PhotoUploadResponseBean(String caption, long size) {
		this.caption = caption;
		this.size = size;
	}

	@Override
	public String toString() {
		return "caption: " + caption + ", size: " + size;
	}
}
