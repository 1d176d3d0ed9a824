/*
 * Asks a yes/no question whose title and message ride in the fragment's arguments. The answer goes
 * to the host activity through net.mellario's EventHandler as an Integer and String pair rather
 * than through a listener interface. The message is sent back with the answer, so a handler can
 * tell which question was answered.
 */
package com.fenmetia.zhaoxiao.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.mellario.EventHandler;

/**
 * A yes/no question. OK sends (0, message) and cancel (1, message) to the activity's
 * {@code @EventAnnotation(type = {"java.lang.Integer", "java.lang.String"})} methods.
 */
public class MyFragmentDialog extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	public static MyFragmentDialog getInstance(String title, String message) {
		MyFragmentDialog dialog = new MyFragmentDialog();
		// Keeping title and message in the arguments Bundle means they are restored when the
		// system recreates the fragment.
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String message = getArguments().getString(MESSAGE);
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString(TITLE)).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(0, message);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(1, message);
					}
				}).create();
	}

	private void answer(int which, String message) {
		// The type names given here must match the handler's declared type list exactly, in the
		// same order, for the event to reach it.
		new EventHandler().sendEventToHandler(getActivity(), "java.lang.Integer", which, "java.lang.String", message);
	}
}
