// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager, which no registry serves
// usably. A plain stand-in that lets the app's code run: login starts an activity (ACTION_LOGIN,
// the permissions under EXTRA_PERMISSIONS) for result under REQUEST_CODE, and the result that
// comes back decides: an EXTRA_ERROR message -> onError, RESULT_OK with data -> onSuccess,
// otherwise onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final int REQUEST_CODE = 64206;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_ERROR = "error";

	private static LoginManager instance;
	/** The current login; null when logged out. */
	private LoginResult current;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE,
				new CallbackManager.Impl.Callback() {
					@Override
					public boolean onActivityResult(int resultCode, Intent data) {
						if (data != null && data.hasExtra(EXTRA_ERROR)) {
							callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
						} else if (resultCode == Activity.RESULT_OK && data != null) {
							current = new LoginResult(data);
							callback.onSuccess(current);
						} else if (resultCode == Activity.RESULT_OK) {
							callback.onError(new FacebookException("Login returned no result"));
						} else {
							callback.onCancel();
						}
						return true;
					}
				});
	}

	public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
		fragment.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
	}

	public void logOut() {
		current = null;
	}

	private static Intent loginIntent(Collection<String> permissions) {
		return new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS,
				new ArrayList<String>(permissions));
	}
}
