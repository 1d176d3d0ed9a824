/*
 * Declares the nick, head and usid strings that a signed-in social account supplies.
 */
package com.fenmetia.zhaoxiao.sns;

public interface OauthInfo {

	String nick();

	String head();

	String usid();
}
