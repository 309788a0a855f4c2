/*
 * Plays a recorded video on a surface, lets the user pick an overlay image with a seek bar, and
 * turns tracked regions into an ffmpeg overlay command. init reads the video path and tracking
 * flag from the launching intent and registers the MediaPlayer listeners and the surface callback.
 * surfaceCreated then prepares the player asynchronously, and onPrepared and onVideoSizeChanged
 * compute scaleFactor so the video fits the display. The first play tap writes the scaled overlay
 * PNG, starts playback and a 100 ms progress loop; a second tap or the end of playback opens the
 * highlight dialog. The dialog callbacks call commandExecution, which maps each CircleArea back to
 * video pixels and stores the ffmpeg arguments in ffmpegComplexCommand.
 */
package com.taldadex.dramenex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CircleArea;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.FileUtils;
import com.taldadex.dramenex.common.TrackingView;
import com.taldadex.dramenex.view.ViewOverlayHighlightDialog;
import com.taldadex.dramenex.view.ViewVideoOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class handle all event of VideoOverlay view class
 */

public class CtrlVideoOverlay implements OnCompletionListener, OnErrorListener, OnInfoListener,
		OnBufferingUpdateListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
		SurfaceHolder.Callback, MediaController.MediaPlayerControl, OnClickListener {

	/**
	 * Owning activity; supplies the views, resources and launch intent, and receives the activity
	 * results set here.
	 */
	public ViewVideoOverlay viewVideoOverlay;
	public static final String LOGTAG = "VideoEditor";
	/**
	 * Created in init; it is stopped and released when the surface is destroyed, reset in onPause,
	 * released and nulled by dialogSaveButton, and nulled in onDestroy.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Video size in pixels as reported by onVideoSizeChanged; both stay 0 until then, and
	 * updateVideoLayout divides the screen size by them.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	private VideoView videoView;
	private SurfaceHolder surfaceHolder;
	// Bitmap
	private Display currentDisplay;
	private Bitmap obscuredBmp;
	private Canvas obscuredCanvas;
	private Paint obscuredPaint;
	// ImageView
	private ImageView imgShowingOverlay;
	private ImageView imgVideoFrameView;
	// Button
	private ImageButton btnPlaySave;
	/**
	 * Drawing layer from the layout; it stays disabled until the first play tap, and its size
	 * follows the video layout.
	 */
	private TrackingView regionsView;
	/**
	 * Created on the first play tap; commandExecution reads its tracking area list, so that tap
	 * must happen before commandExecution runs.
	 */
	public TrackingView trackHandling;
	ArrayList<CircleArea> vectorTrackRegionList;
	boolean isTracking = false;
	private boolean isEditMode = false;
	/**
	 * Source video from the "video_path" extra; it is the first ffmpeg input and the path returned
	 * to the caller.
	 */
	File recordingFile;
	/**
	 * Render target, set by setPopupSaveDialog, dialogSaveButton or showPopupDialogOkButton; in
	 * edit mode transcdingOnPostExecute renames it over the recording.
	 */
	File saveSdCardFile;
	private TextView txtTimeDuration;
	/**
	 * Argument array filled by commandExecution only when at least one region exists; with no
	 * regions it keeps whatever value it had before.
	 */
	String[] ffmpegComplexCommand;
	private SeekBar seekbarImages;
	/**
	 * Static 1-based overlay choice shared by all instances; with the seek bar max of 4 it ranges
	 * from 1 to 5, and init resets it to 1.
	 */
	public static int seekbarImageProgrss = 1;
	long _timeRef = -1;
	int _prevProgress = 0;
	private boolean isPause = false;
	private static final String TAG = "check";
	/**
	 * Bound to the looper of the thread that builds this controller; updatePlayProgress runs on it
	 * every 100 ms.
	 */
	Handler mHandler = new Handler();
	public static Bitmap bitmapShare;
	/**
	 * Set in init, so static access reaches the most recently created controller.
	 */
	public static CtrlVideoOverlay instance;
	PowerManager.WakeLock _wakeLock;
	public static final int SHARE = 1;

	public static final int PLAY = 1;

	// Getting values from constructor of VideoOverlay ViewClass
	public CtrlVideoOverlay(ViewVideoOverlay viewVideoOverlay) {
		// Stored before init because init reads views, resources and the intent through this
		// activity.
		this.viewVideoOverlay = viewVideoOverlay;
		init();
	}

	// Init method for all the variable declaration and call on constructor
	private void init() {
		instance = this;
		seekbarImageProgrss = 1;

		// create license and demo files on the SD card if needed
		CommonMethod.copyLicenseAndDemoFilesFromAssetsToSDIfNeeded(viewVideoOverlay);

		// get intent of this activity
		Intent intent = viewVideoOverlay.getIntent();
		// "IS_TRACKING" defaults to false and, together with the seek bar value, selects which
		// overlay drawable is used.
		String videoPath = intent.getStringExtra("video_path");
		isTracking = intent.getBooleanExtra("IS_TRACKING", false);

		Log.d("VideoEditing", "VideoPath is" + videoPath);
		Log.d("VideoEditing", "ISTRACKING is" + isTracking);

		imgShowingOverlay = (ImageView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_imgoverlay);
		// set time duration text view
		txtTimeDuration = (TextView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_txtTimeDuration);
		seekbarImages = (SeekBar) viewVideoOverlay.findViewById(R.id.xml_trackRegion_seekImages);
		// set image view on surface view layout
		regionsView = (TrackingView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_imageVideoEditor);
		// Region drawing is blocked until onClick starts playback and enables the view.
		regionsView.setClickable(false);
		regionsView.setEnabled(false);
		imgVideoFrameView = (ImageView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_frameview);
		// set recording file
		recordingFile = new File(videoPath);
		// intiialize video path path
		videoView = (VideoView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_surfaceview);
		// The MediaPlayer created below draws on this holder through setDisplay in surfaceCreated,
		// not through the VideoView's own playback.
		surfaceHolder = videoView.getHolder();
		// set frame
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(recordingFile.getAbsolutePath(),
				MediaStore.Video.Thumbnails.MINI_KIND);
		// The thumbnail covers the video area until the first play tap hides this view.
		imgVideoFrameView.setImageBitmap(thumb);

		// Registering the callback makes surfaceCreated prepare the player once the surface
		// exists.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediaPlayer = new MediaPlayer();

		// Any failure while setting the source logs the error and finishes the activity, but init
		// still goes on to wire up the remaining views.
		try {
			Log.d("tag", "Recording file" + recordingFile.getAbsolutePath());
			mediaPlayer.setDataSource(recordingFile.getAbsolutePath());
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			// Without looping, playback ends and onCompletion fires, which can open the highlight
			// dialog.
			mediaPlayer.setLooping(false);
			mediaPlayer.setScreenOnWhilePlaying(true);

		} catch (IllegalArgumentException e) {
			Log.v(LOGTAG, e.getMessage());
			viewVideoOverlay.finish();
		} catch (IllegalStateException e) {
			Log.v(LOGTAG, e.getMessage());
			viewVideoOverlay.finish();
		} catch (IOException e) {
			Log.v(LOGTAG, e.getMessage());
			viewVideoOverlay.finish();
		}

		btnPlaySave = (ImageButton) viewVideoOverlay.findViewById(R.id.xml_trackRegion_imgBtnPlayPause);
		btnPlaySave.setOnClickListener(this);
		// create instance of paint to draw circle on image
		obscuredPaint = new Paint();
		obscuredPaint.setColor(Color.WHITE);
		obscuredPaint.setStyle(Paint.Style.STROKE);
		obscuredPaint.setStrokeWidth(10);
		// img show progress changes according overlay images
		// changes according default seekvalue 1;
		imgShowingOverlay.setImageDrawable(viewVideoOverlay.getResources()
				.getDrawable(CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking)));
		// Progress runs 0 to 4, and the listener stores it as 1 to 5.
		seekbarImages.setMax(4);
		// set seekabr on time progress change listener for image from scroll
		// left to right
		seekbarImages.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Example: progress 2 stores 3, and the third overlay drawable for the current
			// tracking mode is shown.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// seek bar progrss change value incrmnt as +1 bcoz of
				// progress are
				// 0 as default
				seekbarImageProgrss = progress + 1;
				Log.d("VideoEditing", "SeekBar Progress " + seekbarImageProgrss);
				imgShowingOverlay.setImageDrawable(viewVideoOverlay.getResources()
						.getDrawable(CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking)));
			}
		});
	}

	/**
	 * Converts each region's screen-space center to video pixels and centers the overlay on it.
	 * Example: centerX 540, scaleFactor 0.5 and DEFAULT_SCALEX_SIZE 200 give x = 1080 - 100 = 980;
	 * a startTime of 1500 ms becomes 1.5 s in the enable expression.
	 */
	public void commandExecution(File saveVideofile) {
		// Both folders must exist before the overlay PNG is read or the output file is written.
		CommonMethod.createFolder(CommonVariable.DRAMENEX_FOLDER);
		CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);

		vectorTrackRegionList = trackHandling.getTrackingAreaList();
		int trackCount = trackHandling.getTrackingAreaList().size();
		String strOverlayCommand = "";
		// With no regions, no filter or command is built and the region list is left as it is.
		if (trackCount > 0) {
			if (trackCount == 1) {
				// A single region uses one overlay of input 1 on input 0 with no output label, so
				// its result is the filter graph output.
				CircleArea circleArea = vectorTrackRegionList.get(0);
				// the way to use ffmpeg for video highlight image
				// in two formate [0:v][1:v]overlay=x:y:enable=between(t\,f1\,f2);
				strOverlayCommand = strOverlayCommand + "[0:v][1:v]overlay="
						+ ((circleArea.centerX / scaleFactor) - (CircleArea.DEFAULT_SCALEX_SIZE / 2.0F)) + ":"
						+ ((circleArea.centerY / scaleFactor) - (CircleArea.DEFAULT_SCALEY_SIZE / 2.0F))
						+ ":enable=between(t\\," + circleArea.startTime / 1000f + "\\,"
						+ circleArea.endTime / 1000f + ")";
			} else {
				// overlays are chained: [0:v][1:v]overlay...[v1];[v1][1:v]overlay...[v2];...
				for (int i = 0; i < trackCount; i++) {
					CircleArea circleArea = vectorTrackRegionList.get(i);
					// The first link reads the original video stream and labels its result [v1].
					if (i == 0) {
						strOverlayCommand = strOverlayCommand + "[0:v][1:v]overlay="
								+ ((circleArea.centerX / scaleFactor) - (CircleArea.DEFAULT_SCALEX_SIZE / 2.0F))
								+ ":"
								+ ((circleArea.centerY / scaleFactor) - (CircleArea.DEFAULT_SCALEY_SIZE / 2.0F))
								+ ":enable=between(t\\," + circleArea.startTime / 1000f + "\\,"
								+ circleArea.endTime / 1000f + ")[v" + (i + 1) + "];";

					} else if (trackCount - 1 != i) {
						// Middle links read the previous label [vi] and write [vi+1]; with exactly
						// two regions this branch is never taken.
						strOverlayCommand = strOverlayCommand + "[v" + i + "][1:v]overlay="
								+ ((circleArea.centerX / scaleFactor) - (CircleArea.DEFAULT_SCALEX_SIZE / 2.0F))
								+ ":"
								+ ((circleArea.centerY / scaleFactor) - (CircleArea.DEFAULT_SCALEY_SIZE / 2.0F))
								+ ":enable=between(t\\," + circleArea.startTime / 1000f + "\\,"
								+ circleArea.endTime / 1000f + ")[v" + (i + 1) + "];";
					} else {
						// The last link has no output label, so the whole chain ends here; e.g.
						// three regions give [v1] and [v2], then the unlabeled final overlay.
						strOverlayCommand = strOverlayCommand + "[v" + i + "][1:v]overlay="
								+ ((circleArea.centerX / scaleFactor) - (CircleArea.DEFAULT_SCALEX_SIZE / 2.0F))
								+ ":"
								+ ((circleArea.centerY / scaleFactor) - (CircleArea.DEFAULT_SCALEY_SIZE / 2.0F))
								+ ":enable=between(t\\," + circleArea.startTime / 1000f + "\\,"
								+ circleArea.endTime / 1000f + ")";
					}
				}
			}
		}

		// Input 0 is the recording and input 1 is the PNG written by saveBitmapInSdcard; -y
		// overwrites the target, and the output is mpeg4 video at 16 fps with 2-channel audio at
		// 22050 Hz.
		if (trackCount > 0) {
			ffmpegComplexCommand = new String[] { "ffmpeg", "-y", // Overwrite output file
					"-i", recordingFile.getAbsolutePath(), "-i", CommonVariable.DRAMENEX_FOLDER
							+ "/" + "trackingnew.png", "-strict", "experimental", "-filter_complex", strOverlayCommand,

					"-r", "16", "-b:v", "15496k", "-vcodec", "mpeg4",

					"-ab", "48000", "-ac", "2", "-ar", "22050",

					saveVideofile.getAbsolutePath()

			};
			// The static region list is cleared once the command is built, so the next session
			// starts with no regions.
			TrackingView.vectorTrackRegionList.clear();

		}
	}

	@Override
	// When media player is receiver, initialize media player with prepareAsync()
	public void surfaceCreated(SurfaceHolder holder) {
		// The player can be null here after onDestroy or dialogSaveButton; preparation finishes in
		// onPrepared, and any failure finishes the activity.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			try {
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Log.v(LOGTAG, "IllegalStateException " + e.getMessage());
				viewVideoOverlay.finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	// on surface distroy
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Drawing on the tracking view stops when the surface goes away.
		isonTouchEvent = false;

		if (mediaPlayer != null) {
			// Stopping and releasing here ties the player's lifetime to the surface.
			mediaPlayer.stop();
			mediaPlayer.release();
		}

	}

	@Override
	// when completion of media player.
	public void onCompletion(MediaPlayer mp) {

		// Ending playback stops both drawing and the progress loop.
		isonTouchEvent = false;

		mHandler.removeCallbacks(updatePlayProgress);
		// The dialog opens only when the activity is not paused and no save flow has begun; the
		// flag set afterwards keeps it from opening again.
		if (!isPause) {
			if (!isSaveProgressStart) {
				Intent dialogOverlay = new Intent(viewVideoOverlay, ViewOverlayHighlightDialog.class);
				dialogOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
				dialogOverlay.putExtra("IS_TRACKING", isTracking);
				viewVideoOverlay.startActivityForResult(dialogOverlay, REQUEST_VIDEO_TRACKING_HIGHLIGHT);
				isSaveProgressStart = true;
			}

		}
	}

	@Override
	// on error occure in media player
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		// Errors are only logged; per the MediaPlayer contract, returning false makes the player
		// call onCompletion next.
		switch (whatError) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v(LOGTAG, "Media Error, Server Died " + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v(LOGTAG, "Media Error, Error Unknown " + extra);
			break;
		}
		return false;
	}

	@Override
	// on info occure in mediaplayer
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		// Info events are only logged; nothing changes state.
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.v(LOGTAG, "Media Info, Media Info Bad Interleaving " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.v(LOGTAG, "Media Info, Media Info Not Seekable " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.v(LOGTAG, "Media Info, Media Info Unknown " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.v(LOGTAG, "MediaInfo, Media Info Video Track Lagging " + extra);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.v(LOGTAG, "MediaInfo, Media Info Metadata Update " + extra);
			break;
		}
		return false;
	}
	
	@Override
	// On media player prepared, now updating videoview layout according video size
	public void onPrepared(MediaPlayer mp) {
		// Layout can run here before the size is known; onVideoSizeChanged runs it again with real
		// dimensions.
		updateVideoLayout();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// When playback is not running, start followed by pause leaves the player paused at the
		// position just reached.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			mediaPlayer.pause();
		}
	}

	@Override
	// get video width and height on video size changes.
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The new size is stored before the layout is recomputed, which depends on it.
		videoWidth = width;
		videoHeight = height;
		updateVideoLayout();
	}

	/**
	 * Screen pixels per video pixel, set by updateVideoLayout; commandExecution and
	 * saveBitmapInSdcard divide by it to get back to video pixels. It is 0 until the first layout.
	 */
	float scaleFactor;
	float ratioHeight;
	float ratioWidth;

	// Used to update XML layout
	@SuppressLint("NewApi")
	private void updateVideoLayout() {

		// set the new layout
		Display mDisplay = viewVideoOverlay.getWindowManager().getDefaultDisplay();
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();

		ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

		// Example: a 1080x1920 screen and a 1920x1080 video give 0.5625 and about 1.78; the
		// smaller one wins and the view becomes 1080x607. With a size still 0, the float division
		// yields Infinity rather than throwing.
		ratioWidth = (float) screenWidth / videoWidth;
		ratioHeight = (float) screenHeight / videoHeight;

		// fit the video inside the screen keeping its aspect ratio
		if (ratioWidth < ratioHeight) {
			scaleFactor = ratioWidth;
		} else {
			scaleFactor = ratioHeight;
		}
		layoutParams.width = (int) (videoWidth * scaleFactor);
		layoutParams.height = (int) (videoHeight * scaleFactor);


		// One params object is applied to all three views, so the video, the region layer and the
		// thumbnail share the same size.
		videoView.setLayoutParams(layoutParams);
		regionsView.setLayoutParams(layoutParams);
		imgVideoFrameView.setLayoutParams(layoutParams);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean canPause() {
		// The control always reports that pausing and seeking in both directions are allowed.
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

	@Override
	public void pause() {
		// Pausing is skipped unless the player is playing.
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
		// Besides starting the player, a new TrackingView is created to receive progress, the
		// button icon changes to the tick so the next tap saves, and the first progress update is
		// scheduled after 100 ms.
		mediaPlayer.start();
		implementValue = new TrackingView(viewVideoOverlay);
		btnPlaySave.setImageDrawable(viewVideoOverlay.getResources().getDrawable(R.drawable.tickmark));
		mHandler.postDelayed(updatePlayProgress, 100);
	}

	/**
	 * Receives duration, current position and buffer position in milliseconds from the progress
	 * loop.
	 */
	public interface MediaUpdateInterface {
		void setMediaValue(long duration, long position, long bufferPos);
	}

	// Updates the elapsed time and the tracking view every 100 ms
	private Runnable updatePlayProgress = new Runnable() {

		@Override
		public void run() {

			try {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						// The position in milliseconds is shown as whole seconds formatted by
						// getTimeString, and only while playing.
						txtTimeDuration.setText("" + getTimeString(mediaPlayer.getCurrentPosition() / 1000));
					}

					// The duration is passed again as the buffer position.
					implementValue.setMediaValue(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition(),
							mediaPlayer.getDuration());
				}

				// The runnable reschedules itself; only onCompletion and onDestroy remove it.
				mHandler.postDelayed(this, 100);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Target of the progress updates; it is replaced on every start call.
	 */
	MediaUpdateInterface implementValue;
	public boolean isonTouchEvent = false;
	public static final int REQUEST_VIDEO_TRACKING_HIGHLIGHT = 11;
	/**
	 * False until the first play tap; after that, a tap on the button opens the save dialog
	 * instead of starting playback.
	 */
	boolean isProcessStart = false;
	/**
	 * Static guard against opening the dialog twice; set by onCompletion and the second tap, and
	 * cleared on the first tap and by buttonOkPopupValidation.
	 */
	static boolean isSaveProgressStart = false;

	// onclick event: when you click on this image button it can get play event
	// for media player.
	@Override
	public void onClick(View v) {
		if (v == btnPlaySave) {

			// Second tap: playback is paused and the highlight dialog is opened for the same video
			// and mode.
			if (isProcessStart) {

				isonTouchEvent = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}

				isSaveProgressStart = true;
				Intent dialogOverlay = new Intent(viewVideoOverlay, ViewOverlayHighlightDialog.class);
				dialogOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
				dialogOverlay.putExtra("IS_TRACKING", isTracking);
				// This result, carrying the path and mode, stands if the activity finishes before
				// another result is set.
				viewVideoOverlay.setResult(Activity.RESULT_OK, dialogOverlay);
				viewVideoOverlay.startActivityForResult(dialogOverlay, REQUEST_VIDEO_TRACKING_HIGHLIGHT);

			} else
			{
				// First tap: the overlay PNG is written first, because it is scaled by scaleFactor
				// from the layout that is already done.
				isProcessStart = true;
				isSaveProgressStart = false;
				isonTouchEvent = true;

				// scaled overlay bitmap used by the ffmpeg overlay filter
				createScaleBitmap();
				// overlay image and seekbar visibility set false
				imgShowingOverlay.setVisibility(View.GONE);
				seekbarImages.setVisibility(View.INVISIBLE);
				imgVideoFrameView.setVisibility(View.GONE);
				// start media player for click event
				start();
				// Tracking starts with the chosen overlay, and any regions left over from an
				// earlier session are dropped.
				trackHandling = new TrackingView(viewVideoOverlay, seekbarImageProgrss, isTracking);
				TrackingView.vectorTrackRegionList.clear();
				regionsView.setClickable(true);
				regionsView.setEnabled(true);
			}

		}
	}
	
	// Scales the overlay image according to the video scale factor
	private void createScaleBitmap() {
		// convert drawable into bitmap
		Bitmap bitmapDrawable = BitmapFactory.decodeResource(viewVideoOverlay.getResources(),CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking));
		// now convert bitmap into imageview
		int width = bitmapDrawable.getWidth();
		// Only these pixel dimensions are used later; saveBitmapInSdcard decodes the drawable
		// again instead of using the cached bitmap.
		int height = bitmapDrawable.getHeight();
		ImageView img = new ImageView(viewVideoOverlay);
		img.setImageBitmap(bitmapDrawable);
		// use catching for create bitmap
		img.setDrawingCacheEnabled(true);
		img.buildDrawingCache(true);
		// now set bitmap valus
		Bitmap newBitmap = img.getDrawingCache();
		// save bitmap into sdcrd
		saveBitmapInSdcard(newBitmap, width, height);

	}

	/**
	 * Converts the overlay size to video pixels and stores it in the static CircleArea defaults
	 * that commandExecution uses to center overlays. Example: a 150 px image at scaleFactor 0.5
	 * becomes 300 px.
	 */
	private void saveBitmapInSdcard(Bitmap bitmap, int width, int height) {
		// getting file dir for sdcard
		File dir = new File(CommonVariable.DRAMENEX_FOLDER);
		// create bitmap again for overlay to get scale factor
		Bitmap b = BitmapFactory.decodeResource(viewVideoOverlay.getResources(),
				CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking));
		// save new scale factor to local variable

		newWidth = (int) (width / scaleFactor);
		newHeight = (int) (height / scaleFactor);
		CircleArea.DEFAULT_SCALEX_SIZE = newWidth;
		CircleArea.DEFAULT_SCALEY_SIZE = newHeight;

		// Passing false as the filter flag scales without bilinear filtering.
		Bitmap out = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);

		// file must be png
		File file = new File(dir, "trackingnew.png");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// The quality value has no effect for PNG, which is lossless; any write failure is
			// swallowed, so the file may be missing afterwards.
			out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();

			// The bitmaps are recycled only when the write succeeds.
			b.recycle();
			out.recycle();
		} catch (Exception e) {
		} finally {
			// The stream is closed on both paths, and close errors are ignored.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Overlay size in video pixels, computed by saveBitmapInSdcard.
	 */
	int newWidth = 0;
	int newHeight = 0;

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	// Handling next activity events like onResume, onStop, onPause

	public void onResume() {
		// When storage is not writable, a result with Mode false is set and a popup is shown, but
		// the activity is not finished here.
		videoView = (VideoView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_surfaceview);

		if (!CommonMethod.isExternalStorageWritable()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoOverlay.setResult(Activity.RESULT_OK, returnIntent);
			CommonMethod.showPopupStorageNotAvailable(viewVideoOverlay);

		}
	}

	public void onStop() {
	}

	public void onPause() {
		// isPause keeps onCompletion from opening the dialog; reset puts the player back in its
		// idle state and clears the data source.
		isPause = true;
		if (mediaPlayer != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
			mediaPlayer.reset();
		}
	}

	public void onBackPressed() {
	}

	public void onRestart() {
		// Instead of reusing the reset player, a fresh activity is launched with the same extras
		// and this one finishes.
		isPause = false;
		Intent intentOverlay = new Intent(viewVideoOverlay, ViewVideoOverlay.class);
		intentOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
		intentOverlay.putExtra("IS_TRACKING", isTracking);
		viewVideoOverlay.startActivityForResult(intentOverlay, REQUEST_VIDEO_TRACKING_HIGHLIGHT);
		viewVideoOverlay.finish();
	}

	public void onDestroy() {

		// The progress callbacks are removed before the player reference is dropped, so the loop
		// stops first.
		isonTouchEvent = false;
		mHandler.removeCallbacks(updatePlayProgress);

		if (mediaPlayer != null) {
			mediaPlayer = null;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the dialog returns OK, OK is passed on without data; when it is cancelled, the path
		// is returned with Mode true.
		if (requestCode == REQUEST_VIDEO_TRACKING_HIGHLIGHT) {
			if (resultCode == Activity.RESULT_OK) {
				viewVideoOverlay.setResult(Activity.RESULT_OK);
				viewVideoOverlay.finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);
				returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
				viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
				viewVideoOverlay.finish();
			}
		}
	}

	private String getTimeString(long seconds) {

		// Example: 3725 seconds gives 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
	}

	public void transcdingOnPostExecute() {

		// Edit mode is set by dialogSaveButton and cleared by setPopupSaveDialog.
		if (isEditMode) {
			String filenameWithoutExt = FileUtils.getNameWithoutExt(recordingFile);

			// In edit mode the rendered temp file replaces the recording in its folder. It is
			// named from FileUtils.getNameWithoutExt of the recording plus ".mp4". The recording
			// is deleted only after that rename succeeded and did not already replace it.
			if (saveSdCardFile.renameTo(new File(
					recordingFile.getParent() + File.separator + filenameWithoutExt + ".mp4"))
					&& !recordingFile.getName().equalsIgnoreCase(filenameWithoutExt + ".mp4"))
				CommonMethod.deleteFileUtil(recordingFile.getAbsolutePath());

		} else {

			// Only when the recording is named Untitled.mp4 (case-insensitive) is the file of that
			// name in the video folder deleted, and that path can differ from the recording's own
			// path.
			if (recordingFile.getName().equalsIgnoreCase("Untitled.mp4")) {
				CommonMethod.deleteFileUtil(
						CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "Untitled.mp4");
			}
		}
	}
	
	// file is saved in the video folder under the recording's name
	public void setPopupSaveDialog() {
		// The output goes to the video folder under the recording's own name, so a recording
		// already stored there is overwritten.
		isEditMode = false;
		saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + recordingFile.getName());
	}

	// called on cancel button
	
	public void dialogCancelButton() {
		// The caller receives the original path with Mode false and a cancelled result.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Mode", false);
		returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
		viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
		viewVideoOverlay.finish();
	}

	// called on save button; renders into the temp file getnoticedtempvideo.mp4
	
	public void dialogSaveButton() {
		CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		// This fixed temp name is what transcdingOnPostExecute later renames in edit mode.
		saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "getnoticedtempvideo.mp4");
		isEditMode = true;
		// The player is released and its reference dropped before rendering starts.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The render target must be set before commandExecution reads it.
		commandExecution(saveSdCardFile);
	}

	// renders the tracked video into the given file
	public void showPopupDialogOkButton(File saveSDCarFile) {
		// The given file becomes the target used afterwards by transcdingOnPostExecute.
		saveSdCardFile = saveSDCarFile;
		commandExecution(saveSdCardFile);
	}

	// set return intent with the saved file for the calling activity and finish it
	public void buttonOkPopupValidation(Activity activity, String message, File saveSdCardFile, int result) {

		// Clearing the static guard lets a later completion open the dialog again; a result of 0
		// maps to OK and any other value to CANCELED, and both carry Mode true and the saved path.
		isSaveProgressStart = false;
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Mode", true);
		returnIntent.putExtra("video_path", saveSdCardFile.getAbsolutePath());
		if (result == 0) {
			activity.setResult(Activity.RESULT_OK, returnIntent);
		} else {
			activity.setResult(Activity.RESULT_CANCELED, returnIntent);

		}
		activity.finish();

	}

}
