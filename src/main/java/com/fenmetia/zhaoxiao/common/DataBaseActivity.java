/*
 * Gives data-driven screens a RequestManager bound to PoCRequestService, created in onCreate. On a
 * connection error, a request still tracked in mRequestList is untracked, the title-bar spinner is
 * stopped and the retry dialog is shown. Data errors and custom errors only untrack the request
 * and stop the spinner. Subclasses must still supply the retry handling.
 */
package com.fenmetia.zhaoxiao.common;

import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.service.PoCRequestService;

import java.util.ArrayList;

import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.RequestManager;

/**
 * Base of the screens that load data through the request service. mRequestList holds the
 * requests this screen has sent and not yet had answered.
 */
public abstract class DataBaseActivity extends BaseActivity implements RequestManager.RequestListener,
		ConnectionErrorDialogFragment.ConnectionErrorDialogListener {

	protected RequestManager mRequestManager;
	protected ArrayList<Request> mRequestList = new ArrayList<Request>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestManager = new RequestManager(this, PoCRequestService.class);
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		// Only requests still in mRequestList are handled. Request equality is by type alone, so
		// any listed request of the same type matches and only one such entry is removed.
		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
			ConnectionErrorDialogFragment.show(this, request, this);
		}
	}

	@Override
	public void onRequestDataError(Request request) {
		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
		}
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		onRequestDataError(request);
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
	}
}
