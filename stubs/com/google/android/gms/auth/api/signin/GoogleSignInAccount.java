// Stand-in for Google Play services sign-in's
// com.google.android.gms.auth.api.signin.GoogleSignInAccount, which no registry serves usably.
// A plain stand-in that lets the app's code run: the account a sign-in result carries.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String email;
	private final String displayName;
	private final String idToken;
	private final String serverAuthCode;

	GoogleSignInAccount(String email, String displayName, String idToken, String serverAuthCode) {
		this.email = email;
		this.displayName = displayName;
		this.idToken = idToken;
		this.serverAuthCode = serverAuthCode;
	}

	public String getEmail() {
		return email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
