/*
 * Shows toasts from anywhere with a Context. The static toast methods broadcast the "toast" action
 * with the message under the key "msg", and onReceive displays it.
 */
package com.fenmetia.zhaoxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyBroReceiver extends BroadcastReceiver {

	public static final String TOAST = "toast";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(TOAST)) {
			// A String extra makes getIntExtra fall back to 0, so 0 selects the text path. For
			// example, toast(context, "hi") shows "hi", while a non-zero int is shown as a string
			// resource id.
			int id = intent.getIntExtra("msg", 0);
			if (id == 0) {
				String msg = intent.getStringExtra("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toast(Context context, String msg) {
		Intent intent = new Intent(TOAST);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}

	public static void toast(Context context, int id) {
		Intent intent = new Intent(TOAST);
		intent.putExtra("msg", id);
		context.sendBroadcast(intent);
	}

}
