/*
 * Drives a video-trimming screen. It plays the file named by the launching intent on a surface,
 * fills a strip with preview frames that ffmpeg extracts through LoadJNI, and lets the user pick a
 * range on a RangeSeekBar. Control runs from init and loadVideo (data source) to surfaceCreated
 * (prepareAsync), then onPrepared, which starts frame extraction, builds the seek bar and sizes
 * the views. The extraction task's result then fills the frame strip. Saving builds an ffmpeg cut
 * command, adds it to VideoProcessingService's static list and starts that service when it is not
 * running. The range is held in shared fields: cropStart and cropEnd as HH:mm:ss strings, and
 * selectionStart and selectionLength in milliseconds.
 */
package com.taldadex.dramenex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.KcsProgressDialog;
import com.dramenex.common.RangeSeekBar;
import com.taldadex.dramenex.model.ModelVideoProcessing;
import com.taldadex.dramenex.service.VideoProcessingService;
import com.taldadex.dramenex.view.ViewVideoCrop;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance acts as every player, surface and click listener and as the MediaController
 * control. onPause, onResume, onRestart, onStop, onBackPressed and onDestroy are plain public
 * methods that act only when something calls them.
 */
public class CtrlVideoCrop implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		MediaController.MediaPlayerControl, View.OnClickListener {

	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private VideoView videoView;
	private MediaController mediaController;
	private ImageButton btnPlayPuase;
	/**
	 * Set from the intent in init; being static, it is shared by every instance of this class.
	 */
	private static File recordingFile;
	private LinearLayout linearTrimLayout;
	private LinearLayout linearFrameImages;

	Activity _act;
	private File saveFile;

	/**
	 * Request code that onRestart uses when it relaunches this screen.
	 */
	public static final int REQUEST_VIDEO_CROPPING = 12;
	private Button btnCropVideo;
	private Button btnCancel;
	private ImageView imgHeaderCrop;
	private TextView txt_header;
	private File saveSdCardFile;
	/**
	 * Stays null until the first onPrepared; onPrepared returns early once it is set, so a
	 * re-prepare after onPause does not rebuild the frames or the seek bar.
	 */
	private RangeSeekBar<Integer> seekBar;
	private ImageView imgVideoFrameView;
	/**
	 * Set to true when the save flow begins, and cleared by the OK button of showPopupValidation
	 * or by the failure path of addingImagesInGallery.
	 */
	static boolean isSaveProgressStart = false;
	private Dialog mProgressDialog;
	private TextView txtProgessMessage;
	private TextView txtProgessMessage2;
	ProgressBar progressBar;
	TextView txtProgressView;
	float scaleFactor;
	float ratioWidth;
	float ratioHeight;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Passed to ffmpeg as -ss and -to. After frame extraction succeeds, cropStart becomes "0",
	 * which processVideoCropping treats as the start of the video just like "00:00:00".
	 */
	private String cropStart = "00:00:00";
	private String cropEnd = "00:00:00";
	private int inVideoMinValue = 0;
	/**
	 * Both in milliseconds. start() uses selectionLength as the pause delay, and the save button
	 * rejects values under 1000.
	 */
	public int selectionLength = 0;
	public int selectionStart = 0;
	ViewVideoCrop viewVideoCrop;
	private Dialog dialogSave;
	/**
	 * True only when a video already in the app video folder is cropped into the temporary file;
	 * it is copied into the queued ModelVideoProcessing.
	 */
	private boolean isEditMode = false;
	/**
	 * Set by onPause after the player reset; onResume uses it to decide whether to reload and
	 * re-prepare.
	 */
	private boolean isPause = false;
	private Dialog asyncProgressDialog;
	long _timeRef = -1L;
	int _prevProgress = 0;

	/**
	 * Any message closes the async progress dialog if one exists; posted tasks such as
	 * stopPlayerTask run on their own and do not reach handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (asyncProgressDialog != null)
				asyncProgressDialog.dismiss();
		}
	};

	/**
	 * Initialize Instances
	 * 
	 * @param videoCrop
	 */
	public CtrlVideoCrop(ViewVideoCrop videoCrop) {
		// init reads views through viewVideoCrop, so the field must be assigned first.
		this.viewVideoCrop = videoCrop;
		init();
	}

	/**
	 * Method to allow access to UI Elements & Initialize the View
	 */
	private void init() {

		imgHeaderCrop = (ImageView) viewVideoCrop
				.findViewById(R.id.xml_common_header_imggetnoticed);
		btnCropVideo = (Button) viewVideoCrop
				.findViewById(R.id.xml_common_header_btnSave);
		btnCancel = (Button) viewVideoCrop
				.findViewById(R.id.xml_common_header_btnCancel);
		txt_header = (TextView) viewVideoCrop
				.findViewById(R.id.xml_popupconfirm_txt_header);
		txt_header
				.setText(viewVideoCrop.getResources().getString(
						R.string.xml_common_header_editvideo));
		CommonMethod.SetTypeface(viewVideoCrop, txt_header);
		CommonMethod.SetButtonfontTypeface(viewVideoCrop, btnCancel,
				btnCropVideo);
		btnPlayPuase = (ImageButton) viewVideoCrop
				.findViewById(R.id.xml_videocrop_imgBtnPlayPause);
		// The launching intent must carry "video_path"; with the extra missing, new File(null)
		// throws NullPointerException.
		String videoPath = viewVideoCrop.getIntent().getStringExtra(
				"video_path");

		recordingFile = new File(videoPath);

		videoView = (VideoView) viewVideoCrop
				.findViewById(R.id.xml_videocrop_surfaceview);
		surfaceHolder = videoView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers were required for MediaPlayer output on older platforms; later platforms
		// choose the type on their own.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		linearTrimLayout = (LinearLayout) viewVideoCrop
				.findViewById(R.id.xml_seekbar_dialog_linearlayout);
		linearFrameImages = (LinearLayout) viewVideoCrop
				.findViewById(R.id.xml_videocrop_linear_Frames);
		imgVideoFrameView = (ImageView) viewVideoCrop
				.findViewById(R.id.xml_videocrop_frameview);

		// The thumbnail covers the video area until the first play, when onClick hides it.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
				recordingFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
		imgVideoFrameView.setImageBitmap(thumb);

		txt_header.setVisibility(View.VISIBLE);
		btnCropVideo.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		imgHeaderCrop.setVisibility(View.GONE);

		btnPlayPuase.setOnClickListener(this);
		btnCropVideo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// This only sets the data source; preparing waits for surfaceCreated because the player
		// needs a display surface.
		loadVideo(videoView, recordingFile.getAbsolutePath());
	}

	/**
	 * Method to Initialize media player & add Event Listener to Media player
	 * 
	 * @param videoView
	 * @param strVideoPath
	 */
	private void loadVideo(VideoView videoView, String strVideoPath) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setLooping(false);
		mediaPlayer.setScreenOnWhilePlaying(true);
		try {
			// The data source is always recordingFile's path. Any of the three failures logs the
			// message and finishes the activity.
			mediaPlayer.setDataSource(recordingFile.getAbsolutePath());
		} catch (IllegalArgumentException e) {
			Log.v("VideoEditing", e.getMessage());
			viewVideoCrop.finish();
		} catch (IllegalStateException e) {
			Log.v("VideoEditing", e.getMessage());
			viewVideoCrop.finish();
		} catch (IOException e) {
			Log.v("VideoEditing", e.getMessage());
			viewVideoCrop.finish();
		}
	}

	@SuppressWarnings("unchecked")
	private void addViewRangeSeekbar(LinearLayout linearLayout, int duration) {
		Log.d("tag", "Duration is" + duration);
		// The range spans 0..duration in ms and starts fully selected, which matches the values
		// onPrepared puts in selectionLength and cropEnd.
		seekBar = new RangeSeekBar<Integer>(0, duration, viewVideoCrop);
		seekBar.setSelectedMinValue(0);
		seekBar.setSelectedMaxValue(duration);
		Log.d("tag", "Crop End" + cropEnd);

		linearLayout.addView(seekBar);
		// Each change seeks the preview to the new start and recomputes both forms of the range.
		// For example, min 65000 and max 3725000 give cropStart "00:01:05", cropEnd "01:02:05",
		// selectionLength 3660000 and selectionStart 65000.
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				seekTo(minValue);
				inVideoMinValue = minValue;
				cropStart = getTimeString(minValue);
				cropEnd = getTimeString(maxValue);
				// For a range of 2000..7000 ms, selectionLength is 5000 and selectionStart 2000.
				selectionLength = maxValue - minValue;
				selectionStart = minValue;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; init registers this listener for the
		// play/pause, save and cancel buttons.
		switch (v.getId()) {
		case R.id.xml_videocrop_imgBtnPlayPause:
			// Pausing keeps the position. Playing goes through start(), which jumps back to
			// selectionStart and plays only the selected range.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				btnPlayPuase.setImageDrawable(viewVideoCrop.getResources()
						.getDrawable(android.R.drawable.ic_media_play));
			} else {
				btnPlayPuase.setImageDrawable(viewVideoCrop.getResources()
						.getDrawable(android.R.drawable.ic_media_pause));
				imgVideoFrameView.setVisibility(View.GONE);
				
				start();
			}
			break;

		// Cancel returns RESULT_CANCELED with Mode false and the untouched source path.
		case R.id.xml_common_header_btnCancel:
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoCrop.setResult(Activity.RESULT_CANCELED, returnIntent);
			viewVideoCrop.finish();
			break;
		case R.id.xml_common_header_btnSave:
			// Playback is paused before any popup is shown.
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
			// Two checks reject a range. Equal strings mean the range falls within one whole
			// second: 2000..2900 gives "00:00:02" twice. The length check also catches a range
			// that crosses a second boundary, such as 2900..3100, whose strings differ but whose
			// selectionLength is 200.
			if (cropStart.equalsIgnoreCase(cropEnd)) {
				CommonMethod.showPopupValidation(viewVideoCrop,
						"Invalid video length.");
			} else if(selectionLength < 1000)
			{
				CommonMethod.showPopupValidation(viewVideoCrop,
						"Invalid video length.");
			}
			else {
				showPopupSaveCroppingVideo();
			}
			break;
		}
	}

	/**
	 * Formats a time in milliseconds as HH:mm:ss.
	 * 
	 * @param millis
	 * @return
	 */
	private String getTimeString(long millis) {
		// Hours come from integer division by 3600000 ms, minutes from the remainder within the
		// hour, and seconds from the remainder within the minute. Leftover milliseconds are
		// dropped, so 3725999 becomes "01:02:05". %02d sets only a minimum width, so 100 or more
		// hours prints three digits.
		StringBuffer buf = new StringBuffer();

		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		buf.append(String.format("%02d", hours)).append(":")
				.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * Code to Process video cropping
	 * 
	 * @param saveVideofile
	 */
	private void processVideoCropping(File saveVideofile) {
		Log.d("tag", "Crop End" + cropEnd);

		// The duration stays 0 when the player has been released or reports 0, so the whole-video
		// comparison below then expects cropEnd "00:00:00".
		int videoDuration = 0;
		if (mediaPlayer != null) {
			if (mediaPlayer.getDuration() != 0) {
				videoDuration = mediaPlayer.getDuration();
			}
		}
		// No job is queued when the range covers the whole video (end equals the formatted
		// duration, start is "00:00:00" or "0") and the source path's parent contains the app
		// video folder name. The popup then finishes the screen with RESULT_OK.
		if (getTimeString(videoDuration).equalsIgnoreCase(cropEnd)
				&& (cropStart.equalsIgnoreCase("00:00:00") || cropStart
						.equalsIgnoreCase("0"))
				&& recordingFile.getParent().contains(
						CommonVariable.DRAMENEX_VIDEO_FOLDER)) {
			showPopupValidation(
					viewVideoCrop,
					"\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",
					recordingFile,0);
		} else {

			// -ss and -to receive the HH:mm:ss strings from the seek bar, so the cut is whole
			// seconds.
			String[] ffmpegCommand = new String[] { "ffmpeg", "-y", "-i",
					recordingFile.getAbsolutePath(), "-strict", "experimental",
					"-b:v", "15496k", "-vcodec", "mpeg4", "-ab", "48000",
					"-ac", "2", "-ar", "22050", "-ss", cropStart,
					"-to", cropEnd, "-r", "16",
					saveVideofile.getAbsolutePath() };
			// Joins the arguments with commas, leaving a trailing comma, and passes that text to
			// CommonMethod.SaveFileText.
			String strCommand = "";
			for (String str : ffmpegCommand)
				strCommand += str + ",";

			CommonMethod.SaveFileText(strCommand);

			// Both callers pass saveSdCardFile as saveVideofile, so the command's output and
			// saveFileName name the same file.
			ModelVideoProcessing model = new ModelVideoProcessing();
			model.ffmpegCommand = ffmpegCommand;
			model.fileName = recordingFile.getAbsolutePath();
			model.saveFileName = saveSdCardFile.getAbsolutePath();
			model.isEditMode = isEditMode;
			
			// The list is a static field of the service class. When isRunning is already true, no
			// new start is issued and the task simply stays in the shared list.
			VideoProcessingService.aryLst.add(model);
			Log.i("Resarch", "Task Added: " + VideoProcessingService.aryLst.size());
			if (!VideoProcessingService.isRunning) {
				Intent intent = new Intent(viewVideoCrop,
						VideoProcessingService.class);

				viewVideoCrop.startService(intent);
			}
			
			// The popup passes recordingFile, so the returned video_path is the source path, not
			// the cropped output, together with RESULT_OK.
			showPopupValidation(
					viewVideoCrop,
					"\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",
					recordingFile,0);
		}
	}

	/**
	 * Extracts preview frames from the video into the image folder
	 * 
	 * @param saveVideofile
	 */
	private void processVideoFrameGet(File saveVideofile) {

		/** Delete Old Image Frames **/
		File imageDir = new File(
				CommonVariable.DRAMENEX_IMAGE_FOLDER);
		// Clearing and recreating the folder leaves only this video's frames for
		// addingImagesInGallery to read.
		if (imageDir.exists()) {
			CommonMethod.deleteDirectory(imageDir);
		}
		CommonMethod.createFolder(CommonVariable.DRAMENEX_IMAGE_FOLDER
				);
		int fps = 1;
		// Short clips get more frames per second. A 5000 ms clip at 20 fps yields about 100
		// images, while a 60000 ms clip at 1 fps yields about 60.
		if (mediaPlayer.getDuration() < 9000) {
			fps = 20;
		}
		
		String[] ffmpegCommand = new String[] {
				"ffmpeg",
				"-i",
				recordingFile.getAbsolutePath(),
				"-strict",
				"experimental",
				"-f",
				"image2",
				"-vf",
				"fps=fps="+fps,
				"-s","120*120",
				"-ab",
				"48000",
				"-ac",
				"2",
				"-ar",
				"22050",
				CommonVariable.DRAMENEX_IMAGE_FOLDER + File.separator
						+ "image_%3d.png" };
		String strCommand = "";
		for (String str : ffmpegCommand)
			strCommand += str + ",";

		CommonMethod.SaveFileText(strCommand);

		// Runs on a background thread. The command is given through the constructor, not through
		// execute's arguments.
		FrameExtractionTask vkRun = new FrameExtractionTask(viewVideoCrop,
				ffmpegCommand);

		vkRun.execute();
	}

	/*
	 * Runs an ffmpeg command in the background while a progress dialog is shown
	 */
	public class FrameExtractionTask extends AsyncTask<String, Integer, Integer> {
		private TextView txtProgessMessage;
		private TextView txtProgessMessage2;
		Activity _act;
		String[] ffmpegCommand;

		public FrameExtractionTask(Activity act, String[] command) {
			this._act = act;
			this.ffmpegCommand = command;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work: a full-screen, untitled,
			// transparent dialog with an animated image, which does not close on outside touches.
			mProgressDialog = new Dialog(viewVideoCrop);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mProgressDialog.getWindow().setLayout(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			mProgressDialog.setContentView(R.layout.kcs_progress_dialog);
			mProgressDialog.setCanceledOnTouchOutside(false);

			ImageView pBar = (ImageView) mProgressDialog
					.findViewById(R.id.dialogProgressBar);

			KcsProgressDialog.imageAnimation(viewVideoCrop, pBar);

			mProgressDialog.show();
			
		}

		@Override
		protected Integer doInBackground(String... paths) {

			// Removing the old log first means the status read in onPostExecute comes from this
			// run.
			CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_FOLDER
					+ "/vk.log");

			// A partial wake lock keeps the CPU running while ffmpeg works with the screen off;
			// the finally block releases it whether or not the run throws.
			PowerManager pm = (PowerManager) _act
					.getSystemService(Context.POWER_SERVICE);
			WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"VK_LOCK");
			wl.acquire();

			LoadJNI vk = new LoadJNI();
			try {

				// Runs in DRAMENEX_FOLDER, the same folder whose vk.log onPostExecute reads.
				vk.run(ffmpegCommand, CommonVariable.DRAMENEX_FOLDER,
						viewVideoCrop);

			} catch (Throwable e) {
				// Catching Throwable also covers native Errors. A leftover temporary crop file
				// with the fixed name is deleted so it is not mistaken for a result.
				Log.e("VideoEditing", "vk run exeption.", e);
				if (saveSdCardFile != null && saveSdCardFile.exists()
						&& saveSdCardFile.getName().equalsIgnoreCase(
								"getnoticedtempvideo.mp4")) {
					CommonMethod
							.deleteFileUtil(saveSdCardFile.getAbsolutePath());
				}
			} finally {
				if (wl.isHeld())
					wl.release();
			}

			// The value is passed to super.onPostExecute only; the outcome is decided from the
			// log.
			return 0;
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The dialog is dismissed and the reference cleared before any popup, so onDestroy
			// finds nothing left to dismiss.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// Only the exact text "Transcoding Status: Failed" counts as failure; any other status
			// fills the frame strip.
			final String status = CommonMethod.getReturnCodeFromLog(
					CommonVariable.DRAMENEX_FOLDER + "/vk.log");
			// onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
			// immediately.
			viewVideoCrop.runOnUiThread(new Runnable() {
				public void run() {

					if (status.equals("Transcoding Status: Failed")) {

						// Result 1 makes the popup finish the screen with RESULT_CANCELED.
						showPopupValidation(
								viewVideoCrop,
								"Invalid video format , Delete this video and recapture.",
								recordingFile,1);

					} else {
						addingImagesInGallery(linearFrameImages);
						cropStart = "0";
					}
				}
			});

		}

	}

	/**
	 * Code to Show popup for Save Video
	 */
	public void showPopupSaveCroppingVideo() {
		// The user is asked for a name when the source's parent is not exactly the app video
		// folder (ignoring case) or the file is Untitled.mp4. Otherwise the crop goes straight to
		// the fixed temporary file with isEditMode true.
		isSaveProgressStart = true;
		isEditMode = false;
		if (!recordingFile.getParent().equalsIgnoreCase(
				CommonVariable.DRAMENEX_VIDEO_FOLDER) || recordingFile.getName().equalsIgnoreCase("Untitled.mp4"))
		{
			isEditMode = false;
			dialogSave = new Dialog(viewVideoCrop);
			dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSave.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialogSave.setContentView(R.layout.xml_popup_savevideo);
			dialogSave.setCancelable(false);
			dialogSave.setCanceledOnTouchOutside(false);
			final Button btnSaveOk = (Button) dialogSave
					.findViewById(R.id.xml_popupsavevideo_btnOk);
			final Button btnSaveCancel = (Button) dialogSave
					.findViewById(R.id.xml_popupsavevideo_btnCancel);
			TextView txtMessage = (TextView) dialogSave
					.findViewById(R.id.xml_popupsavevideo_txtMessage);
			txtMessage.setText("Please enter Video name");
			final EditText editVideoName = (EditText) dialogSave
					.findViewById(R.id.xml_popupsavevideo_editVideoname);

			CommonMethod.SetTypeface(viewVideoCrop, txtMessage, editVideoName);
			CommonMethod.SetButtonfontTypeface(viewVideoCrop, btnSaveOk,
					btnSaveCancel);

			CommonMethod.editTextSpaceingFilter(editVideoName);
			btnSaveCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogSave.dismiss();
				}
			});

			btnSaveOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before the name is checked, so after a rejection the user
					// must press save again to reopen it.
					dialogSave.dismiss();
					String strNewVideoName = editVideoName.getText().toString()
							.trim();
					// Rejects a blank name after trimming and any name whose .mp4 already exists
					// in the video folder, since ffmpeg's -y would overwrite it.
					if (strNewVideoName.length() <= 0) {
						editVideoName.setText("");
						CommonMethod.showPopupValidation(viewVideoCrop,
								"Please enter Video name");
					} else if (new File(
							CommonVariable.DRAMENEX_VIDEO_FOLDER
									+ "/"
									+ strNewVideoName
									+ ".mp4").exists()) {
						CommonMethod
								.showPopupValidation(viewVideoCrop,
										"Video name already exists. Please try again.");
					} else {
						saveSdCardFile = new File(
								CommonVariable.DRAMENEX_VIDEO_FOLDER
										+ "/"
										+ strNewVideoName + ".mp4");
						try {
							// Pauses the UI thread for one second before the job is queued.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						processVideoCropping(saveSdCardFile);
					}
				}
			});
			// After the first layout pass, OK takes Cancel's measured size and gravity. The
			// listener removes itself first, so this runs once.
			final ViewTreeObserver vto = btnSaveCancel.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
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

		} else {
			// Editing a saved video: crop into a temporary file
			CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
			saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER
					+ File.separator + "getnoticedtempvideo.mp4");
			isEditMode = true;
			processVideoCropping(saveSdCardFile);
		}


	}

	/**
	 * When the embedded Surface has been created, it is passed to the media
	 * player. Since the call to prepareAsync() is asynchronous, it will return
	 * immediately, and not wait for the preparation to complete
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// The display is attached before preparing so decoded frames reach this surface.
			mediaPlayer.setDisplay(surfaceHolder);
			try {
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Log.v("VideoEditing", "IllegalStateException " + e.getMessage());
				viewVideoCrop.finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * The surface can no longer be used, so the player is stopped and
	 * released.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// The player is released and the field set to null. onPause, onResume, stopPlayerTask and
		// processVideoCropping check for null and skip the player afterwards.
		if (mediaPlayer != null) {

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// Restores the play icon when playback reaches the end of the file.
		btnPlayPuase.setImageDrawable(viewVideoCrop.getResources().getDrawable(
				android.R.drawable.ic_media_play));
	}

	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		switch (whatError) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("VideoEditing", "Media Error, Server Died " + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("VideoEditing", "Media Error, Error Unknown " + extra);
			break;
		}
		// Returning false tells MediaPlayer the error was not handled, which leads it to call
		// onCompletion and reset the icon.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		// Logs a few known info codes; all other codes are ignored.
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.v("VideoEditing", "Media Info, Media Info Bad Interleaving "
					+ extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.v("VideoEditing", "Media Info, Media Info Not Seekable " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.v("VideoEditing", "Media Info, Media Info Unknown " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.v("VideoEditing", "MediaInfo, Media Info Video Track Lagging "
					+ extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.v("VideoEditing", "MediaInfo, Media Info Metadata Update "
					+ extra);
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		// Prepared again after onPause: the frames and the seek bar are already there
		if (seekBar != null) {
			return;
		}
		// The extraction task is started before the seek bar exists, but its onPostExecute, which
		// reads seekBar's sizes, runs on the UI thread only after this method returns.
		processVideoFrameGet(recordingFile);
		// An untouched seek bar means the whole video: the length is the full duration, cropEnd is
		// its formatted value, and selectionStart stays 0.
		selectionLength = mediaPlayer.getDuration();
		cropEnd = getTimeString(selectionLength);
		addViewRangeSeekbar(linearTrimLayout, mediaPlayer.getDuration());
		// The size may not be known yet here; onVideoSizeChanged calls this again with the
		// reported size.
		updateVideoLayout();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// A start-then-pause pair while paused refreshes the picture at the new position without
		// leaving the player playing.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			mediaPlayer.pause();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		updateVideoLayout();
	}

	/**
	 * This would set video player size depending on Device screen sizes.
	 */
	private void updateVideoLayout() {
		Display mDisplay = viewVideoCrop.getWindowManager()
				.getDefaultDisplay();
		int dw = mDisplay.getWidth();
		int dh = mDisplay.getHeight();
		ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		// The smaller of the two ratios fits the video inside the display and keeps its aspect.
		// With a 1080x1920 display and 640x480 video, the ratios are 1.6875 and 4.0, giving
		// 1080x810.
		ratioWidth = (float) dw / videoWidth;
		ratioHeight = (float) dh / videoHeight;
		if (ratioWidth < ratioHeight) {
			scaleFactor = ratioWidth;
		} else {
			scaleFactor = ratioHeight;
		}
		lp.width = (int) (videoWidth * scaleFactor);
		lp.height = (int) (videoHeight * scaleFactor);
		videoView.setLayoutParams(lp);
		// The thumbnail shares the same params object, so it takes the same size and covers the
		// video area exactly.
		imgVideoFrameView.setLayoutParams(lp);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Fixed answers for MediaController: pausing and seeking in both directions are always
	 * reported as allowed, and the buffer percentage as 0.
	 */
	@Override
	public boolean canPause() {

		return true;
	}

	@Override
	public boolean canSeekBackward() {

		return true;
	}

	@Override
	public boolean canSeekForward() {

		return true;
	}

	@Override
	public int getBufferPercentage() {

		return 0;
	}

	/**
	 * These delegate straight to mediaPlayer; seekTo is also how the range listener moves the
	 * preview.
	 */
	@Override
	public int getCurrentPosition() {

		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {

		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {

		return mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

	}

	@Override
	public void seekTo(int pos) {

		mediaPlayer.seekTo(pos);
	}

	/**
	 * Playback always begins at the selection start and is paused after selectionLength ms, so
	 * only the selected range plays; with 2000..7000 it seeks to 2000 and pauses after 5000 ms.
	 */
	@Override
	public void start() {
		mediaPlayer.seekTo(selectionStart);
		mediaPlayer.start();
		// A stop task of an earlier play is dropped first
		handler.removeCallbacks(stopPlayerTask);
		handler.postDelayed(stopPlayerTask, selectionLength);
	}

	protected void onPause() {
		// onResume gives the reset player its data source again and prepares it
		if (mediaPlayer != null) {
			isPause = true;
			mediaPlayer.reset();
		}
	}

	public void onStop() {
	}

	@Override
	public int getAudioSessionId() {

		return 0;
	}

	/**
	 * start() posts this with a selectionLength delay. It checks for null because the surface may
	 * have been destroyed in the meantime, and it always restores the play icon.
	 */
	Runnable stopPlayerTask = new Runnable() {
		public void run() {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			btnPlayPuase.setImageDrawable(viewVideoCrop.getResources()
					.getDrawable(android.R.drawable.ic_media_play));
		}
	};

	public void onResume() {
		// When storage is not writable, RESULT_OK with Mode false is set and a popup is shown; the
		// screen is not finished here.
		if (!CommonMethod.isExternalStorageWritable()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoCrop.setResult(Activity.RESULT_OK, returnIntent);
			CommonMethod.showPopupStorageNotAvailable(viewVideoCrop);
		}
		// onPause left the player reset to idle, so it needs its data source again. surfaceCreated
		// then prepares it, and onPrepared returns early because seekBar is set.
		if (isPause && mediaPlayer != null) {
			isPause = false;
			try {
				mediaPlayer.setDataSource(recordingFile.getAbsolutePath());
			} catch (IOException e) {
				Log.v("VideoEditing", e.getMessage());
				viewVideoCrop.finish();
			}
			surfaceCreated(surfaceHolder);
		}
	}


	/*
	 * Single Button Ok Popup
	 */
	public static void showPopupValidation(final Activity _act,
			String strMessage, final File saveSdCardFile, final int result) {
		final Dialog validationdialog = new Dialog(_act,
				R.style.DialogSlideAnim);

		validationdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		validationdialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		validationdialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		validationdialog.setContentView(R.layout.xml_popup_validation);
		validationdialog.setCanceledOnTouchOutside(false);
		TextView txtMessage = (TextView) validationdialog
				.findViewById(R.id.xml_popupvalidation_txtMessage);
		TextView txtTitle = (TextView) validationdialog
				.findViewById(R.id.xml_popupvalidation_txtTitle);
		txtMessage.setText(strMessage);
		Button btnOk = (Button) validationdialog
				.findViewById(R.id.xml_popupvalidation_btnOk);
		CommonMethod.SetTypeface(_act, txtTitle, txtMessage);
		CommonMethod.SetButtonfontTypeface(_act, btnOk);
		btnOk.setText(_act.getResources().getString(R.string.continuestr));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validationdialog.dismiss();
				isSaveProgressStart = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);
				returnIntent.putExtra("video_path",
						saveSdCardFile.getAbsolutePath());
				if(result==0)
				{
				_act.setResult(Activity.RESULT_OK, returnIntent);
				}else{
					_act.setResult(Activity.RESULT_CANCELED, returnIntent);	
				}
				_act.finish();
			}
		});
		validationdialog.show();
	}
	
	public void onBackPressed() {
	}

	/**
	 * Relaunches this screen for the same video with REQUEST_VIDEO_CROPPING, sets the same intent
	 * as this instance's result, and finishes the current instance.
	 */
	public void onRestart() {
		isPause = false;
		Intent intentOverlay = new Intent(viewVideoCrop, ViewVideoCrop.class);
		intentOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
		intentOverlay.putExtra("Mode", true);
		viewVideoCrop.setResult(Activity.RESULT_OK, intentOverlay);
		viewVideoCrop.startActivityForResult(intentOverlay, REQUEST_VIDEO_CROPPING);
		viewVideoCrop.finish();
	}

	/**
	 * The folder listing is sorted by name before frames are picked.
	 */
	private ArrayList<Bitmap> addingImagesInGallery(LinearLayout linear_layout) {
		ArrayList<Bitmap> list = null;
		LayoutInflater linf;
		try {
			linf = (LayoutInflater) viewVideoCrop
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ArrayList<File> listSdcard = new ArrayList<File>();
			list = new ArrayList<Bitmap>();
			File[] sdDirFiles = new File(CommonVariable.DRAMENEX_IMAGE_FOLDER)
					.listFiles();
			// image_001.png, image_002.png, ... in frame order
			Arrays.sort(sdDirFiles);
			for (File singleFile : sdDirFiles) {
				// Adding Images in Lists
				listSdcard.add(singleFile);
			}
			// At most 10 frames are shown, picked evenly. With modulo = max(1, n/9) and n = 100,
			// modulo is 11 and indexes 0, 11, ..., 99 give 10 frames. With n = 5, modulo is 1 and
			// all 5 are shown.
			int maxDisplayFrame = 9;
			if (listSdcard.size() < maxDisplayFrame) {
				maxDisplayFrame = listSdcard.size();
			}
			int modulo = Math.max(1, listSdcard.size() / 9);
			// The strip is as wide as the seek bar's track and is indented by the thumb width plus
			// padding, so the frames line up with the track.
			linear_layout.getLayoutParams().width = seekBar.wholeDistance;
			linear_layout
					.setPadding(
							(int) (seekBar.thumbImage.getWidth() + seekBar.padding),
							0, 0, 0);

			int count = 0;

			for (int i = 0; i < listSdcard.size(); i++) {
				if (i % modulo == 0) {
					View v = linf.inflate(R.layout.videocropimageview, null);
					ImageView frameImage = (ImageView) v
							.findViewById(R.id.image_view_comic);

					// Fit Image in Imageview
					frameImage.getLayoutParams().width = (getDeviceWidth(viewVideoCrop) - (int) (seekBar.thumbImage
							.getWidth() + seekBar.padding) * 2)
							/ (maxDisplayFrame + 1);

					frameImage.getLayoutParams().height = seekBar.thumbImage
							.getHeight();

					// Frames of files whose path contains "dramenex/videos/" are turned 90
					// degrees. The 1 ms animation with fillAfter keeps them turned.
					if (recordingFile.getAbsoluteFile().toString()
							.contains("dramenex/videos/")) {
						RotateAnimation rotateAnimation = new RotateAnimation(
								0.0f, 90.0f, RotateAnimation.RELATIVE_TO_SELF,
								0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						LinearInterpolator lin = new LinearInterpolator();
						rotateAnimation.setInterpolator(lin);
						rotateAnimation.setDuration(1);
						rotateAnimation.setFillAfter(true);
						frameImage.startAnimation(rotateAnimation);
					}
					frameImage.setScaleType(ImageView.ScaleType.FIT_XY);

					// Set Image
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;

					Bitmap bitmap = BitmapFactory.decodeFile(listSdcard.get(i)
							.getAbsolutePath(), options);
					frameImage.setImageBitmap(bitmap);

					list.add(bitmap);
					linear_layout.addView(v);
					count++;
				}
				if (count >= 10)
					break;
			}
		} catch (Exception oe) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer = null;
				isSaveProgressStart = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);
				returnIntent.putExtra("video_path",
						recordingFile.getAbsolutePath());
				viewVideoCrop.setResult(Activity.RESULT_OK, returnIntent);
				viewVideoCrop.finish();
			}
			list = null;
		}
		return list;
	}

	@SuppressLint("NewApi")
	public int getDeviceWidth(Activity act) {
		int deviceWidth;
		Point size = new Point();
		WindowManager w = act.getWindowManager();

		// The newer branch uses Display.getSize, the older one the deprecated getWidth; the
		// annotation silences the lint API-level check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			w.getDefaultDisplay().getSize(size);
			deviceWidth = size.x;
		} else {
			Display d = w.getDefaultDisplay();
			deviceWidth = d.getWidth();
		}
		return deviceWidth;
	}

	public void onDestroy() {
		// Drops the reference without calling release; surfaceDestroyed releases the player when
		// the surface goes away first.
		if (mediaPlayer != null)
			mediaPlayer = null;
		// A dialog still showing at destruction is dismissed so its window is not leaked.
		if (mProgressDialog != null)
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
	}
}
