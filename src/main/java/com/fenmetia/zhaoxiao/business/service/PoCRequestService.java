/*
 * Maps each request type from PoCRequestFactory to a new Operation. It reports a limit of three
 * threads to its RequestService base. It turns a MyCustomRequestException into a Bundle that
 * carries an error message. Each call to getOperationForType creates a fresh operation object.
 */
package com.fenmetia.zhaoxiao.business.service;

import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.operation.CategoryOperation;
import com.fenmetia.zhaoxiao.business.operation.CommentListOperation;
import com.fenmetia.zhaoxiao.business.operation.ContentListOperation;
import com.fenmetia.zhaoxiao.business.operation.MainConfigOperation;
import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.MyCustomRequestException;

import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.CustomRequestException;
import fenmetia.RequestManage.service.RequestService;

final public class PoCRequestService extends RequestService {

	public PoCRequestService() {
	}

	@Override
	public Operation getOperationForType(int type) {
		// For a type with no case the variable stays null, and null is returned.
		Operation operation = null;
		switch (type) {
		case PoCRequestFactory.REQUEST_TYPE_GET_CONTENT_LIST: {
			operation = new ContentListOperation();
			break;
		}
		case PoCRequestFactory.REQUEST_TYPE_GET_MAIN_CONFIG: {
			operation = new MainConfigOperation();
			break;
		}
		case PoCRequestFactory.REQUEST_TYPE_GET_CATEGORY: {
			operation = new CategoryOperation();
			break;
		}
		case PoCRequestFactory.REQUEST_TYPE_GET_COMMENTLIST: {
			operation = new CommentListOperation();
			break;
		}
		}
		return operation;
	}

	@Override
	protected int getMaximumNumberOfThreads() {
		// The base RequestService reads this value as its thread limit.
		return 3;
	}

	@Override
	protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
		Bundle bundle;
		// Only MyCustomRequestException gets the fixed message under BUNDLE_EXTRA_ERROR_MESSAGE.
		// Every other custom exception goes to the base class handling.
		if (exception instanceof MyCustomRequestException) {
			bundle = new Bundle();
			bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_ERROR_MESSAGE, "MyCustomRequestException thrown.");
		} else {
			bundle = super.onCustomRequestException(request, exception);
		}
		return bundle;
	}

}
