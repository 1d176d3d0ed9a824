/* Stand-in for the Renren SDK (a sign-in service that can't be had here). */
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
