/*
 * Stand-in for the Renren SDK (a sign-in service that can't be had here): the upload reads the
 * file and answers with its caption and size; a missing file or no session fails.
 */
package com.renren.api.connect.android.photos;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenException;

public class PhotoHelper {
	private final Renren renren;

	public PhotoHelper(Renren renren) {
		this.renren = renren;
	}

	public PhotoUploadResponseBean uploadPhoto(PhotoUploadRequestParam param) throws RenrenException {
		renren.publishPhoto(0, null, param.file.getName(), param.caption, "JSON");
		if (!param.file.isFile()) {
			throw new RenrenException("no such file: " + param.file);
		}
		return new PhotoUploadResponseBean(param.caption, param.file.length());
	}
}
