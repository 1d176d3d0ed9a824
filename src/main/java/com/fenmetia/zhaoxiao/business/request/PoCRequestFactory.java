/*
 * Holds the integer request types and the Bundle keys shared by the operations and the service,
 * and builds a Request for each type. PoCRequestService.getOperationForType switches on these type
 * numbers, so each constant needs a matching case there.
 */
package com.fenmetia.zhaoxiao.business.request;

import fenmetia.RequestManage.Request;

final public class PoCRequestFactory {
	
	private PoCRequestFactory() {
	}

	/**
	 * The values must stay distinct, because each one selects a different operation.
	 */
	public static final int REQUEST_TYPE_GET_CONTENT_LIST = 1;
	public static final int REQUEST_TYPE_GET_MAIN_CONFIG = 2;
	public static final int REQUEST_TYPE_GET_CATEGORY = 3;
	public static final int REQUEST_TYPE_GET_COMMENTLIST = 4;

	/**
	 * PoCRequestService.onCustomRequestException stores its error text under this key.
	 */
	public static final String BUNDLE_EXTRA_ERROR_MESSAGE = "fenmetia.ui.errorMessage";

	/**
	 * Equals the key that JsonToProductInfos.parseResult uses when it stores its ProductInfos.
	 */
	public static final String BUNDLE_EXTRA_CONTENT_LIS = "ContentList";
	public static final String BUNDLE_EXTRA_MAIN_CONFIG = "MainConfig";
	public static final String BUNDLE_EXTRA_CATEGORY = "Category";
	public static final String BUNDLE_EXTRA_COMMENTLIST = "CommentList";

	public static Request getContentListRequest() {

		Request request = new Request(REQUEST_TYPE_GET_CONTENT_LIST);
		// Each factory method sets the memory-cache flag on the new Request before returning it.
		request.setMemoryCacheEnabled(true);
		return request;
	}
	
	
	public static Request getMainConfigRequest() {

		Request request = new Request(REQUEST_TYPE_GET_MAIN_CONFIG);
		request.setMemoryCacheEnabled(true);
		return request;
	}
	
	public static Request getCategoryRequest() {

		Request request = new Request(REQUEST_TYPE_GET_CATEGORY);
		request.setMemoryCacheEnabled(true);
		return request;
	}
	
	
	public static Request getCommentListRequest() {

		Request request = new Request(REQUEST_TYPE_GET_COMMENTLIST);
		request.setMemoryCacheEnabled(true);
		return request;
	}
	
	

}
