/*
 * Checked exception that adds only a fixed serialization version id to Exception.
 */
package net.mellario.exception;

public class NetWorkException extends Exception {
	private static final long serialVersionUID = 1234L;
}
