/* Stand-in for the Renren SDK (a sign-in service that can't be had here). */
package com.renren.api.connect.android.common;

public abstract class AbstractRequestListener<T> {
	public abstract void onComplete(T bean);

	public abstract void onFault(Throwable fault);
}
