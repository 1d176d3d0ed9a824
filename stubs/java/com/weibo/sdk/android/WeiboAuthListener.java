/* Stand-in for the Sina Weibo SDK (a sign-in service that can't be had here). */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException e);
}
