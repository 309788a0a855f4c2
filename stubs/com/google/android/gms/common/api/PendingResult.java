// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.PendingResult,
// which no registry serves usably. A plain stand-in that lets the app's code run: the result is
// already there, and setResultCallback hands it over at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
