/*
 * Each constant's name names a preference file, and the three strings are keys within it.
 */
package net.mellario.sns;

public enum OauthType {
	RENREN, TENCENT, SINA;
	public static String USID = "usid";
	public static String HEAD = "head";
	public static String NICK = "nick";
}
