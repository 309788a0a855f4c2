// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.ResultCallback,
// which no registry serves usably. A plain stand-in that lets the app's code run.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
