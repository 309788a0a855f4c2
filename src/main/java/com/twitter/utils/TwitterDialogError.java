package com.twitter.utils;

/**
 * Error of the Twitter dialog, given to TwitterDialogListener.onError: a message, the error code
 * and the url that failed.
 */
public class TwitterDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final String failingUrl;

	public TwitterDialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
