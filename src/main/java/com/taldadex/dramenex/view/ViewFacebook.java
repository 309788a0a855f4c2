package com.taldadex.dramenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramenex.common.CommonMethod;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * This class is used to log in to Facebook. The outcome is kept as the "facebooklogin" preference
 * and the screen closes.
 * */
public class ViewFacebook extends Activity
{
	private CallbackManager callbackManager;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Cancel and error both store false, so login is offered again next time.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				CommonMethod.setBooleanToSharePrefrence(ViewFacebook.this, true, "facebooklogin");
				finish();
			}

			@Override
			public void onCancel() {
				CommonMethod.setBooleanToSharePrefrence(ViewFacebook.this, false, "facebooklogin");
				finish();
			}

			@Override
			public void onError(FacebookException exception) {
				CommonMethod.setBooleanToSharePrefrence(ViewFacebook.this, false, "facebooklogin");
				finish();
			}
		});
		LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
