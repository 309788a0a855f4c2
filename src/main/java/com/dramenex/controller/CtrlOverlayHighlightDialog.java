/*
 * Shows the save-or-cancel step that follows overlay editing and returns the outcome to the
 * calling activity. The constructor reads the intent and opens the save-option popup at once. Save
 * does one of three things: it queues an in-place edit, asks for a new file name first, or, when
 * there are no tracked regions, skips processing. Cancel clears the regions and returns
 * RESULT_CANCELED. Each queued job is a ModelVideoProcessing entry built from
 * CtrlVideoOverlay.instance's command and files, added to VideoProcessingService's static list.
 * Every path that leaves the activity ends in showPopupValidation's OK button or the Cancel
 * handler, which set the activity result and finish.
 */
package com.dramenex.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.TrackingView;
import com.dramenex.model.ModelVideoProcessing;
import com.dramenex.service.VideoProcessingService;
import com.dramenex.view.ViewOverlayHighlightDialog;

import java.io.File;

public class CtrlOverlayHighlightDialog {
    ViewOverlayHighlightDialog viewOverlayHightlightDialog;
    Activity _act;
    /**
     * Set by the constructor to the most recently built controller; nothing in this class clears
     * it.
     */
    public static CtrlOverlayHighlightDialog instance;
    Dialog asyncProgressDialog;
    Dialog dialog;
    private String videoPath;
    private boolean isTracking;
    TextView txtProgressView;
    /**
     * Set true in init just before the save-option popup opens, and set back to false by Cancel
     * and whenever showPopupValidation opens its popup.
     */
    public static boolean isSAVEORCANCEL = false;
    private TextView txtProgessMessage2;
    ProgressBar progressBar;
    private TextView txtProgessMessage;
    /**
     * Copied into each queued job; true only when the recording is replaced in place. It also
     * decides which file processServiceExecution passes on as the result.
     */
    boolean isEditMode = false;
    long _timeRef = -1;
    int _prevProgress = 0;

    public CtrlOverlayHighlightDialog(ViewOverlayHighlightDialog viewOverlayHightlightDialog) {
        this.viewOverlayHightlightDialog = viewOverlayHightlightDialog;
        instance = this;
        init();
    }

    /**
     * The video_path extra is kept for the Cancel path and for results with a non-zero code.
     * Because the flag is set just before it is tested, the popup opens on every construction.
     */
    private void init() {
        Intent intent = viewOverlayHightlightDialog.getIntent();
        videoPath = intent.getStringExtra("video_path");
        isTracking = intent.getBooleanExtra("IS_TRACKING", false);
        isSAVEORCANCEL = true;

        if (isSAVEORCANCEL) {
            showPopupSaveOverlayVideo();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing when the activity is already finishing, so no dialog is attached to a closing
     * window. The popup cannot be dismissed by Back or an outside touch, so Save or Cancel is the
     * only way out.
     */
    public void showPopupSaveOverlayVideo() {
        if (!viewOverlayHightlightDialog.isFinishing()) {

            CtrlVideoOverlay.instance.setPopupSaveDialog();
            final Dialog dialogOverlayOption = new Dialog(viewOverlayHightlightDialog, R.style.DialogSlideAnim);
            dialogOverlayOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOverlayOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogOverlayOption.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialogOverlayOption.setContentView(R.layout.xml_popup_saveoverlayoption);
            dialogOverlayOption.setCanceledOnTouchOutside(false);
            dialogOverlayOption.setCancelable(false);

            TextView txtDesc1 = (TextView) dialogOverlayOption.findViewById(R.id.xml_popupcapturevideo_txt_desc1);
            // The description follows CtrlVideoOverlay's tracking flag, not the IS_TRACKING extra
            // read in init.
            if (CtrlVideoOverlay.instance.isTracking) {
                txtDesc1.setText(viewOverlayHightlightDialog.getResources().getString(R.string.trackvideo_desc1));
            } else {
                txtDesc1.setText(viewOverlayHightlightDialog.getResources().getString(R.string.highlightvideo_desc1));
            }

            final Button btnSave = (Button) dialogOverlayOption.findViewById(R.id.xml_popupsaveoverlayoption_btnSave);
            final Button btnCancel = (Button) dialogOverlayOption.findViewById(R.id.xml_popupsaveoverlayoption_btnCancel);

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no tracked regions, no job is queued and the recording file itself is
                    // returned as the result.
                    int trackCount = TrackingView.vectorTrackRegionList.size();
                    if (trackCount > 0) {

                        // A recording already in DRAMENEX_VIDEO_FOLDER under a real name is edited
                        // in place. Anything else needs a new name first, for example
                        // DRAMENEX_VIDEO_FOLDER/Untitled.mp4 (compared ignoring case) or a file in
                        // another folder.
                        if ((CtrlVideoOverlay.instance.recordingFile.getParent()).equalsIgnoreCase(CommonVariable.DRAMENEX_VIDEO_FOLDER)
                                && (!(CtrlVideoOverlay.instance.recordingFile.getName()).equalsIgnoreCase("Untitled.mp4"))) {
                            CtrlVideoOverlay.instance.dialogSaveButton();
                            dialogOverlayOption.dismiss();
                            // isEditMode must be set before processServiceExecution, which copies
                            // it into the job and uses it to pick the returned file.
                            isEditMode = true;
                            processServiceExecution();
                        } else {
                            dialogOverlayOption.dismiss();
                            showPopupDialogCreateNewFile();
                            // The name dialog does not block, so this reset happens while it is
                            // open. The job is queued later, from that dialog's OK button, and so
                            // carries false.
                            isEditMode = false;
                        }

                    } else {
                        dialogOverlayOption.dismiss();
                        showPopupValidation(viewOverlayHightlightDialog, "\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"", CtrlVideoOverlay.instance.recordingFile, 0);
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOverlayOption.dismiss();
                    // Clearing the static region list drops the regions drawn in this session
                    // before the activity closes.
                    TrackingView.vectorTrackRegionList.clear();
                    // return result to caller
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Mode", true);
                    // The original video_path is returned unchanged together with RESULT_CANCELED.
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
     * Asks for a name for a new copy of the edited video. Its Cancel button reopens the
     * save-option popup instead of leaving the activity.
     */
    public void showPopupDialogCreateNewFile() {
        final Dialog dialogSave = new Dialog(viewOverlayHightlightDialog);
        dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSave.setContentView(R.layout.xml_popup_savevideo);
        dialogSave.setCanceledOnTouchOutside(false);

        final Button btnSaveOk = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnOk);
        final Button btnSaveCancel = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnCancel);
        final TextView txtMessage = (TextView) dialogSave.findViewById(R.id.xml_popupsavevideo_txtMessage);
        txtMessage.setText("Please enter Video name");
        final EditText editVideoName = (EditText) dialogSave.findViewById(R.id.xml_popupsavevideo_editVideoname);
        CommonMethod.SetTypeface(viewOverlayHightlightDialog, txtMessage, editVideoName);

        CommonMethod.SetButtonfontTypeface(viewOverlayHightlightDialog, btnSaveOk, btnSaveCancel);
        CommonMethod.editTextSpaceingFilter(editVideoName);
        btnSaveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSave.dismiss();
                showPopupSaveOverlayVideo();
            }
        });

        btnSaveOk.setOnClickListener(new View.OnClickListener() {

            private File saveSdCardFile;

            @Override
            public void onClick(View v) {

                String strNewVideoName = editVideoName.getText().toString().trim();

                // A name made only of spaces trims to empty and is rejected the same way as a
                // blank field.
                if (strNewVideoName.length() <= 0) {
                    editVideoName.setText("");

                    CommonMethod.showPopupValidation(viewOverlayHightlightDialog, "Please enter Video name");
                } else {

                    // ".mp4" is appended to the trimmed name. For example, " clip 1 " becomes
                    // DRAMENEX_VIDEO_FOLDER/clip 1.mp4. An existing file is never overwritten;
                    // the user must choose another name.
                    File file = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4");

                    boolean exists = file.exists();

                    if (exists) {
                        CommonMethod.showPopupValidation(viewOverlayHightlightDialog, "Video name already exists. Please try again.");
                    } else {

                        saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4");
                        // The new file is handed to CtrlVideoOverlay before the job is built.
                        // processServiceExecution reads the output path from
                        // CtrlVideoOverlay.instance.saveSdCardFile, not from this listener's
                        // field.
                        CtrlVideoOverlay.instance.showPopupDialogOkButton(saveSdCardFile);
                        dialogSave.dismiss();

                        processServiceExecution();
                    }
                }
            }
        });

        CommonMethod.SetButtonfontTypeface(viewOverlayHightlightDialog, btnSaveOk, btnSaveCancel);
        ViewTreeObserver vto = btnSaveCancel.getViewTreeObserver();
        // match the OK button's size to the Cancel button once laid out
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the size copy runs only
                // once. Measured sizes are zero before layout, which is why the copy waits for
                // this callback.
                btnSaveCancel.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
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
     * Builds one job from CtrlVideoOverlay's ffmpeg command, source recording and save file, then
     * appends it to VideoProcessingService's static list.
     */
    private void processServiceExecution() {
        ModelVideoProcessing model = new ModelVideoProcessing();
        model.ffmpegCommand = CtrlVideoOverlay.instance.ffmpegComplexCommand;
        model.fileName = CtrlVideoOverlay.instance.recordingFile.getAbsolutePath();
        model.saveFileName = CtrlVideoOverlay.instance.saveSdCardFile.getAbsolutePath();
        model.isEditMode = isEditMode;
        // The job joins the static queue after any job still waiting in it.
        VideoProcessingService.aryLst.add(model);
        Log.i("Resarch", "Video Process Added: " + VideoProcessingService.aryLst.size());
        // The service is started only when it is not already running; otherwise the job is only
        // added to the list.
        if (!VideoProcessingService.isRunning) {
            Intent intent = new Intent(viewOverlayHightlightDialog, VideoProcessingService.class);
            viewOverlayHightlightDialog.startService(intent);
        }
        // Edit mode replaces the recording in place; otherwise the video is saved under the new name.
        showPopupValidation(viewOverlayHightlightDialog, "\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"", isEditMode ? CtrlVideoOverlay.instance.recordingFile : CtrlVideoOverlay.instance.saveSdCardFile, 0);
    }

    /**
     * A result of 0 returns RESULT_OK with saveSdCardFile's path; any other value returns
     * RESULT_CANCELED with the original video_path. Every caller in this class passes 0.
     */
    public void showPopupValidation(final Activity activity, String message, final File saveSdCardFile, final int result) {
        // Kept in a field so that onDestroy can dismiss it if the activity is destroyed while it
        // is showing.
        dialog = new Dialog(activity, R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.xml_popup_validation);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtMessage = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtMessage);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtTitle);
        txtMessage.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.xml_popupvalidation_btnOk);
        btnOk.setText(activity.getResources().getString(R.string.continuestr));

        CommonMethod.SetTypeface(activity, txtTitle, txtMessage);
        CommonMethod.SetButtonfontTypeface(activity, btnOk);
        isSAVEORCANCEL = false;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CtrlVideoOverlay.isSaveProgressStart = false;
                // isResultCancel is cleared first and then set in each branch, so it ends true for
                // RESULT_OK and false for RESULT_CANCELED. For example, an in-place edit of
                // DRAMENEX_VIDEO_FOLDER/clip.mp4 returns that same path as video_path.
                CtrlHomeScreen.isResultCancel = false;
                // return result to caller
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
                // finish() only schedules the activity's end, so this reset still runs after it.
                CtrlVideoRecorder.isMediaCaptureRecordDialog = false;

            }
        });
        dialog.show();
    }

    public void onResume() {
    }

    /**
     * Dismisses any dialog still showing so no window outlives the activity. It also releases
     * CtrlVideoOverlay's media player and drops the reference.
     */
    public void onDestroy() {
        // Each reference is set to null after dismissing, so a repeated call skips it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        if (asyncProgressDialog != null) {
            if (asyncProgressDialog.isShowing()) {
                asyncProgressDialog.dismiss();
            }
            asyncProgressDialog = null;
        }

        if (CtrlVideoOverlay.instance.mediaPlayer != null) {
            CtrlVideoOverlay.instance.mediaPlayer.release();
            CtrlVideoOverlay.instance.mediaPlayer = null;
        }
    }

    /**
     * Any message dismisses asyncProgressDialog, whatever it contains; the null check covers the
     * case where no progress dialog exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (asyncProgressDialog != null)
                asyncProgressDialog.dismiss();
        }
    };


}
