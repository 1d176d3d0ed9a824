/*
 * Thrown by an operation and reported to the listener as ERROR_TYPE_DATA.
 */
package fenmetia.RequestManage.exception;

/**
 * The server's answer could not be decoded.
 */
public final class DataException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataException(Throwable cause) {
		super(cause);
	}
}
