/*
 * Runs a dialog-style activity after a recording: at creation it may show capture options for the
 * recorded file, and it handles trim and highlight/track results. Success on either result sets
 * RESULT_OK and finishes the activity. A cancelled trim stores the returned file in videoFile and
 * sets isFromEditMode, so the next onResume reopens the edit popup. A cancelled highlight reopens
 * the popup at once.
 */
package com.taldadex.dramenex.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dramenex.common.CommonMethod;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.view.ViewMediaRecordDialog;

import java.io.File;

public class CtrlMediaRecordDialog {

    ViewMediaRecordDialog viewMediaRecordDialogActivity;

    private LinearLayout linearMainView;

    public CtrlMediaRecordDialog(ViewMediaRecordDialog viewDialogActivity) {
        this.viewMediaRecordDialogActivity = viewDialogActivity;
        init();
    }

    /**
     * Static, so it outlives this activity instance; once true, init skips the capture popup, and
     * nothing here resets it.
     */
    public static boolean isFromEditMode = false;
    public static File videoFile;

    private void init() {

        // The recorded file's path comes from the launching intent's "video_path" extra.
        String videoPath = viewMediaRecordDialogActivity.getIntent()
                .getStringExtra("video_path");


        // Shown only when the recorder has flagged a record dialog and the activity is not coming
        // back from editing.
        if (CtrlVideoRecorder.isMediaCaptureRecordDialog && !isFromEditMode) {

            CommonMethod.showPopupCaptureVideoOption(
                    viewMediaRecordDialogActivity, new File(videoPath));
        }
    }

    public void onActivityResult(int requestCode, final int resultCode,
            Intent data) {
        if (requestCode == CommonMethod.REQUEST_TRIM_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                // An empty intent with RESULT_OK tells the caller that editing finished.
                viewMediaRecordDialogActivity.setResult(Activity.RESULT_OK,
                        returnIntent);
                viewMediaRecordDialogActivity.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String videoFilePath = data.getExtras().getString(
                            "video_path");
                    // onActivityResult runs before onResume, so these values make the following
                    // onResume reopen the edit popup on this file.
                    isFromEditMode = true;
                    videoFile = new File(videoFilePath);
                }
            }
        } else if (requestCode == CommonMethod.REQUEST_HIGHLIGHT_TRACK_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                viewMediaRecordDialogActivity.setResult(Activity.RESULT_OK,
                        returnIntent);
                viewMediaRecordDialogActivity.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String videoFilePath = data.getExtras().getString(
                            "video_path");

                    CommonMethod.showPopupEditVideo(
                            viewMediaRecordDialogActivity,
                            new File(videoFilePath));

                }
            }
        }
    }

    public void onResume() {
        // Both values must be set, and only a cancelled trim sets them.
        if (isFromEditMode && videoFile != null) {
            CommonMethod.showPopupEditVideo(
                    viewMediaRecordDialogActivity,
                    videoFile);
        }
    }
}
