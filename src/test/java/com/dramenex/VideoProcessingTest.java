/*
 * Tests trimming, highlighting and tracking end to end: a home screen's edit popup opens the trim
 * or overlay screen, the test drives the player, seek bar and touch regions by hand, and a save
 * puts a job in VideoProcessingService.aryLst. runService then starts the service and waits on its
 * static isRunning flag while the real ffmpeg writes the output. Other tests skip the screens and
 * put ModelVideoProcessing jobs straight into that queue, listening for the service's broadcasts
 * to read each job's VIDEO_RESULT. The home and editIntent fields, set by edit(), let later steps
 * hand results back to the screen that started them.
 */
package com.dramenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.RangeSeekBar;
import com.dramenex.common.TrackingView;
import com.dramenex.controller.CtrlVideoOverlay;
import com.dramenex.model.ModelVideoProcessing;
import com.dramenex.service.VideoProcessingService;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewOverlayHighlightDialog;
import com.dramenex.view.ViewVideoCrop;
import com.dramenex.view.ViewVideoOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trim, highlight and track produce real files through VideoProcessingService and the
 * real ffmpeg; the service reports failures and renames good output for the Saved tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProcessingTest {

	/**
	 * The VIDEO_RESULT text of a failed job; good runs are told apart only by not equalling it.
	 */
	private static final String FAILED = "Transcoding Status: Failed";

	private File videos;
	/**
	 * A DCIM folder beside the app's own folder, for sources outside the videos folder.
	 */
	private File camera;
	/**
	 * Set by edit(); the cancel test hands the overlay's result back to it.
	 */
	private ViewHomeScreen home;
	/**
	 * The intent edit() saw the home screen start; needed to address a result back to the home
	 * screen.
	 */
	private Intent editIntent;

	@Before
	public void reset() {
		// Clears the queue and isRunning, so runService does not wait on an earlier test's job,
		// and empties the videos folder so name checks start clean.
		TestSupport.resetApp();
		videos = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		camera = new File(new File(CommonVariable.DRAMENEX_FOLDER).getParentFile(), "DCIM");
	}

	@Test
	public void trimWritesTheSelectedSecondsUnderTheGivenName() throws Exception {
		// A 4 s clip, so each tenth of the bar is 0.4 s.
		ViewVideoCrop crop = openTrim(TestSupport.clip(new File(camera, "trim.mp4"), 4));
		RangeSeekBar<?> bar = rangeSeekBar(crop);
		drag(bar, 0f, 0.4f); // 1.6 s
		drag(bar, 1f, 0.8f); // 3.2 s
		// 1.6 s and 3.2 s become the whole seconds 1 and 3 noted below, a 2 s cut; the 0.4 s
		// tolerance leaves room for ffmpeg's cut points.
		crop.findViewById(R.id.xml_common_header_btnSave).performClick();
		name(TestSupport.latestDialog(), "trimmed");
		// The service is only recorded as started here; runService is what runs it.
		assertEquals(VideoProcessingService.class.getName(),
				shadowOf(crop).getNextStartedService().getComponent().getClassName());

		runService();
		// 00:00:01 to 00:00:03 of the 4 s source
		assertEquals(2.0, TestSupport.duration(new File(videos, "trimmed.mp4")), 0.4);
	}

	@Test
	public void trimRefusesAnEmptyNameATakenNameAndAnEmptyRange() throws Exception {
		// An empty file is enough to occupy the name taken.
		new File(videos, "taken.mp4").createNewFile();
		ViewVideoCrop crop = openTrim(TestSupport.clip(new File(camera, "refused.mp4"), 3));
		// The same Save button is pressed for all three refusals, and each one's message is read
		// from the newest dialog.
		View save = crop.findViewById(R.id.xml_common_header_btnSave);

		save.performClick();
		// A name of blanks only is refused the same as an empty one.
		name(TestSupport.latestDialog(), "  ");
		assertEquals("Please enter Video name", message(TestSupport.latestDialog()));

		save.performClick();
		name(TestSupport.latestDialog(), "taken");
		assertEquals("Video name already exists. Please try again.", message(TestSupport.latestDialog()));

		// Both thumbs on one place leave a range of zero length. The message appears straight
		// after Save with no name typed, so the length is checked before any name is asked.
		drag(rangeSeekBar(crop), 1f, 0f); // both thumbs together
		save.performClick();
		assertEquals("Invalid video length.", message(TestSupport.latestDialog()));
		// None of the three refusals queued a job.
		assertTrue(VideoProcessingService.aryLst.isEmpty());
	}

	@Test
	public void anUnreadableVideoEndsTheTrimWithItsPath() throws Exception {
		File broken = new File(camera, "broken.mp4");
		broken.getParentFile().mkdirs();
		// Text bytes instead of video, so reading the file itself fails.
		Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
		// A 3000 ms length lets the shadow player prepare, so the failure comes from the file's
		// content and not from the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		ViewVideoCrop crop = Robolectric.buildActivity(ViewVideoCrop.class,
				edit(broken, R.id.xml_popupeditvideo_btnTrim, 11)).setup().get();
		surfaceCreated((VideoView) crop.findViewById(R.id.xml_videocrop_surfaceview));
		// The failure arrives from background work, so the looper is polled for up to 60 s until
		// the newest dialog is the validation popup.
		TestSupport.idleUntil(() -> TestSupport.latestDialog().findViewById(R.id.xml_popupvalidation_txtMessage) != null,
				60000);
		Dialog dialog = TestSupport.latestDialog();
		assertEquals("Invalid video format , Delete this video and recapture.", message(dialog));

		dialog.findViewById(R.id.xml_popupvalidation_btnOk).performClick();
		// OK ends the trim canceled and hands back the broken file's path as video_path.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertEquals(broken.getAbsolutePath(), shadowOf(crop).getResultIntent().getStringExtra("video_path"));
	}

	@Test
	public void leavingTheTrimWhileItPlaysLetsItsStopTaskRun() throws Exception {
		// as on a device, a call on a released player throws
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Opened after the listener is set, so this screen's player uses EMULATE and throws on
		// calls made in an invalid state.
		ViewVideoCrop crop = openTrim(TestSupport.clip(new File(camera, "left.mp4"), 3));
		crop.findViewById(R.id.xml_videocrop_imgBtnPlayPause).performClick();
		// 500 ms of looper time, so playback is under way when the surface goes.
		advance(500);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(
				(VideoView) crop.findViewById(R.id.xml_videocrop_surfaceview))).getFakeSurfaceHolder();
		// A copy of the callback list is walked, since a callback may remove itself while it runs.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder); // the screen goes to the background
		}
		advance(3000); // the play's stop task comes due
		// An exception from the due task would come out of idleFor and fail the test; this line
		// checks the screen also did not close itself.
		assertFalse(crop.isFinishing());
	}

	@Test
	public void trackReplacesAVideoOfTheFolderInPlace() throws Exception {
		// The source lies inside the videos folder, so Track is expected to rewrite it in place.
		File video = TestSupport.clip(new File(videos, "match.mp4"), 3);
		// The bytes are kept to show below that the file was rewritten.
		byte[] before = Files.readAllBytes(video.toPath());
		ViewVideoOverlay overlay = playOverlay(video, R.id.xml_popupeditvideo_btnTrack);
		View regions = overlay.findViewById(R.id.xml_trackRegion_imageVideoEditor);
		advance(500);
		// Down at 60,60 and a move to 200,160, each after 500 ms of play, should leave two regions
		// in the static list.
		touch(regions, MotionEvent.ACTION_DOWN, 60, 60);
		advance(500);
		touch(regions, MotionEvent.ACTION_MOVE, 200, 160); // far enough: a second region
		advance(500);
		touch(regions, MotionEvent.ACTION_UP, 200, 160);
		assertEquals(2, TrackingView.vectorTrackRegionList.size());

		// Unlike highlightSavedAs, no name is typed: for a video already in the folder, Save goes
		// straight to the queue.
		highlightDialog(overlay);
		TestSupport.latestDialog().findViewById(R.id.xml_popupsaveoverlayoption_btnSave).performClick();
		runService();

		// Same length, different bytes, and no temp file left behind.
		assertEquals(3.0, TestSupport.duration(video), 0.4);
		assertFalse(Arrays.equals(before, Files.readAllBytes(video.toPath())));
		assertFalse(new File(videos, "getnoticedtempvideo.mp4").exists());
	}

	@Test
	public void highlightOfAVideoFromElsewhereIsSavedUnderTheGivenName() throws Exception {
		// From DCIM, outside the videos folder, so the highlight asks for a name.
		File source = TestSupport.clip(new File(camera, "outside.mp4"), 3);
		ViewOverlayHighlightDialog dialog = highlightSavedAs(source, "highlighted");
		// After the name, a validation popup appears, and its OK is pressed before the service
		// runs.
		TestSupport.latestDialog().findViewById(R.id.xml_popupvalidation_btnOk).performClick();
		runService();

		assertEquals(3.0, TestSupport.duration(new File(videos, "highlighted.mp4")), 0.4);
		// The source is kept; the highlight goes to a new file.
		assertTrue(source.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(new File(videos, "highlighted.mp4").getAbsolutePath(),
				shadowOf(dialog).getResultIntent().getStringExtra("video_path"));
	}

	@Test
	public void cancelInTheHighlightDialogReopensTheEditPopup() throws Exception {
		File video = TestSupport.clip(new File(videos, "kept.mp4"), 2);
		ViewVideoOverlay overlay = playOverlay(video, R.id.xml_popupeditvideo_btnHighlight);
		// The second press of play/pause, as in highlightDialog, opens the dialog without any
		// region drawn.
		overlay.findViewById(R.id.xml_trackRegion_imgBtnPlayPause).performClick();
		Intent dialogIntent = startedFor(overlay, 11);
		ViewOverlayHighlightDialog dialog = Robolectric.buildActivity(ViewOverlayHighlightDialog.class, dialogIntent)
				.setup().get();
		TestSupport.latestDialog().findViewById(R.id.xml_popupsaveoverlayoption_btnCancel).performClick();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		// Results go back by hand: dialog to overlay, then the overlay's own canceled result to
		// the home screen under editIntent.
		shadowOf(overlay).receiveResult(dialogIntent, Activity.RESULT_CANCELED, shadowOf(dialog).getResultIntent());
		assertTrue(overlay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(overlay).getResultCode());
		shadowOf(home).receiveResult(editIntent, Activity.RESULT_CANCELED, shadowOf(overlay).getResultIntent());

		// The canceled result has reopened the edit popup; Trim on it must start the trim screen
		// for the same video with code 11.
		TestSupport.latestDialog().findViewById(R.id.xml_popupeditvideo_btnTrim).performClick();
		assertEquals(video.getAbsolutePath(), startedFor(home, 11).getStringExtra("video_path"));
		assertTrue(VideoProcessingService.aryLst.isEmpty());
	}

	@Test
	public void aFailedRunIsReportedDeletesTheTempFileAndKeepsTheSource() throws Exception {
		File source = TestSupport.clip(new File(videos, "source.mp4"), 2);
		File temp = new File(videos, "getnoticedtempvideo.mp4");
		// An existing temp file lets the test see that a failed run removes it.
		temp.createNewFile();
		// Registered before the service runs so no broadcast is missed.
		List<Intent> results = listen();
		// The command reads a file that does not exist, so ffmpeg exits with an error.
		queue(source, temp, "ffmpeg", "-y", "-i", new File(videos, "missing.mp4").getAbsolutePath(),
				temp.getAbsolutePath());
		runService();

		assertEquals(FAILED, results.get(0).getStringExtra("VIDEO_RESULT"));
		assertFalse(temp.exists());
		assertTrue(source.exists());
	}

	@Test
	public void aGoodEditRunReplacesTheSourceAndTheSavedTabListsIt() throws Exception {
		// A .mov source: the saved file is expected as beach.mp4, with .mp4 in place of .mov.
		File source = TestSupport.clip(new File(videos, "beach.mov"), 2);
		File temp = new File(videos, "getnoticedtempvideo.mp4");
		// The Saved tab is opened first, so the later check sees its list refreshed without
		// reopening the tab.
		home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Saved");
		// Lets the tab's content be set up before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.xml_fragsaved_listview);
		assertEquals(Arrays.asList("beach.mov"), names(list));

		List<Intent> results = listen();
		queue(source, temp, "ffmpeg", "-y", "-i", source.getAbsolutePath(), "-c:v", "mpeg4", "-c:a", "aac",
				temp.getAbsolutePath());
		runService();

		assertFalse(results.get(0).getStringExtra("VIDEO_RESULT").equals(FAILED));
		assertFalse(source.exists());
		assertFalse(temp.exists());
		assertEquals(2.0, TestSupport.duration(new File(videos, "beach.mp4")), 0.4);
		assertEquals(Arrays.asList("beach.mp4"), names(list));
	}

	@Test
	public void aSecondSaveKeepsTheJobStillWaitingInTheQueue() throws Exception {
		// This job is already waiting when the highlight save adds its own. Both outputs must
		// exist after one run, so the save appends to the queue rather than replacing it.
		File earlier = TestSupport.clip(new File(camera, "earlier.mp4"), 2);
		File earlierOut = new File(videos, "earlier.mp4");
		queue(earlier, earlierOut, "ffmpeg", "-y", "-i", earlier.getAbsolutePath(), "-c:v", "mpeg4", "-c:a", "aac",
				earlierOut.getAbsolutePath());
		highlightSavedAs(TestSupport.clip(new File(camera, "second.mp4"), 2), "second");
		runService();

		assertTrue(earlierOut.exists());
		assertEquals(2.0, TestSupport.duration(new File(videos, "second.mp4")), 0.4);
	}

	@Test
	public void aRunThatThrowsAfterAGoodRunIsReportedAndKeepsItsSource() throws Exception {
		File first = TestSupport.clip(new File(videos, "first.mp4"), 2);
		File second = TestSupport.clip(new File(videos, "second.mp4"), 2);
		File temp = new File(videos, "getnoticedtempvideo.mp4");
		List<Intent> results = listen();
		queue(first, temp, "ffmpeg", "-y", "-i", first.getAbsolutePath(), "-c:v", "mpeg4", "-c:a", "aac",
				temp.getAbsolutePath());
		queue(second, temp); // no command: the loader throws
		runService();

		// Broadcasts come in queue order: index 0 for the first job, 1 for the second.
		assertFalse(results.get(0).getStringExtra("VIDEO_RESULT").equals(FAILED));
		assertEquals(FAILED, results.get(1).getStringExtra("VIDEO_RESULT"));
		// The throwing job's source is left in place.
		assertTrue(second.exists());
	}

	// ------------------------------------------------------------------ helpers

	/** The edit popup on the home screen, one of its buttons, and the intent it starts. */
	private Intent edit(File video, int button, int requestCode) {
		// A new home screen on each call, kept in the field so later results can reach it.
		home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		// Opens the edit popup directly instead of through the Saved list.
		CommonMethod.showPopupEditVideo(home, video);
		TestSupport.latestDialog().findViewById(button).performClick();
		// Fails unless the button started an activity for a result with the expected code.
		editIntent = startedFor(home, requestCode);
		return editIntent;
	}

	private static Intent startedFor(Activity activity, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	private ViewVideoCrop openTrim(File source) throws Exception {
		// Registers the clip's length before the screen's player is set up.
		media(source);
		ViewVideoCrop crop = Robolectric.buildActivity(ViewVideoCrop.class,
				edit(source, R.id.xml_popupeditvideo_btnTrim, 11)).setup().get();
		// The fake surface holder does not call its callbacks on its own, so they are called here
		// as a device would when the surface appears.
		surfaceCreated((VideoView) crop.findViewById(R.id.xml_videocrop_surfaceview));
		final LinearLayout frames = (LinearLayout) crop.findViewById(R.id.xml_videocrop_linear_Frames);
		// Waits up to 60 s until the frame strip has its first child, made by background work on
		// the real clip.
		TestSupport.idleUntil(() -> frames.getChildCount() > 0, 60000);
		return crop;
	}

	/** Highlight or Track, the third shape, the device's size callback, then Play. */
	private ViewVideoOverlay playOverlay(File video, int button) throws Exception {
		media(video);
		ViewVideoOverlay overlay = Robolectric.buildActivity(ViewVideoOverlay.class,
				edit(video, button, 12)).setup().get();
		surfaceCreated((VideoView) overlay.findViewById(R.id.xml_trackRegion_surfaceview));
		// 160x120 matches the size clip() encodes.
		CtrlVideoOverlay.instance.onVideoSizeChanged(CtrlVideoOverlay.instance.mediaPlayer, 160, 120);
		((SeekBar) overlay.findViewById(R.id.xml_trackRegion_seekImages)).setProgress(2);
		overlay.findViewById(R.id.xml_trackRegion_imgBtnPlayPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return overlay;
	}

	/** Highlight of one region in the middle, saved under the given name: the highlight dialog's screen. */
	private ViewOverlayHighlightDialog highlightSavedAs(File source, String name) throws Exception {
		ViewVideoOverlay overlay = playOverlay(source, R.id.xml_popupeditvideo_btnHighlight);
		advance(500);
		View regions = overlay.findViewById(R.id.xml_trackRegion_imageVideoEditor);
		// A single down and up at 160,120 with no move gives exactly one region.
		touch(regions, MotionEvent.ACTION_DOWN, 160, 120);
		touch(regions, MotionEvent.ACTION_UP, 160, 120);
		assertEquals(1, TrackingView.vectorTrackRegionList.size());
		ViewOverlayHighlightDialog dialog = highlightDialog(overlay);
		TestSupport.latestDialog().findViewById(R.id.xml_popupsaveoverlayoption_btnSave).performClick();
		name(TestSupport.latestDialog(), name);
		return dialog;
	}

	/** The play/save button again: the highlight dialog opens with the overlay's intent. */
	private static ViewOverlayHighlightDialog highlightDialog(ViewVideoOverlay overlay) {
		overlay.findViewById(R.id.xml_trackRegion_imgBtnPlayPause).performClick();
		return Robolectric.buildActivity(ViewOverlayHighlightDialog.class, startedFor(overlay, 11)).setup().get();
	}

	/** The device player knows the clip (its length), so it can prepare. */
	private static void media(File video) throws Exception {
		// The ffprobe length in seconds is rounded to whole milliseconds: a 3.0 s clip is
		// registered as 3000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo((int) Math.round(TestSupport.duration(video) * 1000), 0));
	}

	private static void surfaceCreated(VideoView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Lets work the callbacks posted run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RangeSeekBar<?> rangeSeekBar(Activity crop) {
		// Idles first so pending layout work is done before the bar is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (RangeSeekBar<?>) ((LinearLayout) crop.findViewById(R.id.xml_seekbar_dialog_linearlayout))
				.getChildAt(0);
	}

	/** Drags the thumb at one place of the bar (0 to 1) to another. */
	private static void drag(RangeSeekBar<?> bar, float from, float to) {
		// The usable track starts after one thumb width plus padding at each end. For example, a
		// 400 px bar with a 20 px thumb and 10 px padding gives start 30 and length 340, so 0.4
		// maps to x = 166.
		float start = bar.thumbImage.getWidth() + bar.padding;
		float length = bar.getWidth() - 2 * start;
		// Fails if the bar has no width yet, when positions would be meaningless.
		assertTrue(length > 0);
		touch(bar, MotionEvent.ACTION_DOWN, start + from * length, 10);
		touch(bar, MotionEvent.ACTION_MOVE, start + to * length, 10);
		touch(bar, MotionEvent.ACTION_UP, start + to * length, 10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time 0 and event time now; obtain takes a pooled event, which recycle returns after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets the player run on. */
	private static void advance(long millis) {
		// Moves the looper's clock as well as running tasks, so delayed posts come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Types a name into the save popup and presses OK. */
	private static void name(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.xml_popupsavevideo_editVideoname)).setText(name);
		dialog.findViewById(R.id.xml_popupsavevideo_btnOk).performClick();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.xml_popupvalidation_txtMessage)).getText().toString();
	}

	private static void queue(File source, File output, String... command) {
		// Builds the job by hand with edit mode on; appending it to the static queue is enough for
		// the service to find it.
		ModelVideoProcessing job = new ModelVideoProcessing();
		job.ffmpegCommand = command;
		job.fileName = source.getAbsolutePath();
		job.saveFileName = output.getAbsolutePath();
		job.isEditMode = true;
		VideoProcessingService.aryLst.add(job);
	}

	/** Starts the service as the system would and waits until its queue is done. */
	private static void runService() throws Exception {
		// Create, then a start with flags 0 and start id 1, as a first system start would.
		Robolectric.buildService(VideoProcessingService.class).create().startCommand(0, 1);
		// Waits up to 120 s for isRunning to turn false, since ffmpeg runs for real.
		TestSupport.idleUntil(() -> !VideoProcessingService.isRunning, 120000);
		// One more idle so broadcasts and updates posted at the end are delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Intent> listen() {
		final List<Intent> received = new ArrayList<Intent>();
		// Registered on the application for the service's action; each broadcast is kept in
		// arrival order.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(CommonVariable.INTENT_SERVICE1), Context.RECEIVER_EXPORTED);
		return received;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Gives an empty list while the list has no adapter; items are read as file names.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}
}
