/*
 * The request in each start intent runs on a fixed thread pool created in onCreate, using the
 * Operation chosen by the request's type. Whatever the operation returns or throws is put into a
 * Bundle and sent to the intent's ResultReceiver with one of the result codes. A shared atomic
 * counter tracks requests that are queued or running, and the task that brings it to zero asks the
 * service to stop. The pool size is read once, when the pool is created, so
 * getMaximumNumberOfThreads takes effect only for a new service instance.
 */
package fenmetia.RequestManage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.ConnectionException;
import fenmetia.RequestManage.exception.CustomRequestException;
import fenmetia.RequestManage.exception.DataException;

/**
 * Runs each request it is started with on up to getMaximumNumberOfThreads() worker threads,
 * through the {@link Operation} that the subclass gives for the request's type, and sends the
 * result or the error back to the RequestManager. It stops itself once no request is left.
 */
public abstract class RequestService extends Service {

	public interface Operation {
		Bundle execute(Context context, Request request) throws ConnectionException, DataException,
				CustomRequestException;
	}

	public static final String INTENT_EXTRA_REQUEST = "fenmetia.RequestManage.extra.request";
	public static final String INTENT_EXTRA_RECEIVER = "fenmetia.RequestManage.extra.receiver";
	public static final String RESULT_DATA = "fenmetia.RequestManage.result.data";
	public static final String RESULT_STATUS_CODE = "fenmetia.RequestManage.result.statusCode";

	/**
	 * These codes are what RequestManager switches on, so each must stay distinct.
	 */
	public static final int SUCCESS_CODE = 0;
	public static final int ERROR_TYPE_CONNEXION = 1;
	public static final int ERROR_TYPE_DATA = 2;
	public static final int ERROR_TYPE_CUSTOM = 3;

	private ExecutorService mExecutor;
	/**
	 * Counts start commands whose tasks have not finished. It is incremented before the task is
	 * queued and decremented by the worker in finally, so an operation that throws still counts
	 * down.
	 */
	private final AtomicInteger mRunning = new AtomicInteger();

	public abstract Operation getOperationForType(int requestType);

	protected int getMaximumNumberOfThreads() {
		return 1;
	}

	/**
	 * The bundle handed to onRequestCustomError; none by default.
	 */
	protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newFixedThreadPool(getMaximumNumberOfThreads());
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mRunning.incrementAndGet();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					handle(intent);
				} finally {
					if (mRunning.decrementAndGet() == 0) {
						// stopSelf with a start id stops the service only if no later start has
						// been received. A request started between the decrement and this call
						// therefore keeps the service alive.
						stopSelf(startId);
					}
				}
			}
		});
		// With START_NOT_STICKY the system never restarts the service with a null intent, which
		// handle depends on because it reads the extras without a null check.
		return START_NOT_STICKY;
	}

	private void handle(Intent intent) {
		Request request = intent.getParcelableExtra(INTENT_EXTRA_REQUEST);
		ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
		// A result is always sent, even on failure. For a connection error it holds the status
		// code, and for a custom error it holds whatever onCustomRequestException returned, which
		// by default is null.
		Bundle result = new Bundle();
		int code;
		try {
			result.putBundle(RESULT_DATA, getOperationForType(request.getRequestType()).execute(this, request));
			code = SUCCESS_CODE;
		} catch (ConnectionException e) {
			e.printStackTrace();
			// Example: a server answering 503 gives status 503, while a ConnectionException built
			// from a cause gives -1.
			result.putInt(RESULT_STATUS_CODE, e.getStatusCode());
			code = ERROR_TYPE_CONNEXION;
		} catch (DataException e) {
			e.printStackTrace();
			code = ERROR_TYPE_DATA;
		} catch (CustomRequestException e) {
			result.putBundle(RESULT_DATA, onCustomRequestException(request, e));
			code = ERROR_TYPE_CUSTOM;
		} catch (RuntimeException e) {
			// a fault in an operation is reported as bad data rather than killing the worker
			e.printStackTrace();
			code = ERROR_TYPE_DATA;
		}
		receiver.send(code, result);
	}

	@Override
	public void onDestroy() {
		// shutdown lets queued tasks finish but accepts no new ones. Stop is only asked for when
		// the counter reaches zero, so normally nothing is left queued.
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
