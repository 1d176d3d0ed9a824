/*
 * Shows a retry/cancel dialog after a request fails to connect. Callers use the static show(),
 * which stores the failed request and the listener on the new fragment and adds it without a
 * layout slot. Each button passes that same request back to the listener: retry so the caller can
 * resend it, cancel so the caller can drop it.
 */
package com.fenmetia.zhaoxiao.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.fenmetia.zhaoxiao.R;

import fenmetia.RequestManage.Request;

/**
 * Tells that a request could not reach the server and offers to send it again.
 */
public final class ConnectionErrorDialogFragment extends DialogFragment {

	public interface ConnectionErrorDialogListener {
		void connectionErrorDialogRetry(Request request);

		void connectionErrorDialogCancel(Request request);
	}

	private Request mRequest;
	private ConnectionErrorDialogListener mListener;

	public static void show(FragmentActivity activity, Request request, ConnectionErrorDialogListener listener) {
		ConnectionErrorDialogFragment fragment = new ConnectionErrorDialogFragment();
		fragment.mRequest = request;
		fragment.mListener = listener;
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, where a plain commit would throw.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "connectionErrorDialog")
				.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_error_connection_error_title)
				.setMessage(R.string.dialog_error_connection_error_message)
				.setPositiveButton(R.string.dialog_button_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.connectionErrorDialogRetry(mRequest);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.connectionErrorDialogCancel(mRequest);
					}
				}).create();
	}
}
