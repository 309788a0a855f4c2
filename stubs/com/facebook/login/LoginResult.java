// Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult, which no registry serves
// usably. A plain stand-in that lets the app's code run: it holds what the login result intent
// carries.
package com.facebook.login;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginResult {
	private final String accessToken;
	private final List<String> grantedPermissions;

	/** From the result intent: LoginManager.EXTRA_ACCESS_TOKEN and LoginManager.EXTRA_PERMISSIONS. */
	LoginResult(Intent data) {
		accessToken = data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
		ArrayList<String> permissions = data.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS);
		grantedPermissions = permissions != null ? permissions : Collections.<String>emptyList();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getRecentlyGrantedPermissions() {
		return grantedPermissions;
	}
}
