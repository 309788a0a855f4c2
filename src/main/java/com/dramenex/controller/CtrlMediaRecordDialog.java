/*
 * Backs the media record dialog activity: on creation it shows the capture options popup for the
 * video path in its Intent, and on results from the trim or highlight/track editors it either
 * finishes with RESULT_OK or reopens the edit popup. A cancelled trim sets the static
 * isFromEditMode and videoFile, which onResume uses to reopen the editor and init uses to skip the
 * capture popup.
 */
package com.dramenex.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dramenex.common.CommonMethod;
import com.dramenex.view.ViewMediaRecordDialog;

import java.io.File;

public class CtrlMediaRecordDialog {
	
	ViewMediaRecordDialog viewMediaRecordDialogActivity;
	private LinearLayout linearMainView;
	/**
	 * Set only to true in this class, so after a trim is cancelled, later instances skip the
	 * capture popup while it stays true.
	 */
	public static boolean isFromEditMode = false;
	public static File videoFile;
	
	public CtrlMediaRecordDialog(ViewMediaRecordDialog viewDialogActivity) {
		viewMediaRecordDialogActivity  = viewDialogActivity;
		init();
	}
	
	private void init() {
		String videoPath = viewMediaRecordDialogActivity.getIntent().getStringExtra("video_path");
		if (CtrlVideoRecorder.isMediaCaptureRecordDialog && !isFromEditMode) {
			CommonMethod.showPopupCaptureVideoOption(viewMediaRecordDialogActivity, new File(videoPath));
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CommonMethod.REQUEST_TRIM_VIDEO) {
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent();
				// Passes success back to the caller with an empty Intent and closes the dialog.
				viewMediaRecordDialogActivity.setResult(Activity.RESULT_OK, returnIntent);
				viewMediaRecordDialogActivity.finish();
			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
				String path = data.getExtras().getString("video_path");
				// Android delivers onActivityResult before onResume, so onResume then reopens the
				// edit popup on this file.
				isFromEditMode = true;
				videoFile = new File(path);
			}
		} else if(requestCode == CommonMethod.REQUEST_HIGHLIGHT_TRACK_VIDEO) {
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent();
				viewMediaRecordDialogActivity.setResult(Activity.RESULT_OK, returnIntent);
				viewMediaRecordDialogActivity.finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String path = data.getExtras().getString(
							"video_path");
					CommonMethod.showPopupEditVideo(viewMediaRecordDialogActivity, new File(path));
				}
			}	
		}
	}
	
	public void onResume() {
		if(isFromEditMode && videoFile != null) {
			CommonMethod.showPopupEditVideo(viewMediaRecordDialogActivity, videoFile);
		}
	}
}
