/*
 * Drives the app's screens under Robolectric: each test builds real activities, presses their
 * views, and reads what a screen started through its shadow instead of launching it. One path runs
 * from the launcher through the splash screen to the home screen. The other runs from the Record
 * tab's Skip button to the begin fragment, then the camera screen, its record button and the
 * capture dialog, and back to the home screen. Robolectric never opens the next activity itself,
 * so each step builds it from the captured intent and hands results back by hand.
 */
package com.dramenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TabHost;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.fragment.FragBegin;
import com.dramenex.fragment.FragWelcom;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewMediaRecordDialog;
import com.dramenex.view.ViewVideoRecorder;
import com.taldadex.dramenex.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/**
 * The screens as the program joins them, from the launcher through the Record tab, the
 * camera screen and the capture dialog back to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The folder the clips are checked in, built from the same constant the app uses.
	 */
	private static final File VIDEOS = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);

	@Before
	public void reset() {
		// Static fields such as CtrlVideoRecorder.isMediaCaptureRecordDialog would otherwise carry
		// one test's outcome into the next.
		TestSupport.resetApp();
	}

	@Test
	public void launcherOpensHomeWithFourTabs() throws Exception {
		// Stores isSkip as true before the splash is built, so the splash can read it on its first
		// run; the test then expects the home screen to follow.
		CommonMethod.setBooleanToSharePrefrence(RuntimeEnvironment.getApplication(), true, "isSkip");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dramenex");
		final Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// idleUntil runs the main looper, sleeps 50 ms and retries for up to 10 000 ms. peek
		// leaves the started intent queued so the next line can take it.
		TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ViewHomeScreen.class.getName(), next.getComponent().getClassName());

		// Built from the intent the splash sent, so any extras it carries reach the home screen.
		Activity home = Robolectric.buildActivity(ViewHomeScreen.class, next).setup().get();
		TabHost tabHost = (TabHost) home.findViewById(android.R.id.tabhost);
		// For each tag the spec must exist and selecting it must make it current; a missing tag
		// fails with the tag itself as the message.
		for (String tag : new String[] { "Record", "Edit", "Saved", "Connect" }) {
			assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
			tabHost.setCurrentTabByTag(tag);
			assertEquals(tag, tabHost.getCurrentTabTag());
		}
	}

	@Test
	public void recordTabSkipsFromWelcomeToBegin() {
		FragmentActivity home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		// The Record tab's own fragment only hosts; what it shows sits in its child fragment
		// manager, which shown() reads.
		Fragment record = home.getSupportFragmentManager().findFragmentByTag("Record");
		assertTrue(shown(record) instanceof FragWelcom);

		home.findViewById(R.id.xml_fragwelcome_btnSkip).performClick();
		// The idle lets the fragment change the click posted take effect before the check.
		TestSupport.latestDialog(); // idles the main looper
		assertTrue(shown(record) instanceof FragBegin);
		assertNotNull(record.getView().findViewById(R.id.xml_fragbegin_imgTapicon));
	}

	@Test
	public void recorderStopOpensCaptureDialogWithUntitledClip() {
		Activity home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		IntentForResult recorderStart = tapToBegin(home);
		assertEquals(ViewVideoRecorder.class.getName(), recorderStart.intent.getComponent().getClassName());
		// The exact request code the home screen is expected to use; the last test routes the
		// recorder's result back with this same intent.
		assertEquals(111, recorderStart.requestCode);

		IntentForResult dialogStart = recordAndStop(recorderStart.intent);
		assertEquals(ViewMediaRecordDialog.class.getName(), dialogStart.intent.getComponent().getClassName());
		// With no name given yet, the clip is expected at Untitled.mp4 under whatever root the
		// storage constant has.
		assertTrue(dialogStart.intent.getStringExtra("video_path").endsWith("dramenex/videos/Untitled.mp4"));
		// resetApp sets this flag false before each test, so true here comes from this run's
		// capture.
		assertTrue(CtrlVideoRecorder.isMediaCaptureRecordDialog);
	}

	@Test
	public void captureSavedUnderNameShowsSavedTab() throws Exception {
		// A real 2 s clip at the path the dialog receives, so renaming it to beach.mp4 has a file
		// to act on.
		TestSupport.clip(new File(VIDEOS, "Untitled.mp4"), 2);
		Activity home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		IntentForResult recorderStart = tapToBegin(home);
		// Kept, unlike the other recorder helper, so its finishing state and result can be checked
		// later.
		Activity recorder = Robolectric.buildActivity(ViewVideoRecorder.class, recorderStart.intent).setup().get();
		IntentForResult dialogStart = recordAndStop(recorder);

		Activity dialog = Robolectric.buildActivity(ViewMediaRecordDialog.class, dialogStart.intent).setup().get();
		TestSupport.latestDialog().findViewById(R.id.xml_popupcapturevideo_btnSave).performClick();
		Dialog save = TestSupport.latestDialog();
		((EditText) save.findViewById(R.id.xml_popupsavevideo_editVideoname)).setText("beach");
		save.findViewById(R.id.xml_popupsavevideo_btnOk).performClick();

		// Together with the next line this shows a rename: beach.mp4 exists and Untitled.mp4 is
		// gone.
		assertTrue(new File(VIDEOS, "beach.mp4").isFile());
		assertFalse(new File(VIDEOS, "Untitled.mp4").exists());
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// Results are not delivered between activities here, so the dialog's code and intent go to
		// the recorder by hand, with the intent it started the dialog with.
		shadowOf(recorder).receiveResult(dialogStart.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());

		// Only the code is passed on; latestDialog then idles so work the home screen posted runs
		// before the tab is read.
		shadowOf(home).receiveResult(recorderStart.intent, shadowOf(recorder).getResultCode(), null);
		TestSupport.latestDialog();
		assertEquals("Saved", ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	/** The fragment shown in the Record tab's container. */
	private static Fragment shown(Fragment record) {
		// Null while nothing has been added to the container, which fails the instanceof checks.
		return record.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
	}

	/** Record tab: Skip, then FragBegin's tap icon; returns what it started. */
	private static IntentForResult tapToBegin(Activity home) {
		home.findViewById(R.id.xml_fragwelcome_btnSkip).performClick();
		// The idle lets Skip replace the welcome fragment so the begin fragment's tap icon exists
		// to be found.
		TestSupport.latestDialog();
		home.findViewById(R.id.xml_fragbegin_imgTapicon).performClick();
		// Null if the tap started nothing for a result.
		return shadowOf(home).getNextStartedActivityForResult();
	}

	private static IntentForResult recordAndStop(Intent recorderIntent) {
		// A fresh recorder for tests that need only what it starts.
		return recordAndStop(Robolectric.buildActivity(ViewVideoRecorder.class, recorderIntent).setup().get());
	}

	/** The camera screen's record button, twice: record, then stop. */
	private static IntentForResult recordAndStop(Activity recorder) {
		recorder.findViewById(R.id.xml_videorecorder_btnRecord).performClick();
		// After the second press the recorder is expected to have started the capture dialog for a
		// result.
		recorder.findViewById(R.id.xml_videorecorder_btnRecord).performClick();
		return shadowOf(recorder).getNextStartedActivityForResult();
	}
}
