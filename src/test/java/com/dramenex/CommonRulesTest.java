/*
 * Each test starts from a deleted app folder and a reset app, and the default locale is put back
 * afterwards, since one test switches it. The tests drive real activities, dialogs, the processing
 * service, the seek bar and the native ffmpeg loader under Robolectric. They then check files, the
 * stored preference, the intents started and the texts of popups. The private helpers at the end
 * confirm popups, check intents started for a result, turn seek bar values into touch positions
 * and write small files.
 */
package com.dramenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.Prefs;
import com.dramenex.common.RangeSeekBar;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.service.VideoProcessingService;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewIntroduction;
import com.dramenex.view.ViewMediaRecordDialog;
import com.dramenex.view.ViewVideoCrop;
import com.dramenex.view.ViewVideoOverlay;
import com.netcompss.loader.LoadJNI;
import com.taldadex.dramenex.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * The rules that the common helpers give the jobs built on them: ffmpeg log status, the
 * saved video's date, names without extension, range seek bar values, the "isSkip" preference, the
 * edit popup and the validation popups, each as its callers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	private static final String FAILED = "Transcoding Status: Failed";
	private static final File VIDEOS = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
	/**
	 * JUnit makes a new instance for each test, so this holds the locale in force before that test
	 * ran.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void reset() {
		// Deleting the whole app folder first removes any earlier log, image folder and videos;
		// the ffmpeg test needs the log and the image folder both absent at its start.
		CommonMethod.deleteDirectory(new File(CommonVariable.DRAMENEX_FOLDER));
		TestSupport.resetApp();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** LoadJNI's log read as CtrlVideoCrop reads it after the frame strip command. */
	@Test
	public void ffmpegLogTellsFailedFromGoodRun() throws Exception {
		String log = CommonVariable.DRAMENEX_FOLDER + "/vk.log";
		// Before any run there is no log file, and that also reads as failed.
		assertEquals("no log yet", FAILED, CommonMethod.getReturnCodeFromLog(log));
		File clip = TestSupport.clip(new File(CommonVariable.DRAMENEX_FOLDER, "in.mp4"), 1);

		new LoadJNI().run(frameStrip(new File(VIDEOS, "missing.mp4")), Prefs.getWorkFolder(), null);
		assertEquals("no input", FAILED, CommonMethod.getReturnCodeFromLog(log));
		// The input is now valid, but the image folder was deleted in reset, so ffmpeg cannot
		// write frames; the log still ends in a failure that the status reader must catch.
		new LoadJNI().run(frameStrip(clip), Prefs.getWorkFolder(), null);
		assertEquals("no image folder: summary line, then Conversion failed!", FAILED,
				CommonMethod.getReturnCodeFromLog(log));

		// With the folder present the same command succeeds and writes the file the test expects
		// for the first frame.
		new File(CommonVariable.DRAMENEX_IMAGE_FOLDER).mkdirs();
		new LoadJNI().run(frameStrip(clip), Prefs.getWorkFolder(), null);
		assertNotEquals(FAILED, CommonMethod.getReturnCodeFromLog(log));
		assertTrue(new File(CommonVariable.DRAMENEX_IMAGE_FOLDER, "image_001.png").isFile());
	}

	/** In edit mode the output replaces the original under its name before the last dot. */
	@Test
	public void editModeRenameKeepsNameBeforeLastDot() throws Exception {
		// The name has two dots, so only the part after the last one may go: "take.2.mov" must
		// become "take.2.mp4".
		File original = write(new File(VIDEOS, "take.2.mov"), "old");
		File output = write(new File(VIDEOS, "getnoticedtempvideo.mp4"), "new");
		VideoProcessingService service = Robolectric.buildService(VideoProcessingService.class).create().get();

		service.setBackgroundProcess(true, original, output);

		assertFalse(original.exists());
		assertFalse(output.exists());
		assertEquals(3, new File(VIDEOS, "take.2.mp4").length());
	}

	/** The Saved list's date is dd/MM/yyyy, also where the default locale is not English. */
	@Test
	public void savedVideoShowsDayMonthYearUnderGermanLocale() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		File video = write(new File(VIDEOS, "beach.mp4"), "video");
		Calendar modified = Calendar.getInstance();
		// Calendar months count from zero, hence the constant; 5 March 2021 at 16:30 must show as
		// 05/03/2021, day first.
		modified.set(2021, Calendar.MARCH, 5, 16, 30, 0);
		// setLastModified reports failure by returning false, so a failed call stops the test here
		// instead of at the date check.
		assertTrue(video.setLastModified(modified.getTimeInMillis()));

		Activity home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Saved");
		TestSupport.latestDialog();
		ListView list = (ListView) home.findViewById(R.id.xml_fragsaved_listview);
		// Asks the adapter for row 0 directly, so the list need not be laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("05/03/2021", ((TextView) row.findViewById(R.id.xml_row_saved_txtTime)).getText().toString());
	}

	/** The bar as CtrlVideoCrop builds it: dragged thumbs reach the listener; min never passes max. */
	@Test
	public void rangeSeekBarHandsSelectedValuesToListener() {
		// Range 0 to 6000 with both thumbs at the ends, as the crop screen starts it.
		RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(0, 6000, RuntimeEnvironment.getApplication());
		bar.setSelectedMinValue(0);
		bar.setSelectedMaxValue(6000);
		final int[] got = new int[2];
		bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> b, Integer min, Integer max) {
				got[0] = min;
				got[1] = max;
			}
		});
		// Exactly 1000 pixels wide with a free height; after layout, getWidth and getHeight are
		// set, which x and drag need to place touches.
		bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 1000, bar.getMeasuredHeight());

		// The min thumb moves from 0 to 2000 while max stays at 6000.
		drag(bar, 0, 2000);
		assertEquals(2000, got[0]);
		assertEquals(6000, got[1]);
		// The max thumb moves from 6000 to 4000 while min stays at 2000.
		drag(bar, 6000, 4000);
		assertEquals(2000, got[0]);
		assertEquals(4000, got[1]);
		// The touch lands on the min thumb at 2000 and drags it to 5500, past max; the listener
		// gets min 4000, so min stops at max.
		drag(bar, 2000, 5500);
		assertEquals(4000, got[0]);
		assertEquals(4000, got[1]);
	}

	/** First run: the splash opens the introduction; its Skip keeps "isSkip" and opens home. */
	@Test
	public void introductionSkipKeepsIsSkip() throws Exception {
		final Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Only peeks, so the started intent is still queued for the next line to take.
		TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ViewIntroduction.class.getName(), next.getComponent().getClassName());

		Activity intro = Robolectric.buildActivity(ViewIntroduction.class, next).setup().get();
		intro.findViewById(R.id.xml_introduction_btnSkip).performClick();
		assertTrue(CommonMethod.getBooleanFromSharePrefrence(RuntimeEnvironment.getApplication(), "isSkip"));
		assertEquals(ViewHomeScreen.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	/** Capture dialog, Edit: Trim (11), and after each cancel Highlight (12) and Track (12, IS_TRACKING). */
	@Test
	public void editPopupStartsTrimHighlightAndTrack() {
		String path = new File(VIDEOS, "Untitled.mp4").getAbsolutePath();
		// The static flag is set before the dialog activity is built, so its setup already sees
		// it.
		CtrlVideoRecorder.isMediaCaptureRecordDialog = true;
		ActivityController<ViewMediaRecordDialog> controller = Robolectric.buildActivity(
				ViewMediaRecordDialog.class, new Intent().putExtra("video_path", path)).setup();
		Activity dialog = controller.get();
		// The capture popup's Edit button opens the edit popup, which clickEdit then finds through
		// latestDialog.
		TestSupport.latestDialog().findViewById(R.id.xml_popupcapturevideo_btnEdit).performClick();

		IntentForResult trim = clickEdit(dialog, R.id.xml_popupeditvideo_btnTrim, ViewVideoCrop.class, 11, path);
		shadowOf(dialog).receiveResult(trim.intent, Activity.RESULT_CANCELED, new Intent().putExtra("video_path", path));
		// An activity goes through pause and resume when it comes back from another screen, so the
		// next button is pressed in that state.
		controller.pause().resume();
		IntentForResult highlight = clickEdit(dialog, R.id.xml_popupeditvideo_btnHighlight, ViewVideoOverlay.class, 12, path);
		// Highlight and Track open the same screen with the same request code; only the
		// IS_TRACKING extra, absent or false here and true for Track, tells them apart.
		assertFalse(highlight.intent.getBooleanExtra(CommonVariable.IS_TRACKING, false));
		shadowOf(dialog).receiveResult(highlight.intent, Activity.RESULT_CANCELED, new Intent().putExtra("video_path", path));
		IntentForResult track = clickEdit(dialog, R.id.xml_popupeditvideo_btnTrack, ViewVideoOverlay.class, 12, path);
		assertTrue(track.intent.getBooleanExtra(CommonVariable.IS_TRACKING, false));
	}

	/** Validation popups: capture saved with no name or a taken one; home without storage. */
	@Test
	public void validationPopupsStopTheJob() throws Exception {
		// Two four-byte files: the capture to be named and an existing video whose name will be
		// tried.
		File capture = write(new File(VIDEOS, "Untitled.mp4"), "clip");
		write(new File(VIDEOS, "beach.mp4"), "kept");
		CtrlVideoRecorder.isMediaCaptureRecordDialog = true;
		Activity dialog = Robolectric.buildActivity(ViewMediaRecordDialog.class,
				new Intent().putExtra("video_path", capture.getAbsolutePath())).setup().get();
		TestSupport.latestDialog().findViewById(R.id.xml_popupcapturevideo_btnSave).performClick();
		Dialog save = TestSupport.latestDialog();

		// A single space counts as no name, so the no-name prompt shows.
		assertEquals(CommonVariable.VideoSavingPrompt, validationAfterOk(save, " "));
		assertEquals(CommonVariable.videoNamealreadyexist, validationAfterOk(save, "beach"));
		// After both refusals the capture keeps its old name, beach.mp4 still holds its four bytes
		// and the dialog activity stays open.
		assertTrue(capture.exists());
		assertEquals(4, new File(VIDEOS, "beach.mp4").length());
		assertFalse(dialog.isFinishing());

		// With storage unmounted the home screen raises the no-card popup during setup, and that
		// popup's OK closes home.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		Dialog storage = TestSupport.latestDialog();
		assertEquals(CommonVariable.noSdcard, message(storage));
		storage.findViewById(R.id.xml_popupvalidation_btnOk).performClick();
		assertTrue(home.isFinishing());
	}

	/** Types the name, presses OK, reads the validation popup shown and closes it with its OK. */
	private static String validationAfterOk(Dialog save, String name) {
		((EditText) save.findViewById(R.id.xml_popupsavevideo_editVideoname)).setText(name);
		// The same save popup is used for every attempt, since a refused name leaves it open.
		save.findViewById(R.id.xml_popupsavevideo_btnOk).performClick();
		Dialog validation = TestSupport.latestDialog();
		String text = message(validation);
		validation.findViewById(R.id.xml_popupvalidation_btnOk).performClick();
		// The validation popup's OK must dismiss it before the next attempt.
		assertFalse(validation.isShowing());
		return text;
	}

	private static String message(Dialog validation) {
		return ((TextView) validation.findViewById(R.id.xml_popupvalidation_txtMessage)).getText().toString();
	}

	private static IntentForResult clickEdit(Activity activity, int button, Class<?> screen, int request, String path) {
		// The button is looked up on the newest popup, which is the edit popup once Edit has been
		// pressed.
		TestSupport.latestDialog().findViewById(button).performClick();
		// Takes the started intent off the queue, so each call sees only the activity its own
		// click started.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		assertEquals(path, started.intent.getStringExtra("video_path"));
		return started;
	}

	/** CtrlVideoCrop's frame strip command. */
	private static String[] frameStrip(File video) {
		// Frames at 20 per second, scaled to 120*120 and written as numbered PNGs in the image
		// folder.
		return new String[] { "ffmpeg", "-i", video.getAbsolutePath(), "-strict", "experimental", "-f", "image2",
				"-vf", "fps=fps=20", "-s", "120*120", "-ab", "48000", "-ac", "2", "-ar", "22050",
				CommonVariable.DRAMENEX_IMAGE_FOLDER + File.separator + "image_%3d.png" };
	}

	/** Drags the thumb at one value of the bar to another, as a finger would. */
	private static void drag(RangeSeekBar<Integer> bar, int from, int to) {
		float y = bar.getHeight() / 2f;
		// Down at the start value picks the thumb under it, and move and up at the target carry it
		// there, all along the bar's vertical middle.
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x(bar, from), y));
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x(bar, to), y));
		bar.onTouchEvent(touch(MotionEvent.ACTION_UP, x(bar, to), y));
	}

	private static float x(RangeSeekBar<Integer> bar, int value) {
		// Thumb width plus padding is the inset at each end, and values map linearly across what
		// is left, for a range from 0 to 6000. With a width of 1000 and an inset of, say, 20,
		// value 2000 lands at 20 + 2000/6000 × 960 = 340.
		float start = bar.thumbImage.getWidth() + bar.padding;
		return start + value / 6000f * (bar.getWidth() - 2 * start);
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down time and event time are the same moment, with metaState 0.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	private static File write(File file, String text) throws Exception {
		// Creates missing parent folders, then writes the text as UTF-8 bytes and returns the same
		// File.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}
}
