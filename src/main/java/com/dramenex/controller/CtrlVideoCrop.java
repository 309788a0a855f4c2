/*
 * Runs a video trim screen: init reads the video path from the launching intent, and loadVideo
 * gives it to a MediaPlayer that draws on the VideoView's surface. When the surface exists,
 * surfaceCreated prepares the player. The first onPrepared then starts ffmpeg frame extraction,
 * selects the whole video and adds a RangeSeekBar whose thumbs write cropStart, cropEnd,
 * selectionStart and selectionLength. Play and save both read those fields: start plays only the
 * selection, and save queues an ffmpeg trim command on VideoProcessingService and reports back
 * through showPopupValidation, which sets the activity result and finishes. onPause and onResume
 * work as a pair, one resetting the player and the other reloading it.
 */
package com.dramenex.controller;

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
import android.provider.MediaStore.Video.Thumbnails;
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
import com.dramenex.model.ModelVideoProcessing;
import com.dramenex.service.VideoProcessingService;
import com.dramenex.view.ViewVideoCrop;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance is the listener for its own MediaPlayer, the VideoView's surface and all three
 * buttons, so every callback runs against the same shared fields below.
 */
public class CtrlVideoCrop implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, MediaController.MediaPlayerControl,
		android.view.View.OnClickListener {

	/**
	 * Container that receives the RangeSeekBar built in onPrepared.
	 */
	private LinearLayout linearTrimLayout;
	/**
	 * Created in loadVideo and set to null by surfaceDestroyed, onDestroy and the failure path of
	 * addingImagesInGallery; stopPlayerTask, processVideoCropping and onResume test for null
	 * before using it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Only its surface holder and layout size are used; playback goes through mediaPlayer, not the
	 * VideoView's own player.
	 */
	private VideoView videoView;
	private SurfaceHolder surfaceHolder;
	private Button btnCropVideo, btnCancel;
	private MediaController mediaController;
	
	/**
	 * The icon switches between the platform play and pause drawables; onCompletion and
	 * stopPlayerTask set it back to play.
	 */
	private ImageButton btnPlayPuase;

	// Video frame display Layout
	private LinearLayout linearFrameImages;

	// This is for frame images View
	private ImageView imgVideoFrameView;
 
	// Header text view
	private TextView txt_header;
	/**
	 * Hidden by init, so the header shows the title text and the two buttons instead.
	 */
	private ImageView imgHeaderCrop;

	// Video Orginal Values
	private int videoWidth;
	/**
	 * Set only by onVideoSizeChanged; updateVideoLayout scales both sides by one factor from these
	 * values.
	 */
	private int videoHeight;
	private int inVideoMinValue = 0;

	// Video Crop start and End time 00:00:00
	private String cropStart = "00:00:00";
	/**
	 * HH:mm:ss strings that are passed straight to ffmpeg as -ss and -to. They are also compared
	 * as strings, both to reject an empty range and to spot an untouched whole-video selection.
	 */
	private String cropEnd = "00:00:00";

	/**
	 * Stays null until the first onPrepared; onPrepared reads a non-null value as proof that
	 * frames and seek bar are already set up.
	 */
	private RangeSeekBar<Integer> seekBar;
	
	/**
	 * Milliseconds; onPrepared sets the full duration, and start uses it as the delay before
	 * stopPlayerTask.
	 */
	public int selectionLength = 0;
	public int selectionStart = 0;

	/**
	 * Request code used when onRestart launches the crop screen again.
	 */
	public final static int REQUEST_VIDEO_CROPPING = 12;

	/**
	 * True only when the source already lives in the app's video folder and is written to the
	 * fixed temp file; it is copied into the queued ModelVideoProcessing.
	 */
	private boolean isEditMode = false;
	
	/**
	 * The result that showPopupValidation reports as Activity.RESULT_OK; any other value reports
	 * RESULT_CANCELED.
	 */
	private static final int RESULT_SUCCESS = 0;
	/**
	 * Created by FrameExtractionTask.onPreExecute and dismissed by onPostExecute, onCancelled or
	 * onDestroy.
	 */
	private Dialog mProgressDialog;
	
	TextView txtProgressView;

	ProgressBar progressBar;
	
	/**
	 * Name prompt shown for videos that are not edited in place.
	 */
	private Dialog dialogSave;

	/**
	 * Set by onPause only when a player exists, so onResume reloads the data source only after a
	 * real reset.
	 */
	private boolean isPause = false;
	
	private File saveFile;
	
	/**
	 * Output file of the trim; doInBackground also checks it after a failed ffmpeg run to remove
	 * the temp file.
	 */
	private File saveSdCardFile;
	
	private Dialog asyncProgressDialog = null;
	
	/**
	 * Static, so there is one value for the whole class and each new controller's init overwrites
	 * it.
	 */
	private static File recordingFile;
	
	Activity _act;
	
	/**
	 * Set when a save starts and cleared when the OK button of showPopupValidation is tapped or
	 * when frame loading fails.
	 */
	static boolean isSaveProgressStart = false;
	
	//Manage Frames
	float scaleFactor,ratioWidth,ratioHeight;
	
	/**
	 * The hosting activity; every view lookup, dialog, result and finish goes through it.
	 */
	ViewVideoCrop viewVideoCrop;
	
	/**
	 * init runs at once and looks up views, so the activity must already have its content view
	 * set.
	 */
	public CtrlVideoCrop(ViewVideoCrop view) {
		
		viewVideoCrop = view;
		
		init();
	
	}
	
	/**
	 * Wires the header and buttons, covers the video with its first thumbnail until play is
	 * tapped, and registers for surface callbacks. The player created by loadVideo at the end
	 * already exists when surfaceCreated later runs on the main thread.
	 */
	private void init() {
		
		imgHeaderCrop = (ImageView) viewVideoCrop.findViewById(R.id.xml_common_header_imggetnoticed);
		btnCropVideo = (Button) viewVideoCrop.findViewById(R.id.xml_common_header_btnSave);
		btnCancel = (Button) viewVideoCrop.findViewById(R.id.xml_common_header_btnCancel);
		txt_header = (TextView) viewVideoCrop.findViewById(R.id.xml_popupconfirm_txt_header);
		
		txt_header.setText(viewVideoCrop.getResources().getString(R.string.xml_common_header_editvideo));
		
		CommonMethod.SetTypeface(viewVideoCrop, txt_header);
		CommonMethod.SetButtonfontTypeface(viewVideoCrop, btnCancel, btnCropVideo);
		
		btnPlayPuase = (ImageButton) viewVideoCrop.findViewById(R.id.xml_videocrop_imgBtnPlayPause);

		//Get Intent
		String videoPath = viewVideoCrop.getIntent().getStringExtra("video_path");
		
		// A missing "video_path" extra gives new File a null and throws NullPointerException.
		recordingFile = new File(videoPath);
		
		videoView = (VideoView) viewVideoCrop.findViewById(R.id.xml_videocrop_surfaceview);
		surfaceHolder = videoView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		
		linearTrimLayout = (LinearLayout) viewVideoCrop.findViewById(R.id.xml_seekbar_dialog_linearlayout);
		linearFrameImages = (LinearLayout) viewVideoCrop.findViewById(R.id.xml_videocrop_linear_Frames);

		imgVideoFrameView = (ImageView) viewVideoCrop.findViewById(R.id.xml_videocrop_frameview);

		//First image
		Bitmap image = ThumbnailUtils.createVideoThumbnail(recordingFile.getAbsolutePath(), Thumbnails.MINI_KIND);
		// ThumbnailUtils returns null when no frame can be read, which leaves the image view
		// empty.
		imgVideoFrameView.setImageBitmap(image);
		
		txt_header.setVisibility(View.VISIBLE);
		btnCropVideo.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		imgHeaderCrop.setVisibility(View.GONE);
		
		btnPlayPuase.setOnClickListener(this);

		btnCropVideo.setOnClickListener(this);

		btnCancel.setOnClickListener(this);

		loadVideo(videoView, recordingFile.getAbsolutePath());
	}

	/**
	 * Creates the player and sets its source but does not prepare it; preparing waits for
	 * surfaceCreated, because the player needs a display first. A bad source finishes the
	 * activity, and init still returns normally.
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

		// added for checking video URI
		try {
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

	/**
	 * The seek bar works in milliseconds over [0, duration] and starts with the whole range
	 * selected, matching the selectionLength set just before in onPrepared.
	 */
	private void addViewRangeSeekbar(LinearLayout linearLayout, int duration) {
		// **** range seek bar
		Log.d("tag", "Duration is"+ duration);
		seekBar = new RangeSeekBar<Integer>(0, duration, viewVideoCrop);
		seekBar.setSelectedMinValue(0);
		seekBar.setSelectedMaxValue(duration);
		Log.d("tag", "Crop End" + cropEnd);
		linearLayout.addView(seekBar);

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// get the min value
				seekTo(minValue);

				inVideoMinValue = minValue;

				// getTimeString drops milliseconds, so ffmpeg trims on whole seconds while
				// selectionLength stays exact: a left thumb at 2,500 ms gives "00:00:02".
				cropStart = getTimeString(minValue);
				cropEnd = getTimeString(maxValue);

				// start() seeks to selectionStart and stops after selectionLength milliseconds. For
				// example, thumbs at 2,000 and 7,500 ms play 5,500 ms.
				selectionLength = maxValue - minValue;
				selectionStart = minValue;
			}
		});
	}

	@Override
	public void onClick(View v) {

		Intent returnIntent;

		switch (v.getId()) {
		// Cancel returns RESULT_CANCELED, with Mode false and the unchanged source path.
		case R.id.xml_common_header_btnCancel:
			returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path",	recordingFile.getAbsolutePath());
			viewVideoCrop.setResult(Activity.RESULT_CANCELED, returnIntent); 
			viewVideoCrop.finish();
 
			break;
			
		case R.id.xml_common_header_btnSave:
			
			// Pausing first keeps playback from running behind the save dialogs.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			
			// Start and end of the selected range must differ
			if(cropStart.equalsIgnoreCase(cropEnd))
			{
				// Thumbs at 3,000 and 3,900 ms both format to "00:00:03" and stop here. Thumbs at
				// 1,200 and 2,100 ms pass this test but fail the next one, since 900 ms is under
				// 1,000.
				CommonMethod.showPopupValidation(viewVideoCrop, "Invalid video length.");
				
				break;
			}
			// Selections shorter than one second are not trimmed
			if(selectionLength < 1000)
			{
				CommonMethod.showPopupValidation(viewVideoCrop, "Invalid video length.");
			}
			else {


				showPopupSaveCroppingVideo();
			}		
			break;
			
		case R.id.xml_videocrop_imgBtnPlayPause:
		
			// Play always restarts from the left thumb through start(), rather than resuming where
			// it paused, and it hides the cover thumbnail the first time.
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				
				btnPlayPuase.setImageDrawable(viewVideoCrop.getResources().getDrawable(android.R.drawable.ic_media_play));
			}
			else
			{
				btnPlayPuase.setImageDrawable(viewVideoCrop.getResources().getDrawable(android.R.drawable.ic_media_pause));
				
				imgVideoFrameView.setVisibility(View.GONE);
				start();
			}
			break;
		}

	}

	// convert from milliseconds to HH:mm:ss format
	private String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();

		// Hours are not wrapped at 24. Example: 3,725,000 ms gives 1 hour, 2 minutes (125,000 /
		// 60,000) and 5 seconds, so the result is "01:02:05".
		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		buf.append(String.format("%02d", hours)).append(":")
				.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * The saveVideofile argument becomes the ffmpeg output, while the queued model records
	 * saveSdCardFile; both callers pass saveSdCardFile. Either branch ends in the same success
	 * popup, which returns the source path.
	 */
	private void processVideoCropping(File saveVideofile) 
	{
		Log.d("tag", "Crop End" + cropEnd);
		
		// Stays 0 when the player is gone, so the formatted duration is "00:00:00" and the
		// whole-video shortcut cannot match a real end time.
		int videoDuration = 0;
		// Time in 00:00:00 String format
		if(mediaPlayer != null) {
			
			if(mediaPlayer.getDuration()!=0) {
				videoDuration = mediaPlayer.getDuration();			
			}  
		}
		
		// Example: for a 65,400 ms video left untouched, cropEnd is "00:01:05", which equals the
		// formatted duration. cropStart is "00:00:00", or "0" after frame extraction succeeded. If
		// the file also sits under the app's video folder, no ffmpeg job is queued.
		if(getTimeString(videoDuration).equalsIgnoreCase(cropEnd)&&
				(cropStart.equalsIgnoreCase("00:00:00")||cropStart.equalsIgnoreCase("0"))&&
				recordingFile.getParent().contains(CommonVariable.DRAMENEX_VIDEO_FOLDER)
				)
		{
			// Whole video of the app folder selected, nothing to trim
			showPopupValidation(viewVideoCrop,"\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",recordingFile,RESULT_SUCCESS);
		
		}else
		{

			// -y lets ffmpeg overwrite the output, and the name prompt rejects existing names
			// before getting here. -ss and -to come after -i, so they apply to the output.
			String[] ffmpegCommand = {

					"ffmpeg",
					"-y", 
					"-i", 
					recordingFile.getAbsolutePath(),
					"-strict",
					"experimental",
					"-b:v",
					"15496k",
					"-vcodec",
					"mpeg4",
					"-ab",
					"48000",//overall audio bit rate
					"-ac", 
					"2",// number of audio channels
					"-ar", 
					"22050",//audio sampling frequencey by hertz(hz)
					"-ss",//set the start time offset
					cropStart,
					"-to",
					cropEnd,
					"-r",
					"16",//VIDEO Frame rate
					saveVideofile.getAbsolutePath()
			};

			// The comma-joined copy only goes to CommonMethod.SaveFileText; the array itself is
			// what gets queued.
			String strCommand="";
			
			for (String currentString : ffmpegCommand) {
				
				strCommand = strCommand + currentString + ",";

			}
			
			CommonMethod.SaveFileText(strCommand); 
			
			ModelVideoProcessing model = new ModelVideoProcessing();
			model.ffmpegCommand = ffmpegCommand;
			model.fileName = recordingFile.getAbsolutePath();
			model.saveFileName = saveSdCardFile.getAbsolutePath();
			model.isEditMode = isEditMode;
			
			// Jobs go on the service's static aryLst. A new start is issued only when isRunning is
			// false, so an already running service is not started again.
			VideoProcessingService.aryLst.add(model);

			Log.i("Resarch","Task Added: " + VideoProcessingService.aryLst.size());

			// starting in the service not started
			if(!VideoProcessingService.isRunning){

				Intent intent = new Intent(viewVideoCrop, VideoProcessingService.class);
				viewVideoCrop.startService(intent);
			}

			showPopupValidation(viewVideoCrop,"\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"",recordingFile,RESULT_SUCCESS);
		}
	}
	
	/**
	 * Extracts thumbnails of the source video into the app's image folder on a background task;
	 * the saveVideofile argument is not read.
	 */
	private void processVideoFrameGet(File saveVideofile) 	{
		 
		File imageDir = new File(CommonVariable.DRAMENEX_IMAGE_FOLDER);
		
		if (imageDir.exists()) {

			// The folder is emptied first so frames of an earlier video cannot mix into the sorted
			// list that addingImagesInGallery reads.
			CommonMethod.deleteDirectory(imageDir);
		}
		CommonMethod.createFolder(CommonVariable.DRAMENEX_IMAGE_FOLDER);

		int fpsValue = 1;				
	
		//Pics per seconds...it hepls to determine image count.
		//If video smaller than 9 sec no need to take 1pic/1 sec
		if(mediaPlayer.getDuration() < 9000) {

			// Example: a 6 s video gives about 120 frames at 20 per second, while a 60 s video
			// gives about 60 frames at 1 per second. Either way, addingImagesInGallery picks at
			// most 10 of them.
			fpsValue = 20;
		}		
		
			String[] ffmpegCommand = {
				"ffmpeg", 
				"-i", 
				recordingFile.getAbsolutePath(),//src File
				"-strict",
				"experimental",															
				"-f", 
				"image2",
				"-vf",
				"fps=fps="+fpsValue,
				"-s",
				"120*120",							
				"-ab" ,
				"48000", 
				"-ac", 
				"2",
				"-ar", 
				"22050",
				CommonVariable.DRAMENEX_IMAGE_FOLDER + File.separator+ "image_%3d.png",
		};
		
		String strCommand="";
		
		for (String currentString : ffmpegCommand) {
			
			strCommand = strCommand + currentString + ",";

		}
		
		CommonMethod.SaveFileText(strCommand);
		
		// onPrepared adds the seek bar right after this returns; onPostExecute runs later on the
		// main thread, so addingImagesInGallery finds seekBar already set.
		new FrameExtractionTask(viewVideoCrop, ffmpegCommand).execute();
	}

	/**
	 * Videos that already sit directly in the app's video folder, other than Untitled.mp4, are
	 * trimmed into a fixed temp file with no prompt. Any other video first asks for a new name.
	 */
	public void showPopupSaveCroppingVideo() {
		
		isSaveProgressStart = true;
		isEditMode = false;
		
		// This is an exact parent match, while processVideoCropping tests the parent with
		// contains.
		if(recordingFile.getParent().equalsIgnoreCase(CommonVariable.DRAMENEX_VIDEO_FOLDER)&&
				!recordingFile.getName().equalsIgnoreCase("Untitled.mp4"))
		{
			// Video Storage path	\GETNOTICED_VIDEO_FOLDER		
			CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
			
			saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "getnoticedtempvideo.mp4");
			
			isEditMode = true;
			
			processVideoCropping(saveSdCardFile);
		}
		else
		{
			isEditMode = false;
			
			dialogSave = new Dialog(viewVideoCrop);
			dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogSave.setContentView(R.layout.xml_popup_savevideo);

			// Neither back nor an outside touch closes the prompt; only its two buttons do.
			dialogSave.setCancelable(false);
			
			dialogSave.setCanceledOnTouchOutside(false);
			
			final Button btnSaveOk = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnOk);
			final Button btnSaveCancel = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnCancel);
			
			TextView txtMessage = (TextView) dialogSave.findViewById(R.id.xml_popupsavevideo_txtMessage);
			txtMessage.setText("Please enter Video name");
			final EditText editVideoName = (EditText) dialogSave.findViewById(R.id.xml_popupsavevideo_editVideoname);
			
			CommonMethod.SetTypeface(viewVideoCrop, txtMessage, editVideoName);
			CommonMethod.SetButtonfontTypeface(viewVideoCrop, btnSaveOk, btnSaveCancel);
			CommonMethod.editTextSpaceingFilter(editVideoName);
			
			/**
			 * Cancel btn Action
			 */
			btnSaveCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogSave.dismiss();
				}
			});

			btnSaveOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The prompt closes before validation, so after an empty or duplicate name the
					// user taps save again to get a fresh prompt.
					dialogSave.dismiss();
					
					String strNewVideoName = editVideoName.getText().toString().trim();
					
					if(strNewVideoName.length()<=0)
					{						
						editVideoName.setText("");
						CommonMethod.showPopupValidation(viewVideoCrop, "Please enter Video name");
					}
					else
					{
						// Example: the name "beach" becomes DRAMENEX_VIDEO_FOLDER/beach.mp4.
						File videofile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4");
						
						if(videofile.exists()) {
							
							CommonMethod.showPopupValidation(viewVideoCrop, "Video name already exists. Please try again.");
						}
						else 
						{
							saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + strNewVideoName + ".mp4");

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							processVideoCropping(saveSdCardFile);
						}
					}
				}
			});
			
			// After the first layout, the OK button takes the measured size and gravity of the
			// cancel button, so both buttons match.
			ViewTreeObserver vto = btnSaveCancel.getViewTreeObserver();
			 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout()
				{
					// Removing the listener first keeps the requestLayout below from running this
					// code again on the next layout pass.
					btnSaveCancel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					btnSaveOk.setGravity(btnSaveCancel.getGravity());
					int width = btnSaveCancel.getMeasuredWidth();
					int height = btnSaveCancel.getMeasuredHeight();
					
					android.view.ViewGroup.LayoutParams layoutParams =  btnSaveOk.getLayoutParams();;
					
					layoutParams.height = height;
					layoutParams.width = width;
					
					btnSaveOk.requestLayout();
				}
			});
			
			dialogSave.show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			try {
                mediaPlayer.prepareAsync();
            } catch (final Exception e) {
            	Log.v("VideoEditing","IllegalStateException " + e.getMessage());
            	viewVideoCrop.finish();
            }
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is released and dropped, so a pending stop task or a later call skips it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		btnPlayPuase.setImageDrawable(viewVideoCrop.getResources().getDrawable(android.R.drawable.ic_media_play));
	}

	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		switch (whatError) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("VideoEditing","Media Error, Server Died " + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("VideoEditing","Media Error, Error Unknown " + extra);
			break;
		}
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		switch (whatInfo) {

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.v("VideoEditing","Media Info, Media Info Bad Interleaving " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.v("VideoEditing","Media Info, Media Info Not Seekable " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.v("VideoEditing","Media Info, Media Info Unknown " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.v("VideoEditing","MediaInfo, Media Info Video Track Lagging " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.v("VideoEditing","MediaInfo, Media Info Metadata Update " + extra);
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Prepared again after onPause: the frames and the seek bar are already there
		if (seekBar != null) {
			return;
		}

		//add Frame View in Bottom
		processVideoFrameGet(recordingFile);
		
		
		// A fresh selection covers the whole video, so save without moving the thumbs trims from 0
		// to the full length.
		selectionLength = mediaPlayer.getDuration();
		cropEnd = getTimeString(selectionLength);
		
		
		addViewRangeSeekbar(linearTrimLayout, mediaPlayer.getDuration());
		updateVideoLayout();

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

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
	 * Fits the video inside the screen while keeping its aspect ratio, using the smaller of the
	 * two ratios. Example: on a 1080x1920 screen, a 1280x720 video gives 0.84375 and about 2.67,
	 * so it is drawn at 1080x607.
	 */
	private void updateVideoLayout() {
		
		Display mDisplay = viewVideoCrop.getWindowManager().getDefaultDisplay();
		
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();
		
		ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

		ratioWidth = (float) screenWidth / videoWidth;
		ratioHeight = (float) screenHeight / videoHeight;
 
		if (ratioWidth < ratioHeight) {
			scaleFactor = ratioWidth;
		} else {
			scaleFactor = ratioHeight;
		}

		layoutParams.width = (int) (videoWidth * scaleFactor);
		layoutParams.height = (int) (videoHeight * scaleFactor);

		videoView.setLayoutParams(layoutParams);

		// The cover thumbnail gets the same LayoutParams object, so it lies exactly over the
		// video.
		imgVideoFrameView.setLayoutParams(layoutParams);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/** start video seekbar */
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

	/**
	 * Pauses only while playing, so a second call does nothing.
	 */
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

	@Override
	public void start() {
		// Each play begins at the left thumb, whatever position the player was at.
		mediaPlayer.seekTo(selectionStart);
		mediaPlayer.start();
		
		// Stop playback at the end of the selected range; a stop task of an earlier play is dropped
		handler.removeCallbacks(stopPlayerTask);
		handler.postDelayed(stopPlayerTask, selectionLength); 
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	// *** end video seekbar

	Runnable stopPlayerTask = new Runnable() {
		@Override
		public void run() {
			if(mediaPlayer!=null)
			{
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			
			btnPlayPuase.setImageDrawable(viewVideoCrop.getResources().getDrawable(android.R.drawable.ic_media_play));
		}

	};

	long _timeRef = -1;
	int _prevProgress = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message dismisses asyncProgressDialog, whatever its contents; posted tasks such as
			// stopPlayerTask run on their own and do not reach here.
			if (asyncProgressDialog != null) {
				asyncProgressDialog.dismiss();
			}
		}
	};

	/**
	 * Shows a full-screen progress dialog, runs the frame command through LoadJNI off the main
	 * thread while holding a partial wake lock, then reads the result from vk.log. As an inner
	 * class it writes the outer mProgressDialog and cropStart.
	 */
	public class FrameExtractionTask extends AsyncTask<String, Integer, Integer> {
		private TextView txtProgessMessage, txtProgessMessage2;
		Activity _act;
		String[] ffmpegCommand;

		public FrameExtractionTask(Activity act, String[] command) {
			_act = act;
			ffmpegCommand = command;
		}

		@Override
		protected void onPreExecute() {
			
			mProgressDialog = new Dialog(viewVideoCrop);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			mProgressDialog.setContentView(R.layout.kcs_progress_dialog);
			mProgressDialog.setCanceledOnTouchOutside(false);
			ImageView pBar = (ImageView) mProgressDialog.findViewById(R.id.dialogProgressBar);
			KcsProgressDialog.imageAnimation(viewVideoCrop, pBar);
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... paths) {
			// The old log is deleted, so the status read in onPostExecute comes only from this
			// run.
			CommonMethod.deleteFileUtil(
					CommonVariable.DRAMENEX_FOLDER+"/vk.log"); 
					
			PowerManager pm = (PowerManager) _act.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
			// The lock keeps the CPU running during extraction and is released in finally, whether
			// or not the run throws.
			wl.acquire();
			LoadJNI vk = new LoadJNI();
			try 
			{
				vk.run(ffmpegCommand, CommonVariable.DRAMENEX_FOLDER, viewVideoCrop);
			} 
			catch (Throwable e) 
			{
				Log.e("VideoEditing", "vk run exeption.", e);
				
				if(saveSdCardFile != null && saveSdCardFile.exists())
				{
					if(saveSdCardFile.getName().equalsIgnoreCase("getnoticedtempvideo.mp4"))
					{
						CommonMethod.deleteFileUtil(saveSdCardFile.getAbsolutePath());;
					}
				}
			} 
			finally 
			{
				if (wl.isHeld()) {
					wl.release();
				}
			}
			// Always 0; the outcome is taken from vk.log, not from this value.
			return 0;
		}

		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
 
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			final String status = CommonMethod
					.getReturnCodeFromLog(CommonVariable.DRAMENEX_FOLDER+"/vk.log");
	
			viewVideoCrop.runOnUiThread(new Runnable() {
				public void run() {
					
					// Only this exact status text counts as failure; any other text, including a
					// missing status, goes on to fill the frame strip.
					if (status.equals("Transcoding Status: Failed")) {
						
						// non-zero result finishes with RESULT_CANCELED
						showPopupValidation(viewVideoCrop,"Invalid video format , Delete this video and recapture.",recordingFile,1);
						
					}
					else
					{
						addingImagesInGallery(linearFrameImages);
						
						// processVideoCropping accepts "0" as well as "00:00:00" as the start of
						// the video, so an untouched selection still matches the whole-video
						// check.
						cropStart = "0";
					}
					
				}

			});
		}
	}

	/**
	 * Static, so it can report for any activity. The OK button clears isSaveProgressStart, returns
	 * Mode true with the given file's path and finishes the activity.
	 */
	public static void showPopupValidation(final Activity activity,String message,final File saveSdCardFile,final int result) {

		final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.xml_popup_validation);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView txtMessage = (TextView) dialog
				.findViewById(R.id.xml_popupvalidation_txtMessage);
		
		TextView txtTitle = (TextView) dialog
				.findViewById(R.id.xml_popupvalidation_txtTitle);

		txtMessage.setText(message);

		Button btnOk = (Button) dialog
				.findViewById(R.id.xml_popupvalidation_btnOk);
		
		CommonMethod.SetTypeface(activity, txtTitle, txtMessage);
		CommonMethod.SetButtonfontTypeface(activity, btnOk);
		
		// The button text comes from the string resource continuestr instead of the layout's own
		// text.
		btnOk.setText(activity.getResources().getString(R.string.continuestr));//btn text set
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				isSaveProgressStart = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);
				returnIntent.putExtra("video_path",	saveSdCardFile.getAbsolutePath());
				if(result==0)
				{
					activity.setResult(Activity.RESULT_OK, returnIntent);
				}
				else
				{
					activity.setResult(Activity.RESULT_CANCELED,returnIntent);
				}
				
				
				activity.finish();
			}
		});
		
		
		dialog.show();
	}

	// Back press is disabled on the video editing page.
	public void onBackPressed() {
	}
	/**
	 * Resets the player when the user leaves the page.
	 */
	protected void onPause() {

		// reset() returns the player to the idle state; onResume gives it the data source and
		// prepares it again before it can play.
		if (mediaPlayer != null) {
			// Set only when a player exists, so an onResume after a pause with no player skips the
			// reload.
			isPause = true;
			mediaPlayer.reset();
		}
	}

	public void onStop() {
	}
	
	
	/**
	 * Storage problems set RESULT_OK with Mode false and show a popup. The method does not return
	 * there, so the player reload below still runs.
	 */
	public void onResume() {
	
		if (!CommonMethod.isExternalStorageWritable()) {
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);								
			returnIntent.putExtra("video_path",	recordingFile.getAbsolutePath());
			viewVideoCrop.setResult(Activity.RESULT_OK, returnIntent);
			
			CommonMethod.showPopupStorageNotAvailable(viewVideoCrop);
			
		} 

		// The player that onPause reset gets the video and the surface again
		if (isPause && mediaPlayer != null) {
			isPause = false;
			try {
				mediaPlayer.setDataSource(recordingFile.getAbsolutePath());
			} catch (IOException e) {
				Log.v("VideoEditing", e.getMessage());
				viewVideoCrop.finish();
			}
			// Calling surfaceCreated directly attaches the surface and prepares again; the next
			// onPrepared returns early, keeping the frames, seek bar and selection fields.
			surfaceCreated(surfaceHolder);
		}
	}

	/**
	 * Restarts the crop screen with the same video.
	 */
	public void onRestart() {
		
		isPause = false;
		
		Intent intentOverlay = new Intent(viewVideoCrop, ViewVideoCrop.class);
		intentOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
		intentOverlay.putExtra("Mode", true);
		
		// The new screen reads "video_path" the same way init does, and this screen finishes right
		// after starting it.
		viewVideoCrop.setResult(Activity.RESULT_OK, intentOverlay);
		viewVideoCrop.startActivityForResult(intentOverlay, REQUEST_VIDEO_CROPPING);
		viewVideoCrop.finish();

	}
	
	/**
	 * Loads the extracted frames in sorted order, keeps up to ten evenly spaced ones and sizes
	 * each to fill the track between the seek bar's thumbs. Any exception pauses and drops the
	 * player, then finishes the activity with RESULT_OK and the source path.
	 */
	private ArrayList<Bitmap> addingImagesInGallery(LinearLayout linear_layout) {

		ArrayList<Bitmap> list = null;
		try {
			
			LayoutInflater linf = (LayoutInflater) viewVideoCrop.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ArrayList<File> listSdcard = new ArrayList<File>();

			list = new ArrayList<Bitmap>();

			int maxDisplayFrame = 9;
			
			File dir = new File(CommonVariable.DRAMENEX_IMAGE_FOLDER);

			// listFiles returns null when the folder is missing, and Arrays.sort then throws; the
			// catch below handles that.
			File[] sdDirFiles = dir.listFiles();
			// image_001.png, image_002.png, ... in frame order
			Arrays.sort(sdDirFiles);

			for (File singleFile : sdDirFiles) {

				listSdcard.add(singleFile);

			}

			if(listSdcard.size() < maxDisplayFrame) {
				
				// With fewer than 9 files, every file is shown: 5 files give maxDisplayFrame 5 and
				// a step of 1.
				maxDisplayFrame = listSdcard.size();
			}

			// pick every modulo-th frame
			int modulo = listSdcard.size()/Math.max(1, maxDisplayFrame);


			ImageView frameImage;

			// Example: 60 files give a step of 6, so indexes 0, 6, up to 54 are added, ten frames,
			// and the loop stops at 54. With no files the loop never runs, so the zero step is
			// never used.
			int imageCnt = 0;
			// The strip is as wide as the seek bar's track, and its left padding equals one thumb
			// plus the seek bar's padding, so the frames line up with the track.
			linear_layout.getLayoutParams().width = seekBar.wholeDistance;//Set total width as screen..
			linear_layout.setPadding((int) (seekBar.thumbImage.getWidth()+seekBar.padding),0,0,0);
			
			for (int i = 0; i < listSdcard.size(); i++) {

				if (i % modulo == 0) {

					View v = linf.inflate(R.layout.videocropimageview, null);

					frameImage = (ImageView) v.findViewById(R.id.image_view_comic);
					
					// Example: on a 1080 px screen with a 40 px thumb and 10 px padding, each
					// frame is (1080 - 100) / 10 = 98 px wide. The divisor is maxDisplayFrame + 1
					// because that many frames are added.
					frameImage.getLayoutParams().width = ((getDeviceWidth(viewVideoCrop) - ((int) (seekBar.thumbImage.getWidth()+seekBar.padding)*2)) / (maxDisplayFrame+1)); 
					frameImage.getLayoutParams().height = seekBar.thumbImage.getHeight();
					
					// Frames of videos from the app's videos folder are shown rotated by 90 degrees
					if(recordingFile.getAbsoluteFile().toString().contains("dramenex/videos/"))
					{
						// The rotation is held by setFillAfter and turns only the drawing around
						// the view's centre, not its layout bounds.
						RotateAnimation animation = new RotateAnimation(0,90,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(1);//Orientation with out animaiton time
						animation.setFillAfter(true);
						frameImage.startAnimation(animation);//Here takes an object of Rotate anim
					}
					//To fix Bitmap View it's scaling issue.
					frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
							
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
					// decodeFile returns null for a file it cannot read; the slot then shows
					// nothing, and null is added to the list.
					final Bitmap selectedImage = BitmapFactory.decodeFile(listSdcard.get(i).getAbsolutePath(), options);
					 
					frameImage.setImageBitmap(selectedImage);

					list.add(selectedImage);

					linear_layout.addView(v);

					// The check comes after the add, so up to maxDisplayFrame + 1 frames are
					// added, matching the width divisor.
					if ((maxDisplayFrame) == imageCnt) {
						break;
					}
					imageCnt++;
				}
			}

		} catch (Exception e) {
			// Without a player, nothing is finished here, and the method just returns null.
			if(mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer = null;
				isSaveProgressStart = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);								
				returnIntent.putExtra("video_path",	recordingFile.getAbsolutePath());
				viewVideoCrop.setResult(Activity.RESULT_OK, returnIntent);								
				viewVideoCrop.finish();
			}
			list = null;
		}

		return list;
	}
	/**
	 * Uses Display.getSize from Honeycomb on and Display.getWidth before it, returning the width
	 * in pixels.
	 */
	@SuppressLint("NewApi") public int getDeviceWidth(Activity activity) {

		int deviceWidth = 0;

		Point size = new Point();

		WindowManager window_manager = activity.getWindowManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			window_manager.getDefaultDisplay().getSize(size);
			deviceWidth = size.x;
		} else {
			Display display = window_manager.getDefaultDisplay();
			deviceWidth = display.getWidth();
		}
		return deviceWidth;
	}


	public void onDestroy() {
		
		if (mediaPlayer != null) {
		
			// Only the reference is dropped here; stopping and releasing the player happen in
			// surfaceDestroyed.
			mediaPlayer = null;
		}
		
		// Closes the frame-extraction dialog if the activity is destroyed before the task ends.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
	}
	
}
