/*
 * Carries the HTTP status of a failed request to the request service, which hands it to the
 * listener as the connection error's status code; a wrapped cause means no status.
 */
package fenmetia.RequestManage.exception;

/**
 * The server could not be reached or answered with another status than 200.
 */
public final class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public ConnectionException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public ConnectionException(Throwable cause) {
		super(cause);
		mStatusCode = -1;
	}

	/** The HTTP status, or -1 when there was no answer. */
	public int getStatusCode() {
		return mStatusCode;
	}
}
