/*
 * Plays one video file and lets the user place an overlay image on it during playback, then turns
 * the placed regions into an ffmpeg overlay command. init reads the video path and tracking flag
 * from the launching intent, gives the MediaPlayer its data source and registers for the
 * VideoView's surface; surfaceCreated then prepares the player, and onPrepared or
 * onVideoSizeChanged compute scaleFactor. The first tap on the play button needs that scale to
 * write a shrunk overlay PNG before it starts playback and region recording. A second tap or the
 * end of playback opens ViewOverlayHighlightDialog for a result, and the save handlers call
 * commandExecution to build the filter chain into ffmpegComplexCommand. Static fields such as
 * seekbarImageProgrss, isSaveProgressStart and TrackingView.vectorTrackRegionList carry state
 * between this controller and other classes.
 */
package com.dramenex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CircleArea;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.FileUtils;
import com.dramenex.common.TrackingView;
import com.dramenex.view.ViewOverlayHighlightDialog;
import com.dramenex.view.ViewVideoOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One object receives all player, surface, media-control and click callbacks; init registers it
 * for each of them.
 */
public class CtrlVideoOverlay implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		MediaController.MediaPlayerControl, View.OnClickListener {

	/**
	 * Both sizes stay 0 until onVideoSizeChanged reports the real size, and onClick ignores the
	 * first tap while either is 0.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	private VideoView videoView;
	private SurfaceHolder surfaceHolder;
	File recordingFile;
	public MediaPlayer mediaPlayer;
	PowerManager.WakeLock _wakeLock;
	File saveSdCardFile;
	private Display currentDisplay;
	private static final String TAG = "check";
	private TrackingView regionsView;
	String[] ffmpegComplexCommand;
	private ImageButton btnPlaySave;
	public static final String LOGTAG = "VideoEditor";
	private ImageView imgShowingOverlay;
	private TextView txtTimeDuration;
	private ImageView imgVideoFrameView;
	private SeekBar seekbarImages;
	/**
	 * One-based overlay index from 1 to 5, taken as seekbar progress 0..4 plus one; static, and
	 * reset to 1 in init.
	 */
	public static int seekbarImageProgrss = 1;
	private Bitmap obscuredBmp;
	private Canvas obscuredCanvas;
	private Paint obscuredPaint;
	/**
	 * Screen pixels per video pixel, set by updateVideoLayout; dividing on-screen sizes and
	 * positions by it gives video pixels.
	 */
	float scaleFactor;
	float ratioWidth;
	float ratioHeight;
	public TrackingView trackHandling;
	public static Bitmap bitmapShare;
	/**
	 * Set once the highlight dialog has been launched so onCompletion does not launch it again;
	 * cleared by the first tap and by buttonOkPopupValidation.
	 */
	static boolean isSaveProgressStart = false;
	ArrayList<CircleArea> vectorTrackRegionList;
	boolean isTracking = false;
	
	public static final int SHARE = 1;
	public static final int PLAY = 1;
	private boolean isEditMode = false;
	long _timeRef = -1;
	/**
	 * Assigned only in start(), which is also where the progress runnable is first posted.
	 */
	MediaUpdateInterface implementValue;
	public ViewVideoOverlay viewVideoOverlay;
	int _prevProgress = 0;
	private boolean isPause = false;
	public static CtrlVideoOverlay instance;
	Handler mHandler = new Handler();
	/**
	 * Reposts itself every 100 ms until onCompletion removes it. Any exception skips the repost,
	 * which ends the loop.
	 */
	private Runnable updatePlayProgress = new Runnable() {
		public void run() {
			try {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						// Position is in milliseconds; dividing by 1000 gives whole seconds, so
						// 65400 ms shows as 00:01:05.
						txtTimeDuration.setText(""
								+ getTimeString(mediaPlayer
										.getCurrentPosition() / 1000));
					}
					// Sends the duration as both the first and the last argument on every tick,
					// even while paused.
					implementValue.setMediaValue(mediaPlayer.getDuration(),
							mediaPlayer.getCurrentPosition(),
							mediaPlayer.getDuration());
				}
				mHandler.postDelayed(this, 100);

			} catch (Exception e) {
			}

		}
	};

	/**
	 * Request code used both for the dialog launch and for the relaunch in onRestart;
	 * onActivityResult acts only on this code.
	 */
	public static final int REQUEST_VIDEO_TRACKING_HIGHLIGHT = 11;

	public CtrlVideoOverlay(ViewVideoOverlay viewVideoOverlay) {
		this.viewVideoOverlay = viewVideoOverlay;
		init();
	}

	private void init() {
		instance = this;
		seekbarImageProgrss = 1;
		CommonMethod.copyLicenseAndDemoFilesFromAssetsToSDIfNeeded(viewVideoOverlay);
		Intent intent = viewVideoOverlay.getIntent();
		String videoPath = intent.getStringExtra("video_path");
		// Together with the overlay index, this flag picks the drawable through
		// CommonMethod.getTrackingDrawable.
		isTracking = intent.getBooleanExtra("IS_TRACKING", false);
		Log.d("VideoEditing", "VideoPath is" + videoPath);
		Log.d("VideoEditing", "ISTRACKING is" + isTracking);
		imgShowingOverlay = (ImageView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_imgoverlay);
		txtTimeDuration = (TextView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_txtTimeDuration);
		seekbarImages = (SeekBar) viewVideoOverlay.findViewById(R.id.xml_trackRegion_seekImages);
		regionsView = (TrackingView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_imageVideoEditor);
		// The region view ignores touches until the first tap enables it.
		regionsView.setClickable(false);
		regionsView.setEnabled(false);
		imgVideoFrameView = (ImageView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_frameview);
		recordingFile = new File(videoPath);
		this.videoView = (VideoView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_surfaceview);
		surfaceHolder = videoView.getHolder();
		// The thumbnail covers the surface until the first tap hides it.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
				recordingFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
		imgVideoFrameView.setImageBitmap(thumb);
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces were needed for MediaPlayer output on older Android versions; newer
		// versions set the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The player only gets its data source and listeners here; preparing waits until
		// surfaceCreated supplies a display.
		mediaPlayer = new MediaPlayer();

		// Set listeners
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
		obscuredPaint = new Paint();
		obscuredPaint.setColor(Color.WHITE);
		obscuredPaint.setStyle(Paint.Style.STROKE);
		obscuredPaint.setStrokeWidth(10.0f);
		imgShowingOverlay.setImageDrawable(viewVideoOverlay.getResources().getDrawable(
				CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking)));
		// Max 4 gives positions 0..4, which onProgressChanged maps to overlay indexes 1..5.
		seekbarImages.setMax(4);
		seekbarImages.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For example, progress 2 selects overlay index 3, and the preview drawable
				// changes at once.
				seekbarImageProgrss = progress + 1;
				Log.d("VideoEditing", "SeekBar Progress "
						+ seekbarImageProgrss);
				imgShowingOverlay.setImageDrawable(viewVideoOverlay.getResources().getDrawable(
						CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking)));
			}
		});
	}

	/**
	 * Builds an ffmpeg filter_complex string that draws input 1, the overlay PNG, onto input 0,
	 * the video, once per recorded region. Each region's centre is divided by scaleFactor to get
	 * video pixels, then half the scaled overlay size is subtracted to get the top-left corner.
	 * For example, centerX 300 with scaleFactor 1.5 and a 100 px overlay gives x = 200 - 50 = 150.
	 * Start and end times go from milliseconds to seconds. With no regions, nothing is stored.
	 */
	public void commandExecution(File saveVideofile) {
		CommonMethod.createFolder(CommonVariable.DRAMENEX_FOLDER);
		CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		// Needs trackHandling, which only the first tap of onClick creates.
		vectorTrackRegionList = trackHandling.getTrackingAreaList();
		int trackCount = trackHandling.getTrackingAreaList().size();
		String strOverlayCommand = "";
		if (trackCount > 0) {
			if (trackCount == 1) {
				CircleArea trackingRegion = vectorTrackRegionList.get(0);

				// The commas inside between() are escaped so the filtergraph parser keeps them as
				// arguments rather than reading them as filter separators.
				strOverlayCommand += "[0:v][1:v]overlay="
						+ ((trackingRegion.centerX / scaleFactor) - CircleArea.DEFAULT_SCALEX_SIZE / 2.0f)
						+ ":"
						+ ((trackingRegion.centerY / scaleFactor) - CircleArea.DEFAULT_SCALEY_SIZE / 2.0f)
						+ ":enable=between(t\\,"
						+ (trackingRegion.startTime / 1000.0f) + "\\,"
						+ (trackingRegion.endTime / 1000.0f) + ")";

			} else {
				// Three regions chain as
				// [0:v][1:v]overlay=…[v1];[v1][1:v]overlay=…[v2];[v2][1:v]overlay=…, and the last,
				// unlabelled output becomes the encoded video.
				for (int i = 0; i < trackCount; i++) {

					CircleArea trackingRegion = vectorTrackRegionList.get(i);
					if (i == 0) {
						strOverlayCommand += "[0:v][1:v]overlay="
								+ ((trackingRegion.centerX / scaleFactor) - CircleArea.DEFAULT_SCALEX_SIZE / 2.0f)
								+ ":"
								+ ((trackingRegion.centerY / scaleFactor) - CircleArea.DEFAULT_SCALEY_SIZE / 2.0f)
								+ ":enable=between(t\\,"
								+ (trackingRegion.startTime / 1000.0f) + "\\,"
								+ (trackingRegion.endTime / 1000.0f) + ")"
								+ "[v" + (i + 1) + "];";
						
					} else if ((trackCount - 1) != i) {
						strOverlayCommand += "[v" + (i)
								+ "][1:v]overlay="
								+ ((trackingRegion.centerX / scaleFactor) - CircleArea.DEFAULT_SCALEX_SIZE / 2.0f)
								+ ":"
								+ ((trackingRegion.centerY / scaleFactor) - CircleArea.DEFAULT_SCALEY_SIZE / 2.0f)
								+ ":enable=between(t\\,"
								+ (trackingRegion.startTime / 1000.0f) + "\\,"
								+ (trackingRegion.endTime / 1000.0f) + ")"
								+ "[v" + (i + 1) + "];";
						
					} else {
						strOverlayCommand += "[v" + (i)
								+ "][1:v]overlay="
								+ ((trackingRegion.centerX / scaleFactor) - CircleArea.DEFAULT_SCALEX_SIZE / 2.0f)
								+ ":"
								+ ((trackingRegion.centerY / scaleFactor) - CircleArea.DEFAULT_SCALEY_SIZE / 2.0f)
								+ ":enable=between(t\\,"
								+ (trackingRegion.startTime / 1000.0f) + "\\,"
								+ (trackingRegion.endTime / 1000.0f) + ")";
						
					}
				}

			}
		}

		if (trackCount > 0) {
			// -y overwrites the target file. The output is re-encoded as MPEG-4 at 16 fps with
			// two-channel 22050 Hz audio, and "-strict experimental" lets ffmpeg use encoders it
			// marks experimental.
			String[] ffmpegComplexCommand = { "ffmpeg", "-y", "-i",
					recordingFile.getAbsolutePath(), "-i",
					CommonVariable.DRAMENEX_FOLDER+"/trackingnew.png",
					"-strict", "experimental", "-filter_complex",
					strOverlayCommand,
 					"-r", "16",
					"-b:v", "15496k", "-vcodec", "mpeg4", "-ab", "48000",
					"-ac", "2", "-ar", "22050", saveVideofile.getAbsolutePath() };
			// Clearing the shared list after building means the next recording starts from no
			// regions.
			TrackingView.vectorTrackRegionList.clear();
			// The local array shadows the field, so it is copied into the field here.
			this.ffmpegComplexCommand=ffmpegComplexCommand;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// prepareAsync returns at once; onPrepared follows when the player is ready.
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
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and releases the player while keeping the reference in mediaPlayer.
		isonTouchEvent = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	// onCompletion
	@Override
	public void onCompletion(MediaPlayer mp) {
		isonTouchEvent = false;
		mHandler.removeCallbacks(updatePlayProgress);
		if (!isPause && !isSaveProgressStart) {
			Intent dialogOverlay = new Intent(viewVideoOverlay,ViewOverlayHighlightDialog.class);
			dialogOverlay.putExtra("video_path",recordingFile.getAbsolutePath());
			dialogOverlay.putExtra("IS_TRACKING", isTracking);
			viewVideoOverlay.startActivityForResult(dialogOverlay,REQUEST_VIDEO_TRACKING_HIGHLIGHT);
			isSaveProgressStart = true;
		}
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion, so a playback error also leads to the
	 * highlight dialog.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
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
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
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
	public void onPrepared(MediaPlayer mp) {
		updateVideoLayout();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Start and pause right away so the sought frame gets shown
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
	 * Takes the smaller of the two screen-to-video ratios so the whole video fits while keeping
	 * its aspect ratio. For example, a 1920x1080 screen and a 640x480 video give ratios 3 and
	 * 2.25, so the scale is 2.25 and the views become 1440x1080. The same size goes to the video,
	 * region and thumbnail views so that touch positions line up with video pixels.
	 */
	@SuppressLint("NewApi")
	private void updateVideoLayout() {
		Display mDisplay = viewVideoOverlay.getWindowManager()
				.getDefaultDisplay();
		// Scale the video to fit the screen, keeping its aspect ratio
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();

		ViewGroup.LayoutParams layoutParams = videoView
				.getLayoutParams();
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
		regionsView.setLayoutParams(layoutParams);
		imgVideoFrameView.setLayoutParams(layoutParams);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Fixed answers for MediaController: pause and both seek directions are always allowed, and
	 * there is no buffer progress or audio session.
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
	 * These delegate straight to mediaPlayer, so they need a live player.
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
	 * Each call creates a new implementValue, switches the button to the tick icon for the next
	 * tap, and starts the progress loop.
	 */
	@Override
	public void start() {
		mediaPlayer.start();
		implementValue = new TrackingView(viewVideoOverlay);
		 btnPlaySave.setImageDrawable(viewVideoOverlay.getResources().getDrawable(
		 R.drawable.tickmark));
		mHandler.postDelayed(updatePlayProgress, 100);
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, so 3725 becomes 01:02:05. Locale.US keeps
	 * the digits ASCII.
	 */
	private String getTimeString(long totalSeconds) {
		StringBuffer buf = new StringBuffer();

		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		buf.append(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
				seconds));

		return buf.toString();
	}

	/**
	 * True only between the first tap and completion, a second tap, surface destruction or
	 * onDestroy.
	 */
	public boolean isonTouchEvent = false;
	/**
	 * Tells the first tap, which starts recording, from later taps, which finish it.
	 */
	boolean isProcessStart = false;
	@Override
	public void onClick(View v) {
		if (v == btnPlaySave) {
			if (isProcessStart) {

				// Second tap: pauses, marks the dialog as launched so onCompletion does not open
				// it again, then sets an OK result and opens the highlight dialog with the same
				// extras.
				isonTouchEvent = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}

				isSaveProgressStart=true;
				Intent dialogOverlay = new Intent(viewVideoOverlay,ViewOverlayHighlightDialog.class);
				dialogOverlay.putExtra("video_path",recordingFile.getAbsolutePath());
				dialogOverlay.putExtra("IS_TRACKING", isTracking);
				viewVideoOverlay.setResult(Activity.RESULT_OK, dialogOverlay);
				viewVideoOverlay.startActivityForResult(dialogOverlay,REQUEST_VIDEO_TRACKING_HIGHLIGHT);


			} else {
				// First tap: write the scaled overlay PNG, hide the preview controls, start
				// playback and begin recording regions into a freshly cleared list. Until the
				// player has given the video size, scaleFactor is unknown and the tap is ignored.
				if (videoWidth == 0 || videoHeight == 0) {
					return;
				}
				isProcessStart = true;
				isSaveProgressStart=false;
				isonTouchEvent = true;
				createScaleBitmap();
				imgShowingOverlay.setVisibility(View.GONE);
				seekbarImages.setVisibility(View.INVISIBLE);
				imgVideoFrameView.setVisibility(View.GONE);
				start();

				// Region recording uses the overlay index and mode chosen before playback, and the
				// shared list is cleared right after so earlier regions are not carried over.
				trackHandling =new TrackingView(viewVideoOverlay,seekbarImageProgrss, isTracking);
				TrackingView.vectorTrackRegionList.clear();
				regionsView.setClickable(true);
				regionsView.setEnabled(true);
			}
		}
	}

	/**
	 * Overlay size in video pixels, also copied into CircleArea's defaults, which commandExecution
	 * uses to centre each overlay.
	 */
	int newWidth = 0;
	int newHeight = 0;

	/**
	 * Decodes the chosen drawable to learn its pixel size. saveBitmapInSdcard decodes it again and
	 * reads only the width and height it is given.
	 */
	private void createScaleBitmap() {
		Bitmap bitmapDrawable = BitmapFactory.decodeResource(viewVideoOverlay.getResources(),
				CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking));
		int width = bitmapDrawable.getWidth();
		int height = bitmapDrawable.getHeight();
		ImageView img = new ImageView(viewVideoOverlay);
		img.setImageBitmap(bitmapDrawable);
		img.setDrawingCacheEnabled(true);
		img.buildDrawingCache(true);
		Bitmap newBitmap = img.getDrawingCache();
		saveBitmapInSdcard(newBitmap, width, height);
	}

	private void saveBitmapInSdcard(Bitmap bitmap, int width, int height) {
		File dir = new File(CommonVariable.DRAMENEX_FOLDER);
		Bitmap b = BitmapFactory.decodeResource(viewVideoOverlay.getResources(),
				CommonMethod.getTrackingDrawable(seekbarImageProgrss, isTracking));
		// The overlay is shrunk by scaleFactor so it covers the same area in the encoded video as
		// it did on screen. For example, a 150 px drawable at scaleFactor 1.5 becomes 100 px. This
		// needs scaleFactor from updateVideoLayout; onClick waits for it.
		newWidth = (int) ((width) / (scaleFactor));
		newHeight = (int) ((height) / (scaleFactor));
		// Static values, so every later commandExecution uses this overlay size until the next
		// first tap replaces it.
		CircleArea.DEFAULT_SCALEX_SIZE=newWidth;
		CircleArea.DEFAULT_SCALEY_SIZE=newHeight;
		// Filtering is off, so the shrink uses nearest-neighbour sampling.
		Bitmap out = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
		File file = new File(dir, "trackingnew.png");

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect. Failures are swallowed, leaving
			// trackingnew.png missing or stale for ffmpeg.
			out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			b.recycle();
			out.recycle();
		} catch (Exception e) {
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * isPause stops onCompletion from opening the dialog. A cancelled result with Mode false is
	 * set, and the player is reset to its idle state.
	 */
	public void onPause() {
		isPause = true;
		if (mediaPlayer != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
			mediaPlayer.reset();
		}
	}

	public void onStop() {
	}

	/**
	 * If external storage can't be written, shows the storage popup and sets an OK result with
	 * Mode false.
	 */
	public void onResume() {
		videoView = (VideoView) viewVideoOverlay.findViewById(R.id.xml_trackRegion_surfaceview);
		if (!CommonMethod.isExternalStorageWritable()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", false);
			returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
			viewVideoOverlay.setResult(Activity.RESULT_OK, returnIntent);
			CommonMethod.showPopupStorageNotAvailable(viewVideoOverlay);
		}
	}

	public void onBackPressed() {
		// Nothing to do
	}

	/**
	 * Starts a new copy of this activity with the same extras and finishes the current one, so a
	 * fresh controller and player are built.
	 */
	public void onRestart() {
		isPause = false;
		Intent intentOverlay = new Intent(viewVideoOverlay,ViewVideoOverlay.class);
		intentOverlay.putExtra("video_path", recordingFile.getAbsolutePath());
		intentOverlay.putExtra("IS_TRACKING", isTracking);
		viewVideoOverlay.startActivityForResult(intentOverlay,REQUEST_VIDEO_TRACKING_HIGHLIGHT);
		viewVideoOverlay.finish();

	}

	/**
	 * Only clears the reference; the player is not released here.
	 */
	public void onDestroy() {
		isonTouchEvent = false;
		if (mediaPlayer != null) {
			mediaPlayer = null;
		}
	}

	/**
	 * TrackingView implements this interface; start() assigns one, and the progress runnable feeds
	 * it.
	 */
	public interface MediaUpdateInterface {
		public void setMediaValue(long duration, long position, long bufferPos);
	}

	/**
	 * An OK result from the dialog is passed up unchanged. A cancel returns Mode true and the
	 * source path. Other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_VIDEO_TRACKING_HIGHLIGHT:

			if (resultCode == Activity.RESULT_OK) {

				viewVideoOverlay.setResult(Activity.RESULT_OK);
				viewVideoOverlay.finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Mode", true);
				returnIntent.putExtra("video_path",
						recordingFile.getAbsolutePath());
				viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
				viewVideoOverlay.finish();

			}

			break;
		}

	}

	/*
	 * Transcoding Complete
	 */
	public void transcdingOnPostExecute() {
		// Edit mode comes from dialogSaveButton: the original is deleted and the temporary output
		// takes its name with an .mp4 extension, so /x/clip.3gp becomes /x/clip.mp4. Otherwise a
		// source named Untitled.mp4 (ignoring case) is deleted from the video folder.
		if (isEditMode) {
			String filenameWithoutExt = FileUtils.getNameWithoutExt(recordingFile);
			CommonMethod.deleteFileUtil(recordingFile.getAbsolutePath());
			saveSdCardFile.renameTo(new File(recordingFile.getParent()
					+ File.separator + filenameWithoutExt + ".mp4"));
		} else {
			if (recordingFile.getName().equalsIgnoreCase("Untitled.mp4")) {
				CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER
						+ File.separator + "Untitled.mp4");
			}
		}
	}

	/*
	 * 
	 * Popup Save Dialog Button Pressed
	 */

	public void setPopupSaveDialog() {
		// Targets a file in the video folder with the source's name. Edit mode is off, so
		// transcdingOnPostExecute keeps the original. No command is built here.
		isEditMode = false;
		saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator
				+ recordingFile.getName());
	}

	/*
	 * Popup Cancel Dialog Button Pressed
	 */

	public void dialogCancelButton() {
		// Returns a cancelled result with Mode false and the source path.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Mode", false);
		returnIntent.putExtra("video_path", recordingFile.getAbsolutePath());
		viewVideoOverlay.setResult(Activity.RESULT_CANCELED, returnIntent);
		viewVideoOverlay.finish();
	}

	/*
	 * Save Button Pressed
	 */
	public void dialogSaveButton() {
		// Writes to a temporary file that transcdingOnPostExecute later renames over the original.
		// The player is released and nulled before the command is built.
		CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		saveSdCardFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator
				+ "getnoticedtempvideo.mp4");
		isEditMode = true;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		 commandExecution(saveSdCardFile);
	}

	public void showPopupDialogOkButton(File saveSDCarFile){
               // Uses the caller's target file, then builds the command for it.
               saveSdCardFile=saveSDCarFile;
               commandExecution(saveSdCardFile);
		}

	public void buttonOkPopupValidation(Activity activity,String strSaveTitle,File saveSdCardFile,int result) {

			// Only result 0 maps to RESULT_OK; any other value returns a cancelled result. Both
			// carry Mode true and the saved file's path, and the given activity is finished.
			isSaveProgressStart=false;
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Mode", true);
			returnIntent.putExtra("video_path", saveSdCardFile.getAbsolutePath());
			if(result==0){
				activity.setResult(Activity.RESULT_OK,returnIntent);
			}
			else
				activity.setResult(Activity.RESULT_CANCELED,returnIntent);
			activity.finish();
		}
}
