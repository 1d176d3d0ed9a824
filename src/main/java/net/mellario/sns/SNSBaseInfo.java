/*
 * Base for per-network login helpers, where each subclass gets a new HttpActionRequest and
 * implements token fetch, validity check and logout.
 */
package net.mellario.sns;

import net.mellario.HttpActionRequest;

public abstract class SNSBaseInfo {
	protected HttpActionRequest reqAction;

	public SNSBaseInfo() {
		reqAction = new HttpActionRequest();
	}

	public abstract void getOauthToken();

	public abstract boolean isOauthValid();
	public abstract void logout();
}
