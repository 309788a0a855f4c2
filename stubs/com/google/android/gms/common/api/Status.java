// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.Status, which no
// registry serves usably. A plain stand-in that lets the app's code run: status code 0 is success.
package com.google.android.gms.common.api;

public final class Status {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_FAILED = 12500;
	public static final int SIGN_IN_CANCELLED = 12501;

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
	}
}
