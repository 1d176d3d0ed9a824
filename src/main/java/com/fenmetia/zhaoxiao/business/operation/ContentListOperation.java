/*
 * POSTs the single parameter a=2 to UILApplication.GetContentList_Url. It returns the Bundle from
 * JsonToProductInfos.parseResult, which holds a ProductInfos under "ContentList".
 * PoCRequestService runs it for REQUEST_TYPE_GET_CONTENT_LIST.
 */
package com.fenmetia.zhaoxiao.business.operation;

import android.content.Context;
import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.convert.JsonToProductInfos;
import com.fenmetia.zhaoxiao.config.UILApplication;

import java.util.HashMap;

import fenmetia.RequestManage.NetworkConnection;
import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.ConnectionException;
import fenmetia.RequestManage.exception.DataException;
import fenmetia.RequestManage.service.RequestService;

public final class ContentListOperation implements RequestService.Operation {
	
	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The value is fixed, so every call asks the server for the same list.
		params.put("a", "2");

		NetworkConnection networkConnection = new NetworkConnection(context, UILApplication.GetContentList_Url);
		networkConnection.setMethod(NetworkConnection.Method.POST);
		networkConnection.setParameters(params);
		// The method and the parameters are set before execute() sends the request. A failed
		// connection throws ConnectionException here.
		NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
		//Response returned, decode result.
		return JsonToProductInfos.parseResult(connectionResult.body);
	}

}
