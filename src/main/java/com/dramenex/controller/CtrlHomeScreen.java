/*
 * Drives the home screen activity: builds its four fragment tabs, routes the results of the video
 * pick, trim, highlight/track, capture and Google sign-in activities, and listens for a custom
 * broadcast that refreshes the saved videos list. The tab listener keeps the static currentTab in
 * step with the selected tab, and serviceHandler reads it so it acts only when the Saved tab is
 * showing. Results that finish an edit refresh FragSaved.instance if it exists and switch to the
 * Saved tab. Cancelled edits either reopen the edit popup or keep the returned file in the static
 * videoFile.
 */
package com.dramenex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.fragment.FragBegin;
import com.dramenex.fragment.FragConnect;
import com.dramenex.fragment.FragEdit;
import com.dramenex.fragment.FragRecord;
import com.dramenex.fragment.FragSaved;
import com.dramenex.service.Authorizer;
import com.dramenex.service.GlsAuthorizer;
import com.dramenex.view.ViewHomeScreen;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.io.File;

public class CtrlHomeScreen{

	ViewHomeScreen viewHomeScreen;
	/**
	 * Tag of the selected tab, starting as "Edit" and updated by the tab listener; static, so it
	 * outlives this instance.
	 */
	public static String currentTab = "Edit";
	/**
	 * File returned by a cancelled trim; cleared when a trim or highlight/track edit succeeds.
	 */
	public static File videoFile;
	public static boolean isResultCancel = false;
	FragmentTabHost mTabHost;

	public CtrlHomeScreen(ViewHomeScreen homeScreen) {
		this.viewHomeScreen = homeScreen;
		init();
	}

	private void init() {
		mTabHost = (FragmentTabHost) viewHomeScreen.findViewById(android.R.id.tabhost);
		mTabHost.setup(viewHomeScreen, viewHomeScreen.getSupportFragmentManager(), android.R.id.tabcontent); 
		// The tags passed to newTabSpec are the strings the rest of this class compares against,
		// such as "Saved" in setCurrentTabByTag and serviceHandler.
		mTabHost.addTab(mTabHost.newTabSpec("Record").setIndicator("Record", viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_record)), FragRecord.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Edit").setIndicator("Edit", viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_edit)), FragEdit.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Saved").setIndicator("Saved", viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_saved)), FragSaved.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Connect").setIndicator("Connect", viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_connect)), FragConnect.class, null);
		// Styles each tab indicator after all four are added; the cast expects each indicator to
		// hold a TextView with android.R.id.title.
		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) {

			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab);   
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(viewHomeScreen.getResources().getColorStateList(R.color.sel_tab_textcolor));
			CommonMethod.SetTypeface(viewHomeScreen, tv);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// tabId is the tag given to newTabSpec, e.g. "Saved"; serviceHandler compares
				// against it.
				currentTab = tabId;
			}
		});
	}

	/**
	 * requestCode 1 only logs; the following else-if chain runs at most one branch, and 9001 is
	 * tested separately after it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			Log.d("TAG", "Code -=---- 1");

		}
		if (requestCode == FragEdit.REQUESTCODE_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();

			// Resolves the content Uri to a file path before opening the edit popup for it.
			File file = new File(CommonMethod.pullPathFromUri(viewHomeScreen, selectedImage));
			CommonMethod.showPopupEditVideo(viewHomeScreen, file);

		} else if (requestCode == CommonMethod.REQUEST_TRIM_VIDEO) {
			// A finished trim clears the pending file, refreshes the saved list if its fragment
			// exists, then shows the Saved tab.
			if (resultCode == Activity.RESULT_OK) {
			
				isResultCancel = false;
				videoFile = null;
				if(FragSaved.instance!=null) {
					FragSaved.instance.refreshListViewData();
				}
				mTabHost.setCurrentTabByTag("Saved");
			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {	
				String path = data.getExtras().getString(
						"video_path");
				videoFile = new File(path);
				Log.d("VideoEditing", "Video FilePath" + path);
			}
		}else if (requestCode == CommonMethod.REQUEST_HIGHLIGHT_TRACK_VIDEO) {//This Intent Code for Highlight Video and Tracking video .
			Log.d("VideoEditing", "HighLight or Tracking Called");
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String path = data.getExtras().getString("video_path");
					Log.d("VideoEditing", "Video FilePath" +path);
					if(path.equalsIgnoreCase("getnoticedtempvideo.mp4")){}
					if(FragSaved.instance!=null) {
						FragSaved.instance.refreshListViewData();
					}
				}
				isResultCancel = false;
				videoFile = null;
				mTabHost.setCurrentTabByTag("Saved");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String path = data.getExtras().getString(
							"video_path");
					Log.d("VideoEditing", "Video FilePath" + path);
					CommonMethod.showPopupEditVideo(viewHomeScreen, new File(path));
				}
			}
		}else if (requestCode == FragBegin.REQUEST_CAPTURE_VIDEO && resultCode == Activity.RESULT_OK) {
			if(FragSaved.instance != null ){
				FragSaved.instance.refreshListViewData();
			}
			mTabHost.setCurrentTabByTag("Saved");
			isResultCancel= false;
		}
		// 9001 is the request code for Google Sign-In; the result is parsed from the returned
		// Intent.
		if (requestCode == 9001) {
			Log.d("Tag", "Google Sign In");
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

	}


	public void onResume() {
		if(!CommonMethod.isExternalStorageWritable()){
			CommonMethod.showPopupStorageNotAvailable(viewHomeScreen);
		}

		// Registered on the first resume only; onDestroy is the only place it is unregistered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldadex.dramenex");
		// The flag stops a second registration on later resumes, while the storage check above
		// still runs on each resume.
		if (!isReceiverRegistered) {
			viewHomeScreen.registerReceiver(broadCastReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	boolean isReceiverRegistered;
	BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the filter admits only this one.
			if (intent.getAction().equals("com.taldadex.dramenex")) {
				serviceHandler(context, intent);
			}		
		
		}
	};

	/**
	 * On success, sets the YouTube login flag and asks GlsAuthorizer for a token for the account
	 * email, storing it in shared preferences when it arrives; on failure the flag is cleared.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d("TAG", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			// Logs only whether the code and token are present, not their values.
			Log.d("TAG", "Auth Code received = " + (acct.getServerAuthCode() != null));
			Log.d("TAG", "Logged in = " + acct.getDisplayName());
			Log.d("TAG", "ID Token received = " + (acct.getIdToken() != null));

			final String tokenType = "youtube";
			final String[]YOUTUBE_FEATURES = {"service_youtube"};
			// The login flag is set true before the token request finishes, and cleared again if it
			// is cancelled or fails.
			CommonMethod.setBooleanToSharePrefrence(viewHomeScreen, true, "youtubelogin");
			Authorizer authorizer = new GlsAuthorizer(viewHomeScreen, tokenType, YOUTUBE_FEATURES);
			authorizer.fetchAuthToken(acct.getEmail(), viewHomeScreen, new Authorizer.AuthorizationListener<String>() {

				@Override
				public void onCanceled() {
					CommonMethod.setBooleanToSharePrefrence(viewHomeScreen, false, "youtubelogin");
				}

				@Override
				public void onError(Exception ex) {	
					CommonMethod.setBooleanToSharePrefrence(viewHomeScreen, false, "youtubelogin");
				}

				@Override
				public void onSuccess(String authToken) {
					CommonMethod.setStringToSharePrefrence(viewHomeScreen, authToken, "YOUR_CLIENT_ID.apps.googleusercontent.com");
					Log.d("Auth Token", "received");
				}
			});
		} else {
			Log.d("TAG", "Log in issue " + result.getStatus());
			CommonMethod.setBooleanToSharePrefrence(viewHomeScreen, false, "youtubelogin");
		}
	}
	
	/**
	 * Reloads images only when the Saved tab is current and its fragment exists; broadcasts at
	 * other times have no effect.
	 */
	public void serviceHandler(Context context,Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.getString("VIDEO_RESULT");
			bundle.getString("INPUT_FILE_NAME");
		}
		if(currentTab.equalsIgnoreCase("Saved")) {
			if(FragSaved.instance!=null) {
				FragSaved.instance.reloadRefreshImages();
			}
		}
	}

	public void onDestroy() {
		viewHomeScreen.unregisterReceiver(broadCastReceiver);
	}
}
