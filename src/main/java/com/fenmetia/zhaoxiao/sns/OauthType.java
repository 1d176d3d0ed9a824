/*
 * Lists three login providers and the string keys used for user fields.
 */
package com.fenmetia.zhaoxiao.sns;

/**
 * 第三方SDK登录区别
 * 
 */
public enum OauthType {

	RENREN, TENCENT, SINA;

	public static String USID = "usid"; // 授权用户标识
	public static String HEAD = "head"; // 头像
	public static String NICK = "nick"; // 昵称
}
