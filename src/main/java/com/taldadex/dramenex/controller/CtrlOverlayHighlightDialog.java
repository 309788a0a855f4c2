/*
 * Runs the save-or-cancel prompt shown after an overlay has been drawn on a video, and sends the
 * outcome back to the calling activity. Building the controller reads the intent and at once shows
 * the save-option dialog. Save either queues an in-place edit, asks for a new file name first, or
 * goes straight to the confirmation when there are no track regions. Cancel clears the regions and
 * finishes with RESULT_CANCELED. Queued jobs go into VideoProcessingService's static list, and the
 * state they carry comes from CtrlVideoOverlay.instance, together with static flags shared with
 * other controllers.
 */
package com.taldadex.dramenex.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.taldadex.dramenex.common.TrackingView;
import com.taldadex.dramenex.model.ModelVideoProcessing;
import com.taldadex.dramenex.service.VideoProcessingService;
import com.taldadex.dramenex.view.ViewOverlayHighlightDialog;

import java.io.File;

public class CtrlOverlayHighlightDialog {
    ViewOverlayHighlightDialog viewOverlayHightlightDialog;
    private String videoPath;
    Dialog dialog, asyncProgressDialog;
    /**
     * Points at the most recently constructed controller; the constructor sets it before init
     * runs.
     */
    public static CtrlOverlayHighlightDialog instance;
    private boolean isTracking;
    /**
     * Set to true in init, and back to false on Cancel or whenever the confirmation dialog is
     * built.
     */
    public static boolean isSAVEORCANCEL = false;
    ProgressBar progressBar;
    TextView txtProgressView;
    private TextView txtProgessMessage,txtProgessMessage2;
    /**
     * Read by processServiceExecution. The in-place branch sets it before queuing. The rename
     * branch sets it to false after opening the name dialog, which is still before that dialog's
     * OK can queue the job.
     */
    boolean isEditMode = false;
    Activity _act;
    long _timeRef = -1;
    int _prevProgress = 0;

    /**
     * The intent is read and a dialog is shown during construction, so the view must already be
     * attached to its intent and able to host dialogs.
     */
    public CtrlOverlayHighlightDialog(ViewOverlayHighlightDialog viewOverlayHightlightDialog) {
        this.viewOverlayHightlightDialog = viewOverlayHightlightDialog;
        instance = this;
        init();
    }

    private void init() {
        Intent intent = viewOverlayHightlightDialog.getIntent();
        videoPath = intent.getStringExtra("video_path");
        isTracking = intent.getBooleanExtra("IS_TRACKING", false);
        isSAVEORCANCEL = true;

        // The flag is assigned true just above, so the save-option dialog is shown on every
        // construction.
        if (isSAVEORCANCEL) {
            showPopupSaveOverlayVideo();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Does nothing while the activity is finishing, so no dialog is attached to a closing window.
     * The dialog fills the screen and cannot be dismissed by back or by an outside tap, so only
     * its two buttons leave it.
     */
    public void showPopupSaveOverlayVideo() {
        if (!viewOverlayHightlightDialog.isFinishing()) {
            CtrlVideoOverlay.instance.setPopupSaveDialog();
            Dialog dialogOverlayOption = new Dialog(viewOverlayHightlightDialog, R.style.DialogSlideAnim);
            dialogOverlayOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOverlayOption.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogOverlayOption.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogOverlayOption.setContentView(R.layout.xml_popup_saveoverlayoption);
            dialogOverlayOption.setCanceledOnTouchOutside(false);
            dialogOverlayOption.setCancelable(false);

            TextView txtDesc1 = (TextView) dialogOverlayOption.findViewById(R.id.xml_popupcapturevideo_txt_desc1);
            // The description follows the overlay controller's tracking flag, not the IS_TRACKING
            // extra read in init.
            if (CtrlVideoOverlay.instance.isTracking)
                txtDesc1.setText(viewOverlayHightlightDialog.getResources().getString(R.string.trackvideo_desc1));
            else
                txtDesc1.setText(viewOverlayHightlightDialog.getResources().getString(R.string.highlightvideo_desc1));

            Button btnSave = (Button) dialogOverlayOption.findViewById(R.id.xml_popupsaveoverlayoption_btnSave);
            Button btnCancel = (Button) dialogOverlayOption.findViewById(R.id.xml_popupsaveoverlayoption_btnCancel);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the regions held in TrackingView's static list; zero means there is
                    // nothing to render.
                    int trackCount = com.taldadex.dramenex.common.TrackingView.vectorTrackRegionList.size();
                    if (trackCount > 0) {
                        // An already named video in the app folder is edited in place; otherwise ask for a new name
                        if (CtrlVideoOverlay.instance.recordingFile.getParent().equalsIgnoreCase(CommonVariable.DRAMENEX_VIDEO_FOLDER)
                                && !CtrlVideoOverlay.instance.recordingFile.getName().equalsIgnoreCase("Untitled.mp4")) {
                            // processServiceExecution reads ffmpegComplexCommand and
                            // saveSdCardFile from the overlay controller right after this call.
                            CtrlVideoOverlay.instance.dialogSaveButton();
                            dialogOverlayOption.dismiss();
                            isEditMode = true;
                            processServiceExecution();
                        } else {
                            dialogOverlayOption.dismiss();
                            // Cancelling the name dialog reopens this save-option dialog, so the
                            // user can go back and forth between the two.
                            showPopupDialogCreateNewFile();
                            isEditMode = false;
                        }
                    } else {
                        dialogOverlayOption.dismiss();
                        // No job is queued here. The confirmation reports the unchanged recording
                        // file with result 0, so the caller still gets RESULT_OK.
                        showPopupValidation(viewOverlayHightlightDialog,
                                "\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",
                                CtrlVideoOverlay.instance.recordingFile, 0);
                    }
                }
            });
            // Clears the shared region list so the next overlay session starts empty. Returns the
            // original video_path with Mode true and marks the home screen result as cancelled.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOverlayOption.dismiss();
                    TrackingView.vectorTrackRegionList.clear();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Mode", true);
                    returnIntent.putExtra("video_path", videoPath);
                    CtrlHomeScreen.isResultCancel = true;
                    viewOverlayHightlightDialog.setResult(Activity.RESULT_CANCELED, returnIntent);
                    isSAVEORCANCEL = false;
                    viewOverlayHightlightDialog.finish();
                }
            });
            CommonMethod.SetButtonfontTypeface(viewOverlayHightlightDialog, btnSave, btnCancel);
            dialogOverlayOption.show();
        }
    }

    /**
     * Asks for a file name in the app video folder. OK queues the job only when the name is
     * non-blank and no file with that name exists yet.
     */
    public void showPopupDialogCreateNewFile() {
        final Dialog dialogSave = new Dialog(viewOverlayHightlightDialog);
        dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogSave.setContentView(R.layout.xml_popup_savevideo);
        dialogSave.setCanceledOnTouchOutside(false);
        dialogSave.setCancelable(false);

        final Button btnSaveOk = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnOk);
        final Button btnSaveCancel = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnCancel);
        TextView txtMessage = (TextView) dialogSave.findViewById(R.id.xml_popupsavevideo_txtMessage);
        txtMessage.setText("Please enter Video name");
        final EditText editVideoName = (EditText) dialogSave.findViewById(R.id.xml_popupsavevideo_editVideoname);
        CommonMethod.SetTypeface(viewOverlayHightlightDialog, txtMessage, editVideoName);
        CommonMethod.SetButtonfontTypeface(viewOverlayHightlightDialog, btnSaveOk, btnSaveCancel);
        CommonMethod.editTextSpaceingFilter(editVideoName);
        btnSaveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSave.dismiss();
                // Returns to the save-option prompt instead of closing the activity.
                showPopupSaveOverlayVideo();
            }
        });
        btnSaveOk.setOnClickListener(new View.OnClickListener() {
            private File saveSdCardFile;

            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so "  clip " becomes DRAMENEX_VIDEO_FOLDER +
                // "/clip.mp4". A blank entry is rejected.
                String strNewVideoName = editVideoName.getText().toString().trim();
                if (strNewVideoName.length() <= 0) {
                    editVideoName.setText("");
                    CommonMethod.showPopupValidation(viewOverlayHightlightDialog, "Please enter Video name");
                } else if (new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4").exists()) {
                    CommonMethod.showPopupValidation(viewOverlayHightlightDialog, "Video name already exists. Please try again.");
                } else {
                    // The chosen file goes to the overlay controller before
                    // processServiceExecution builds the job. The job takes its save path from
                    // CtrlVideoOverlay.instance.saveSdCardFile, not from this listener's field.
                    saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4");
                    CtrlVideoOverlay.instance.showPopupDialogOkButton(saveSdCardFile);
                    dialogSave.dismiss();
                    processServiceExecution();
                }
            }
        });
        CommonMethod.SetButtonfontTypeface(viewOverlayHightlightDialog, btnSaveOk, btnSaveCancel);
        // Match the OK button's size to the Cancel button once laid out
        ViewTreeObserver vto = btnSaveCancel.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs only once; requestLayout below would
                // otherwise trigger another layout pass and call it again.
                btnSaveCancel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                btnSaveOk.setGravity(btnSaveCancel.getGravity());
                int width = btnSaveCancel.getMeasuredWidth();
                int height = btnSaveCancel.getMeasuredHeight();
                btnSaveOk.getLayoutParams().height = height;
                btnSaveOk.getLayoutParams().width = width;
                btnSaveOk.requestLayout();
            }
        });
        dialogSave.show();
    }

    /**
     * Builds one job from the overlay controller's current command, source file and save file,
     * then hands it to the background service. After that it shows the confirmation dialog that
     * finishes this activity.
     */
    private void processServiceExecution() {
        ModelVideoProcessing model = new ModelVideoProcessing();
        model.ffmpegCommand = CtrlVideoOverlay.instance.ffmpegComplexCommand;
        model.fileName = CtrlVideoOverlay.instance.recordingFile.getAbsolutePath();
        model.saveFileName = CtrlVideoOverlay.instance.saveSdCardFile.getAbsolutePath();
        model.isEditMode = isEditMode;
        // Appended after any job still waiting, so earlier edits are processed too.
        VideoProcessingService.aryLst.add(model);
        Log.i("Resarch", "Video Process Added: " + VideoProcessingService.aryLst.size());
        // The service is started only when its static flag says it is idle; a running service is
        // expected to pick the new entry from the list.
        if (!VideoProcessingService.isRunning) {
            Intent intent = new Intent(viewOverlayHightlightDialog, VideoProcessingService.class);
            viewOverlayHightlightDialog.startService(intent);
        }
        // The path reported back is the recording file in edit mode and the newly named file
        // otherwise.
        showPopupValidation(viewOverlayHightlightDialog,
                "\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",
                isEditMode ? CtrlVideoOverlay.instance.recordingFile : CtrlVideoOverlay.instance.saveSdCardFile, 0);
    }

    /**
     * The dialog is stored in the field so onDestroy can dismiss it. A result of 0 returns
     * RESULT_OK with the given file's path and sets isResultCancel to true. Any other value
     * returns RESULT_CANCELED with the original videoPath and sets it to false. Both branches
     * finish the activity.
     */
    public void showPopupValidation(final Activity activity, String Message, final File saveSdCardFile, final int result) {
        dialog = new Dialog(activity,R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.xml_popup_validation);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtMessage = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtMessage);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtTitle);
        txtMessage.setText(Message);
        Button btnOk = (Button) dialog.findViewById(R.id.xml_popupvalidation_btnOk);
        btnOk.setText(activity.getResources().getString(R.string.continuestr));
        CommonMethod.SetTypeface(activity, txtTitle, txtMessage);
        CommonMethod.SetButtonfontTypeface(activity, btnOk);
        // Cleared as soon as the dialog is built, not when Continue is pressed.
        isSAVEORCANCEL = false;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reset before the branch below, which then sets isResultCancel again for its own
                // case.
                CtrlVideoOverlay.isSaveProgressStart = false;
                CtrlHomeScreen.isResultCancel = false;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Mode", true);
                if (result == 0) {
                    returnIntent.putExtra("video_path", saveSdCardFile.getAbsolutePath());
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    CtrlHomeScreen.isResultCancel = true;
                    activity.finish();
                } else {
                    returnIntent.putExtra("video_path", videoPath);
                    activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                    CtrlHomeScreen.isResultCancel = false;
                    activity.finish();
                }
                // Runs after either branch, once finish has been requested.
                CtrlVideoRecorder.isMediaCaptureRecordDialog = false;
            }
        });
        dialog.show();
    }

    public void onResume() {

    }

    /**
     * Dialogs still showing are dismissed so no window outlives the activity. The mediaPlayer is
     * released before its reference is cleared.
     */
    public void onDestroy(){
        if(dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        if(asyncProgressDialog != null){
            if (asyncProgressDialog.isShowing()) {
                asyncProgressDialog.dismiss();
            }
            asyncProgressDialog = null;
        }

        // The media player belongs to the overlay controller; it is released and cleared here so
        // it is not used again after this activity is destroyed.
        if(CtrlVideoOverlay.instance.mediaPlayer != null){
            CtrlVideoOverlay.instance.mediaPlayer.release();
            CtrlVideoOverlay.instance.mediaPlayer = null;
        }
    }

    /**
     * Dismisses the progress dialog on any message it receives, whatever the message holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (asyncProgressDialog != null) {
                asyncProgressDialog.dismiss();
            }
        }
    };
}
