/*
 * Checked failure an operation may throw for its own errors, reported with ERROR_TYPE_CUSTOM.
 */
package fenmetia.RequestManage.exception;

/**
 * Base of an application's own request failures; the request service turns one into a result
 * bundle through its onCustomRequestException.
 */
public abstract class CustomRequestException extends Exception {
	private static final long serialVersionUID = 1L;
}
