// Stand-in for Google Play services sign-in's
// com.google.android.gms.auth.api.signin.GoogleSignInOptions, which no registry serves usably.
// A plain stand-in that lets the app's code run: it keeps what was requested and puts it into the
// sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Keeps the requested scopes, email flag and server client ID, which putInto writes as extras into
 * the sign-in intent.
 */
public class GoogleSignInOptions {
	public static final String EXTRA_SCOPES = "scopes";
	public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
	public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

	/** ID and basic profile. */
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<String>(), false, null);

	private final ArrayList<String> scopes;
	private final boolean requestEmail;
	private final String serverClientId;

	private GoogleSignInOptions(ArrayList<String> scopes, boolean requestEmail, String serverClientId) {
		this.scopes = scopes;
		this.requestEmail = requestEmail;
		this.serverClientId = serverClientId;
	}

	void putInto(Intent intent) {
		intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
		intent.putExtra(EXTRA_REQUEST_EMAIL, requestEmail);
		intent.putExtra(EXTRA_SERVER_CLIENT_ID, serverClientId);
	}

	public static final class Builder {
		private final ArrayList<String> scopes;
		private boolean requestEmail;
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			scopes = new ArrayList<String>(options.scopes);
			requestEmail = options.requestEmail;
			serverClientId = options.serverClientId;
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			this.scopes.add(scope.toString());
			for (Scope s : scopes)
				this.scopes.add(s.toString());
			return this;
		}

		public Builder requestEmail() {
			requestEmail = true;
			return this;
		}

		/**
		 * A second, different client ID simply replaces the first here, unlike Play services,
		 * which throws.
		 */
		public Builder requestServerAuthCode(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(new ArrayList<String>(scopes), requestEmail, serverClientId);
		}
	}
}
