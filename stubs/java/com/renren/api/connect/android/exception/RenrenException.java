/* Stand-in for the Renren SDK (a sign-in service that can't be had here). */
package com.renren.api.connect.android.exception;

public class RenrenException extends Exception {
	private static final long serialVersionUID = 1L;

	public RenrenException(String message) {
		super(message);
	}
}
