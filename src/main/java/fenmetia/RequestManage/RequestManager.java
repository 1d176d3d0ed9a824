/*
 * Starts the request service with an intent that carries the request and a ResultReceiver, then
 * routes the code the service sends back to one of four listener callbacks. The receiver is built
 * with no handler, so its callback runs on whatever thread delivers it, and the result is reposted
 * to the main looper's handler before the listener sees it. Each execute call makes its own
 * receiver, which holds the request and listener it was given, so results of concurrent requests
 * go to their own listeners.
 */
package fenmetia.RequestManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.EventListener;

import fenmetia.RequestManage.service.RequestService;

/**
 * Runs requests in the application's {@link RequestService} and hands each result back to its
 * listener on the main thread.
 */
public final class RequestManager {

	public interface RequestListener extends EventListener {
		void onRequestFinished(Request request, Bundle resultData);

		void onRequestConnectionError(Request request, int statusCode);

		void onRequestDataError(Request request);

		void onRequestCustomError(Request request, Bundle resultData);
	}

	private final Context mContext;
	private final Class<? extends RequestService> mServiceClass;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public RequestManager(Context context, Class<? extends RequestService> serviceClass) {
		// Only the application context is kept, so a manager that outlives an activity does not
		// hold on to that activity.
		mContext = context.getApplicationContext();
		mServiceClass = serviceClass;
	}

	public void execute(final Request request, final RequestListener listener) {
		Intent intent = new Intent(mContext, mServiceClass);
		intent.putExtra(RequestService.INTENT_EXTRA_REQUEST, request);
		intent.putExtra(RequestService.INTENT_EXTRA_RECEIVER, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(final int resultCode, final Bundle resultData) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(request, listener, resultCode, resultData);
					}
				});
			}
		});
		mContext.startService(intent);
	}

	/**
	 * Chooses the callback by result code. Any code other than the three matched here, including
	 * ERROR_TYPE_CUSTOM, goes to onRequestCustomError. The data bundle is read before the switch
	 * for every code, though only success and custom errors pass it on.
	 */
	private static void deliver(Request request, RequestListener listener, int resultCode, Bundle resultData) {
		Bundle data = resultData.getBundle(RequestService.RESULT_DATA);
		switch (resultCode) {
		case RequestService.SUCCESS_CODE:
			listener.onRequestFinished(request, data);
			break;
		case RequestService.ERROR_TYPE_CONNEXION:
			listener.onRequestConnectionError(request,
					resultData.getInt(RequestService.RESULT_STATUS_CODE));
			break;
		case RequestService.ERROR_TYPE_DATA:
			listener.onRequestDataError(request);
			break;
		default:
			listener.onRequestCustomError(request, data);
			break;
		}
	}
}
