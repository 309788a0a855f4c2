// Stand-in for Google Play services sign-in's com.google.android.gms.auth.api.signin.GoogleSignInApi,
// which no registry serves usably. A plain stand-in that lets the app's code run: the sign-in intent
// (ACTION_SIGN_IN, carrying the client's sign-in options) is started for result, and the result
// intent decides: it succeeds iff it carries an account (EXTRA_EMAIL, optionally EXTRA_DISPLAY_NAME,
// EXTRA_ID_TOKEN, EXTRA_SERVER_AUTH_CODE); otherwise it fails, with EXTRA_ERROR as its message.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_DISPLAY_NAME = "displayName";
	public static final String EXTRA_ID_TOKEN = "idToken";
	public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
	public static final String EXTRA_ERROR = "error";

	public Intent getSignInIntent(GoogleApiClient client) {
		Intent intent = new Intent(ACTION_SIGN_IN);
		GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
		if (options != null)
			options.putInto(intent);
		return intent;
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null)
			return new GoogleSignInResult(null, new Status(Status.SIGN_IN_CANCELLED, "No sign-in result"));
		String email = data.getStringExtra(EXTRA_EMAIL);
		if (email == null) {
			String error = data.getStringExtra(EXTRA_ERROR);
			return new GoogleSignInResult(null, new Status(Status.SIGN_IN_FAILED,
					error != null ? error : "No account in the sign-in result"));
		}
		GoogleSignInAccount account = new GoogleSignInAccount(email,
				data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN),
				data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
		return new GoogleSignInResult(account, new Status(Status.SUCCESS, null));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(Status.SUCCESS, null));
	}
}
