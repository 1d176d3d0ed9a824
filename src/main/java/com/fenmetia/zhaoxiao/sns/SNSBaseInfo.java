/*
 * Base for social login providers. Subclasses supply the token fetch, the validity check and
 * logout, and each instance shares one HttpActionRequest with its subclass code.
 */
package com.fenmetia.zhaoxiao.sns;

import net.mellario.HttpActionRequest;

/**
 * 第三方SDK基类
 * 
 */
public abstract class SNSBaseInfo {

	protected HttpActionRequest reqAction = new HttpActionRequest();

	/**
	 * 判断授权是否有效
	 */
	public abstract boolean isOauthValid();

	/**
	 * 发起请求获取Token
	 */
	public abstract void getOauthToken();

	/**
	 * 退出
	 */
	public abstract void logout();

}
