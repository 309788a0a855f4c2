// Stand-in for Google Play services sign-in's
// com.google.android.gms.auth.api.signin.GoogleSignInResult, which no registry serves usably.
// A plain stand-in that lets the app's code run.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	/** The signed-in account; null when sign-in failed. */
	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
