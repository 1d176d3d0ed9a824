/*
 * POSTs three fixed form parameters, Version, ProductID and Type, to a hard-coded main-config
 * address. It returns the Bundle that JsonToMainConfig.parseResult builds from the body.
 * PoCRequestService runs it for REQUEST_TYPE_GET_MAIN_CONFIG.
 */
package com.fenmetia.zhaoxiao.business.operation;

import android.content.Context;
import android.os.Bundle;

import com.fenmetia.zhaoxiao.business.convert.JsonToMainConfig;

import java.util.HashMap;

import fenmetia.RequestManage.NetworkConnection;
import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.exception.ConnectionException;
import fenmetia.RequestManage.exception.DataException;
import fenmetia.RequestManage.service.RequestService;

public final class MainConfigOperation implements RequestService.Operation {
	
	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// All three values are constants, so every call sends an identical request.
		params.put("Version", "3.3.3");
		params.put("ProductID", "1001");
		params.put("Type", "2");

		NetworkConnection networkConnection = new NetworkConnection(context, "http://i.app.example/interface/mainconfig");
		System.out.println(networkConnection);
		networkConnection.setMethod(NetworkConnection.Method.POST);
		networkConnection.setParameters(params);
		NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();
		// Prints the connection result object to standard output before parsing.
		System.out.println(connectionResult);
		//Response returned, decode result.
		return JsonToMainConfig.parseResult(connectionResult.body);
	}

}
