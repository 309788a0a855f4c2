/*
 * Holds the Edit tab, whose three buttons start editing in different ways. YouTube opens
 * YouTubeDownloadActivity for a result, Dramenex switches the host's tab host to the "Saved" tab,
 * and Camera Roll opens the system content picker for videos unless VideoProcessingService is
 * busy. A picked video's URI becomes a file path that is passed to the edit-video popup in
 * onActivityResult, and onResume shows that popup again for a video that CtrlHomeScreen flags.
 * onCreateView first requests storage permission and copies the license and demo assets.
 */
package com.dramenex.fragment;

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
import com.dramenex.YouTubeDownloadActivity;
import com.dramenex.common.CommonMethod;
import com.dramenex.controller.CtrlHomeScreen;
import com.dramenex.service.VideoProcessingService;

import java.io.File;

/**
 * Holds edit video screen.
 */
public class FragEdit extends Fragment {

	public static final int REQUESTCODE_PICK_VIDEO = 1000;
	public static final int RESULT_YOUTUBE_DOWNLOADED = 999;
	Button btnCameraRoll, btnDramenex, btnYouTube;
	private TextView txtfragedit;

	public FragEdit() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These run before the layout is inflated, on every creation of the view.
		CommonMethod.requestStoragePermission(getActivity());

		CommonMethod.copyLicenseAndDemoFilesFromAssetsToSDIfNeeded(getActivity());
		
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
				Intent intent = new Intent(getActivity(),
						YouTubeDownloadActivity.class);
				// Started from the fragment itself, so the result carries
				// RESULT_YOUTUBE_DOWNLOADED back to this fragment's onActivityResult.
				startActivityForResult(intent, RESULT_YOUTUBE_DOWNLOADED);
			}
		});

		btnDramenex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTabHost mTabHost = (FragmentTabHost) getActivity()
						.findViewById(android.R.id.tabhost);
				// Relies on the host activity holding a FragmentTabHost with id tabhost and a tab
				// tagged "Saved".
				mTabHost.setCurrentTabByTag("Saved");
			}

		});

		btnCameraRoll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If aryLst is null the tap does nothing. If it holds at least one job, for
				// example one video still processing, a message replaces the picker.
				if (VideoProcessingService.aryLst != null) {
					if (VideoProcessingService.aryLst.size() >= 1) {
						CommonMethod.showPopupValidation(getActivity(),
								"The \"Edit\" tool is currently unavailable because one of your saved videos is processing Please return to \"Edit\" once this process is completed.");
					} else {
						Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mediaIntent.setType("video/*");
						// Launched through the activity, so the pick result is delivered to the
						// host activity first.
						getActivity()
								.startActivityForResult(mediaIntent,
										REQUESTCODE_PICK_VIDEO);
					}
				}
			}
		});

		// A hidden reference button whose size is copied to each of the three buttons.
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

		// Runs only for a confirmed pick, which is expected to carry the chosen URI in data.
		if (requestCode == REQUESTCODE_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
			// the field data contains an approved items
			Uri videoUri = data.getData();
			Log.d("", "Video URI= " + videoUri);

			// call popup after Camera Roll chosen
			File videoFile = new File(CommonMethod.pullPathFromUri(
					getActivity(), videoUri));
			CommonMethod.showPopupEditVideo(getActivity(), videoFile);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The popup appears only when a cancel was recorded and a video file is still set.
		if (CtrlHomeScreen.isResultCancel && CtrlHomeScreen.videoFile != null) {
			CommonMethod.showPopupEditVideo(getActivity(),
					CtrlHomeScreen.videoFile);
		}
	}

}
