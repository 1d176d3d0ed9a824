/*
 * POSTs the single parameter a=2 to UILApplication.GetComment_Url. It returns the Bundle that
 * JsonToCommentList.parseResult builds from the response body. PoCRequestService runs it for
 * REQUEST_TYPE_GET_COMMENTLIST.
 */
package com.fenmetia.zhaoxiao.business.operation;

import android.content.Context;
import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.convert.JsonToCommentList;
import com.fenmetia.zhaoxiao.config.UILApplication;

import java.util.HashMap;

import fenmetia.RequestManage.NetworkConnection;
import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.ConnectionException;
import fenmetia.RequestManage.exception.DataException;
import fenmetia.RequestManage.service.RequestService;

public final class CommentListOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		HashMap<String, String> params = new HashMap<String, String>();
		// The value is fixed, so every call sends the same form body.
		params.put("a", "2");

		NetworkConnection networkConnection = new NetworkConnection(context, UILApplication.GetComment_Url);
		networkConnection.setMethod(NetworkConnection.Method.POST);
		networkConnection.setParameters(params);
		// A connection failure propagates as ConnectionException, and a body the converter cannot
		// parse becomes DataException.
		NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
		return JsonToCommentList.parseResult(connectionResult.body);
	}

}
