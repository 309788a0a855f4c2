/*
 * Lets the user link or unlink Facebook and YouTube with two switches, keeping each link's state
 * as a boolean shared-preference flag, "facebooklogin" or "youtubelogin". onCreate builds the
 * Google sign-in client and the token authorizer, onCreateView creates the Facebook callback
 * manager and wires the switches, and onResume sets each switch from its flag. Switching on while
 * the flag is false starts a login whose result returns through onActivityResult: RC_SIGN_IN goes
 * to handleSignInResult, and every other code goes to the Facebook callback manager. Switching off
 * while the flag is true logs out, after a confirm dialog for Facebook and through signOut for
 * Google.
 */
package com.dramenex.fragment;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.service.Authorizer;
import com.dramenex.service.GlsAuthorizer;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;

/**
 * Connects the Facebook and YouTube accounts.
 */
public class FragConnect extends Fragment {

	TextView txtfragedit, txtFacebook, txtYoutube, txtTwitter;
	SwitchButton switchFacebook, switchYoutube;
	private AccountManager accountManager;
	/**
	 * Account features and token type (next field) handed to GlsAuthorizer in onCreate; they
	 * select which account token fetchAuthToken requests.
	 */
	private static final String[] YOUTUBE_FEATURES = { "service_youtube" };
	private final String authTokenType = "youtube";
	private Authorizer authorizer = null;
	/**
	 * Request code that onActivityResult uses to separate the Google sign-in result from the
	 * Facebook results.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Built in onCreate but connected only inside signOut; getSignInIntent does not need a
	 * connected client.
	 */
	public GoogleApiClient mGoogleApiClient;
	/**
	 * This fragment's own. Each onCreateView replaces it, and onActivityResult uses whichever was
	 * created last.
	 */
	private CallbackManager mCallbackManager;

	public FragConnect() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(
				new Scope("https://www.googleapis.com/auth/youtube.upload")).requestEmail()
				.requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		// Allows every operation on the calling thread, including network and disk work on the
		// main thread, without a StrictMode penalty. The policy belongs to the thread and stays in
		// force after this fragment is gone.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Created once per onCreate and reused by every sign-in result that reaches
		// handleSignInResult.
		authorizer = new GlsAuthorizer(getActivity(), authTokenType,
				YOUTUBE_FEATURES);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
		if (requestCode == RC_SIGN_IN) {
			Log.d("Tag", "Google Sign In");
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else {
			Log.d("Tag", "Call Back");
			// Any request code other than RC_SIGN_IN is passed to Facebook. This depends on
			// onCreateView having already created mCallbackManager.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handleSignInResult(GoogleSignInResult result) {
		// A failed or cancelled sign-in takes the else branch and clears the flag, so the next
		// onResume shows the YouTube switch off.
		Log.d("TAG", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			// Signed in successfully.
			GoogleSignInAccount acct = result.getSignInAccount();
			Log.d("TAG", "Logged in = " + acct.getDisplayName());
			// Set before the token fetch completes, and cleared again if the fetch is cancelled or
			// fails.
			CommonMethod.setBooleanToSharePrefrence(getActivity(), true,
					"youtubelogin");
			// Asks for a token for the signed-in account's email. The flag set just above stays
			// true only if onSuccess runs.
			authorizer.fetchAuthToken(acct.getEmail(), getActivity(),
					new Authorizer.AuthorizationListener<String>() {

						@Override
						public void onSuccess(String result) {
							// Stores the returned token string in shared preferences; the login
							// flag is already true.
							CommonMethod.setStringToSharePrefrence(
									getActivity(), result,
									"YOUR_CLIENT_ID.apps.googleusercontent.com");
							Log.d("Auth Token", "Auth token received");
						}

						@Override
						public void onCanceled() {
							CommonMethod.setBooleanToSharePrefrence(getActivity(), false,
									"youtubelogin");
						}

						@Override
						public void onError(Exception e) {
							CommonMethod.setBooleanToSharePrefrence(getActivity(), false,
									"youtubelogin");
						}
					});
		} else {
			Log.d("TAG", "Log in issue " + result.getStatus());
			CommonMethod.setBooleanToSharePrefrence(getActivity(), false,
					"youtubelogin");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xml_frag_connect, container,
				false);
		// Initialize Facebook SDK
		FacebookSdk.sdkInitialize(getContext());

		mCallbackManager = CallbackManager.Factory.create();
		// Registers on the LoginManager singleton. Every onCreateView registers again with a fresh
		// callback manager, which replaces the field.
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						CommonMethod.setBooleanToSharePrefrence(getActivity(),
								true, "facebooklogin");
					}

					@Override
					public void onCancel() {
						CommonMethod.setBooleanToSharePrefrence(getActivity(),
								false, "facebooklogin");
					}

					@Override
					public void onError(FacebookException exception) {
						CommonMethod.setBooleanToSharePrefrence(getActivity(),
								false, "facebooklogin");
					}
				});

		txtfragedit = (TextView) view.findViewById(R.id.xml_fragedit_txt);
		txtFacebook = (TextView) view
				.findViewById(R.id.xml_fragconnect_txtFacebook);
		txtYoutube = (TextView) view
				.findViewById(R.id.xml_fragconnect_txtYoutube);
		CommonMethod.SetTypeface(getActivity(), txtfragedit, txtYoutube,
				txtFacebook, txtTwitter);
		switchFacebook = (SwitchButton) view
				.findViewById(R.id.xml_fragconnect_switchFacebook);
		switchYoutube = (SwitchButton) view
				.findViewById(R.id.xml_fragconnect_switchYoutube);

		switchFacebook
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.d("FragConnect", "isChecked= " + isChecked);
						// The flag checks keep programmatic changes from starting anything. For
						// example, when the flag is true, onResume's setCheckedImmediately(true)
						// gives isChecked true: the first test fails because the flag is true, and
						// the second fails because isChecked is true.
						if (isChecked
								&& !CommonMethod.getBooleanFromSharePrefrence(
										getActivity(), "facebooklogin")) {
							// With no connection nothing starts: the switch stays on while the
							// flag stays false, until onResume resets it.
							if (CommonMethod.isInternetAvailable(getActivity()))
								LoginManager.getInstance()
										.logInWithPublishPermissions(
												FragConnect.this,
												Arrays.asList(new String[] { "publish_actions" }));
						}
						// Turning the switch off while logged in only asks for confirmation here;
						// the flag is cleared only when the user taps Yes.
						if (!isChecked
								&& CommonMethod.getBooleanFromSharePrefrence(
										getActivity(), "facebooklogin")) {

							final Dialog dialog = CommonMethod
									.showPopupConfirm(
											getActivity(),
											"Are you sure you want to logout from Facebook?");

							final Button btnOk = (Button) dialog
									.findViewById(R.id.xml_popupconfirm_btnOk);
							final Button btnCancel = (Button) dialog
									.findViewById(R.id.xml_popupconfirm_btnCancel);
							btnOk.setText(getActivity().getResources()
									.getString(R.string.common_yes));
							btnCancel.setText(getActivity().getResources()
									.getString(R.string.common_no));

							btnOk.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Logs out, clears the flag, shows a confirmation, and closes
									// the dialog. The switch is already off, so it needs no
									// update.
									LoginManager.getInstance().logOut();
									CommonMethod
											.setBooleanToSharePrefrence(
													getActivity(),
													false,
													"facebooklogin");
									CommonMethod
											.showPopupValidation(
													getActivity(),
													"You have successfully logged out from Facebook.");
									dialog.dismiss();
								}
							});

							btnCancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Restores the switch from the still-true flag. This fires the
									// listener again with isChecked true and the flag true, so
									// neither branch runs.
									switchFacebook
											.setChecked(CommonMethod
													.getBooleanFromSharePrefrence(
															getActivity(),
															"facebooklogin"));
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				});

		switchYoutube
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked
								&& !CommonMethod.getBooleanFromSharePrefrence(
										getActivity(), "youtubelogin")) {
							if (CommonMethod.isInternetAvailable(getActivity())) {
								Intent signInIntent = Auth.GoogleSignInApi
										.getSignInIntent(mGoogleApiClient);
								// Started from the fragment so the result comes back to this
								// fragment's onActivityResult with RC_SIGN_IN.
								startActivityForResult(signInIntent, RC_SIGN_IN);
							}
						}
						if (!isChecked
								&& CommonMethod.getBooleanFromSharePrefrence(
										getActivity(), "youtubelogin")) {
							// The flag is cleared later, when the sign-out result arrives, not
							// here.
							signOut();
						}
					}
				});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the switches match the flags, including any flag that a callback
		// changed while the fragment was paused.
		switchFacebook
				.setCheckedImmediately(CommonMethod
						.getBooleanFromSharePrefrence(getActivity(),
								"facebooklogin"));
		switchYoutube
				.setCheckedImmediately(CommonMethod
						.getBooleanFromSharePrefrence(getActivity(),
								"youtubelogin"));
	}

	/**
	 * Sign-out runs only after the client connects. The YouTube flag is cleared only when the
	 * sign-out result arrives. Each call registers a connection callback that unregisters itself
	 * once connected, and the client disconnects again after the sign-out result.
	 */
	private void signOut() {
		mGoogleApiClient.connect();
		mGoogleApiClient
				.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(@Nullable Bundle bundle) {
						// Unregistering first keeps a later connect from running this sign-out a
						// second time.
						mGoogleApiClient.unregisterConnectionCallbacks(this);
						Auth.GoogleSignInApi.signOut(mGoogleApiClient)
								.setResultCallback(new ResultCallback<Status>() {
									@Override
									public void onResult(Status status) {
										Log.d("TAG", "SIGN OUT");
										CommonMethod
												.setBooleanToSharePrefrence(
														getActivity(), false,
														"youtubelogin");
										// Disconnects so the next signOut call connects again and
										// receives a new onConnected.
										mGoogleApiClient.disconnect();
									}
								});

					}

					@Override
					public void onConnectionSuspended(int i) {
						Log.d("tag", "Google API Client Connection Suspended");
					}
				});
	}

}
