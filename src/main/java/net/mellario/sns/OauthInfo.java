/*
 * Accessors for the usid, head and nick strings stored for one social network.
 */
package net.mellario.sns;

public interface OauthInfo {
	String usid();

	String head();

	String nick();
}
