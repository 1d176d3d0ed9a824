/*
 * Registers an IntentService worker named "state" whose handler ignores every intent it receives.
 */
package com.fenmetia.zhaoxiao.service;

import android.app.IntentService;
import android.content.Intent;

public class StateService extends IntentService {

	public StateService() {
		super("state");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}
}
