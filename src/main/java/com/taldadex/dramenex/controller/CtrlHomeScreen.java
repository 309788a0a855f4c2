/*
 * Builds the home screen's Record, Edit, Saved and Connect tabs in a FragmentTabHost and routes
 * the results of the video pick, trim, highlight/tracking and capture activities. Successful
 * results refresh the Saved list if its fragment exists and switch to the Saved tab. A cancelled
 * trim keeps the returned file in the static videoFile, and a cancelled highlight reopens the edit
 * popup. A broadcast receiver, registered on resume and removed on destroy, reloads Saved images
 * when currentTab is Saved. The owning activity must forward onActivityResult, onResume and
 * onDestroy.
 */
package com.taldadex.dramenex.controller;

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
import com.taldadex.dramenex.fragment.FragBegin;
import com.taldadex.dramenex.fragment.FragConnect;
import com.taldadex.dramenex.fragment.FragEdit;
import com.dramenex.fragment.FragRecord;
import com.taldadex.dramenex.fragment.FragSaved;
import com.dramenex.view.ViewHomeScreen;

import java.io.File;

public class CtrlHomeScreen {

	ViewHomeScreen viewHomeScreen;
	FragmentTabHost mTabHost;
	/**
	 * Holds "Edit" until the first tab change, because the listener that updates it is attached
	 * only after the tabs are added.
	 */
	public static String currentTab = "Edit";
	/**
	 * Reset to false on successful trim, highlight and capture results.
	 */
	public static boolean isResultCancel = false;
	/**
	 * Holds the file returned by a cancelled trim; cleared on successful trim or highlight
	 * results.
	 */
	public static File videoFile;
	
	

	public CtrlHomeScreen(ViewHomeScreen viewHomeScreen) {
		this.viewHomeScreen = viewHomeScreen;
		init();
	}

	private void init() {

		mTabHost = (FragmentTabHost) viewHomeScreen
				.findViewById(android.R.id.tabhost);

		// setup must run before any addTab call, or the host has no fragment manager or content
		// container.
		mTabHost.setup(viewHomeScreen, viewHomeScreen.getSupportFragmentManager(),
				android.R.id.tabcontent);

		// These tab tags are the strings later matched by setCurrentTabByTag("Saved") and by
		// serviceHandler's check of currentTab.
		mTabHost.addTab(
				mTabHost.newTabSpec("Record").setIndicator("Record",
                        viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_record)),
				FragRecord.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Edit").setIndicator("Edit",
                        viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_edit)),
				FragEdit.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Saved").setIndicator("Saved",
                        viewHomeScreen.getResources()
                                .getDrawable(R.drawable.sel_tab_saved)),
				FragSaved.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Connect").setIndicator("Connect",
                        viewHomeScreen.getResources().getDrawable(R.drawable.sel_tab_connect)),
				FragConnect.class, null);

		// Runs after all four tabs exist, so every indicator gets the tab background, text colours
		// and typeface.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.tab);
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

            tv.setTextColor(viewHomeScreen.getResources().getColorStateList(R.color.sel_tab_textcolor));
            CommonMethod.SetTypeface(viewHomeScreen, tv);
		}
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				currentTab = tabId;
				
			}
		});

	}

	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// A video was picked. Its Uri is resolved to a file path and opened in the edit
		// popup.
		if (requestCode == FragEdit.REQUESTCODE_PICK_VIDEO
				&& resultCode == Activity.RESULT_OK) {
			// The content Uri is turned into a filesystem path before building the File.
			Uri videoUri = data.getData();
			CommonMethod.showPopupEditVideo(
					viewHomeScreen,
					new File(CommonMethod.pullPathFromUri(viewHomeScreen,
							videoUri)));
		} else if (requestCode == CommonMethod.REQUEST_TRIM_VIDEO) {
			// Success clears the pending video, refreshes Saved and switches to it. A cancel
			// keeps the returned path in videoFile.
			if (resultCode == Activity.RESULT_OK) {
				isResultCancel = false;
				videoFile=null;
				if (FragSaved.instance != null) {
					FragSaved.instance.refreshListViewData();
				}
				mTabHost.setCurrentTabByTag("Saved");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String videoFilePath = data.getExtras().getString(
							"video_path");
					// The popup is not reopened here; the path stays in videoFile.
					videoFile=new File(videoFilePath);
					Log.d("VideoEditing", "Video FilePath" + videoFilePath);

					
				}
			}
		} else if (requestCode == CommonMethod.REQUEST_HIGHLIGHT_TRACK_VIDEO) {
			
			Log.d("VideoEditing", "HighLight or Tracking Called");
			// Success refreshes Saved and switches to it. A cancel reopens the edit popup on
			// the returned file.
			if (resultCode == Activity.RESULT_OK) {
				
				if (data != null) {
					String videoFilePath = data.getExtras()
							.getString("video_path");
					Log.d("VideoEditing", "Video FilePath" + videoFilePath);
					if (videoFilePath
							.equalsIgnoreCase("getnoticedtempvideo.mp4")) {

					}

					if (FragSaved.instance != null) {
						FragSaved.instance.refreshListViewData();
					}
				}
				
				isResultCancel = false;
				videoFile=null;
				// Clearing and switching run even when data is null, so Saved is shown either way.
				mTabHost.setCurrentTabByTag("Saved");
				
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String videoFilePath = data.getExtras().getString(
							"video_path");
					
					Log.d("VideoEditing", "Video FilePath" + videoFilePath);
					CommonMethod.showPopupEditVideo(
							viewHomeScreen,
							new File(videoFilePath));
					
				}
			}
		}else if(requestCode==FragBegin.REQUEST_CAPTURE_VIDEO){
			// Only success is handled; a cancel changes nothing.
			if (resultCode == Activity.RESULT_OK) {

				if (FragSaved.instance != null) {
					FragSaved.instance.refreshListViewData();
				}
				
				mTabHost.setCurrentTabByTag("Saved");
				isResultCancel = false;
			}
		}
	}

	public void onResume() {
		if (!CommonMethod.isExternalStorageWritable()) {
			CommonMethod.showPopupStorageNotAvailable(viewHomeScreen);
		}
		IntentFilter filter = new IntentFilter();
		// The receiver below handles only this action string, so senders must broadcast the same
		// value.
		filter.addAction("com.taldadex.dramenex");

		// Registered on the first resume only, paired with unregisterReceiver in onDestroy.
		if (!isReceiverRegistered) {
			// Each resume of a new controller registers again, because the flag is per instance.
			viewHomeScreen.registerReceiver(broadCastReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	boolean isReceiverRegistered;
	BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.taldadex.dramenex")) {
				serviceHandler(context, intent);
			}
		}
	};

	public void serviceHandler(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			String result = bundle
					.getString("VIDEO_RESULT");
			String intentName = bundle
					.getString("INPUT_FILE_NAME");
		}

		// Broadcasts that arrive while another tab is showing cause no reload.
		if (currentTab.equalsIgnoreCase("Saved")) {
			if (FragSaved.instance != null) {
				FragSaved.instance.reloadRefreshImages();
			}
		}

	}

	public void onDestroy() {
		// Pairs with the registration made in onResume.
		viewHomeScreen.unregisterReceiver(broadCastReceiver);
	}
}
