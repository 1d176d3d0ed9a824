/*
 * Fetches category data with a GET to URLConfig.getCombinationView_Url() and no parameters. It
 * returns the Bundle that JsonToCategory.parseResult builds from the body. PoCRequestService picks
 * this operation for REQUEST_TYPE_GET_CATEGORY.
 */
package com.fenmetia.zhaoxiao.business.operation;

import android.content.Context;
import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.convert.JsonToCategory;
import com.fenmetia.zhaoxiao.config.URLConfig;

import fenmetia.RequestManage.NetworkConnection;
import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.ConnectionException;
import fenmetia.RequestManage.exception.DataException;
import fenmetia.RequestManage.service.RequestService;

public final class CategoryOperation implements RequestService.Operation {
	
	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
		
		NetworkConnection networkConnection = new NetworkConnection(context, URLConfig.getCombinationView_Url());
		System.out.println(URLConfig.getCombinationView_Url());
		networkConnection.setMethod(NetworkConnection.Method.GET);
		// A connection failure leaves as ConnectionException, and a parse failure leaves as
		// DataException from the converter. Both go up to the request service.
		NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
		//Response returned, decode result.
		return JsonToCategory.parseResult(connectionResult.body);
	}

}
