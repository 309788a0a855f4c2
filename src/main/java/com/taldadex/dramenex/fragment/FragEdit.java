/*
 * Offers three ways to choose a video for editing: a YouTube download dialog, a jump to the
 * "Saved" tab of the activity's FragmentTabHost, or the system content picker for video files. The
 * picker is blocked while VideoProcessingService.aryLst holds any entry. Its result is keyed by
 * REQUESTCODE_PICK_VIDEO, and the chosen Uri is turned into a file path and passed to the edit
 * popup. onResume reopens that popup for CtrlHomeScreen.videoFile when
 * CtrlHomeScreen.isResultCancel is set.
 */
package com.taldadex.dramenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.taldadex.dramenex.controller.CtrlHomeScreen;
import com.taldadex.dramenex.service.VideoProcessingService;

import java.io.File;

public class FragEdit extends Fragment {
	Button btnYouTube, btnCameraRoll, btnDramenex;
	private TextView txtfragedit;
	/**
	 * Request code for the ACTION_GET_CONTENT picker; onActivityResult matches on it.
	 */
	public static final int REQUESTCODE_PICK_VIDEO = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xml_frag_edit, container, false);
		txtfragedit = (TextView) view.findViewById(R.id.xml_fragedit_txt);
		CommonMethod.SetTypeface(getActivity(), txtfragedit);
		btnCameraRoll = (Button) view
				.findViewById(R.id.xml_fragedit_btnCameraRoll);
		btnDramenex = (Button) view
				.findViewById(R.id.xml_fragedit_btnDrameNex);
		btnYouTube = (Button) view.findViewById(R.id.xml_fragedit_btnYoutube);
		CommonMethod.SetButtonfontTypeface(getActivity(), btnCameraRoll,
				btnDramenex, btnYouTube);

		btnYouTube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonMethod.showYoutubeDownloadDialog(getActivity());
			}
		});

		btnDramenex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab host is looked up by the platform id and switched by tag, so the
				// activity must have registered a tab tagged "Saved".
				FragmentTabHost mTabHost = (FragmentTabHost) getActivity()
						.findViewById(android.R.id.tabhost);
				mTabHost.setCurrentTabByTag("Saved");
			}
		});

		btnCameraRoll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a non-null, empty processing list opens the picker; one or more queued
				// entries show the busy message, and a null list does nothing.
				if (VideoProcessingService.aryLst != null) {
					if (VideoProcessingService.aryLst.size() >= 1) {
						CommonMethod
								.showPopupValidation(
										getActivity(),
										"The \"Edit\" tool is currently unavailable because one of your saved videos is processing Please return to \"Edit\" once this process is completed.");
					} else {
						Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mediaIntent.setType("video/*");

						getActivity().startActivityForResult(mediaIntent,
								REQUESTCODE_PICK_VIDEO);
					}

				}
			}
		});

		Button btndummy = (Button) view
				.findViewById(R.id.xml_common_button_demo_btnDummy);
		CommonMethod.commonskipButtonSize(btndummy, btnCameraRoll);
		CommonMethod.commonskipButtonSize(btndummy, btnDramenex);
		CommonMethod.commonskipButtonSize(btndummy, btnYouTube);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and other request codes fall through untouched; on success the content
		// Uri is resolved to a filesystem path before the File is built.
		if (requestCode == REQUESTCODE_PICK_VIDEO
				&& resultCode == Activity.RESULT_OK) {
			Uri videoUri = data.getData();
			Log.d("", "Video URI= " + videoUri);
			CommonMethod.showPopupEditVideo(getActivity(),
					new File(CommonMethod.pullPathFromUri(getActivity(), videoUri)));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the edit popup when the return was flagged as cancelled and a video file is
		// still held.
		if (CtrlHomeScreen.isResultCancel) {
			if (CtrlHomeScreen.videoFile != null) {
				CommonMethod
						.showPopupEditVideo(getActivity(), CtrlHomeScreen.videoFile);
			}

		}

	}
}
