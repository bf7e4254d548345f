package com.googlecode.ixlaza.client.exception;

/**
 * Carries a numeric error code next to the message, e.g. 100 for a missing required parameter,
 * 200 for a response that cannot be converted and -13 for an unexpected failure.
 */
public class ErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ErrorCodeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCodeException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "ErrorCodeException [" + errorCode + "]: " + getMessage();
	}
}
