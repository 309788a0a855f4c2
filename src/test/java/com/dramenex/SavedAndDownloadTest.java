/*
 * Each test builds the home screen and switches to a tab. It then works the Saved list through
 * real row clicks and popup buttons, or opens the download screen from the Edit tab's YouTube
 * button. Before each test the app is reset and a Wi-Fi network is reported. The JVM's HTTP and
 * HTTPS proxy properties are also pointed at a local port with nothing listening, so outgoing
 * connections fail. After each test, a downloader still held by the screen is cancelled and those
 * properties are cleared.
 */
package com.dramenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.dramenex.common.CommonVariable;
import com.dramenex.model.ModelVideoProcessing;
import com.dramenex.service.VideoProcessingService;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewVideoPlayer;
import com.dramenex.youtube.YouTubeDownloaderNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The Saved list, its options popup and player, and the YouTube download screen, each
 * driven from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAndDownloadTest {

	private final File folder = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
	/**
	 * Kept in a field so the after-test hook can reach its downloader.
	 */
	private YouTubeDownloadActivity screen;

	@Before
	public void reset() throws Exception {
		TestSupport.resetApp();
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		// No download may reach a real server, whatever network the machine has.
		String closedPort;
		// Port 0 lets the system pick a free port; the socket is closed once its number is read,
		// so nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = String.valueOf(socket.getLocalPort());
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", closedPort);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", closedPort);
	}

	@After
	public void stopDownload() {
		// A downloader that a test left running is cancelled before the next test starts.
		if (screen != null && screen.downloader != null) {
			screen.downloader.cancel(true);
		}
		// Clearing the properties puts the JVM's default connection settings back for other test
		// classes.
		for (String key : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) {
			System.clearProperty(key);
		}
	}

	// ------------------------------------------------------------------ Saved tab

	@Test
	public void savedTabListsVideosCaseInsensitivelyWithoutWorkingFiles() throws Exception {
		// Cliff is capitalised and beach is not. A plain String sort puts "Cliff" first because
		// upper-case letters sort before lower-case ones, so beach coming first shows a
		// case-insensitive order.
		TestSupport.clip(new File(folder, "Cliff.mp4"), 1);
		File beach = TestSupport.clip(new File(folder, "beach.mp4"), 1);
		// Untitled.mp4 and getnoticedtempvideo.mp4 are working files; with both left out the count
		// is 2.
		new File(folder, "Untitled.mp4").createNewFile();
		new File(folder, "getnoticedtempvideo.mp4").createNewFile();
		// Parsed with a fixed pattern and the US locale, so the timestamp does not depend on the
		// machine's locale.
		beach.setLastModified(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse("05/03/2021 12:00").getTime());

		ListView list = savedList(home("Saved"));

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("beach", text(list.getChildAt(0), R.id.xml_row_saved_txtTitle));
		assertEquals("Cliff", text(list.getChildAt(1), R.id.xml_row_saved_txtTitle));
		assertEquals("05/03/2021", text(list.getChildAt(0), R.id.xml_row_saved_txtTime));
		// Robolectric makes no video thumbnail, so the loader puts the app icon in.
		final ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.xml_row_saved_imgThumb);
		final Drawable fromLayout = thumb.getDrawable();
		// The row's image starts as the layout's drawable; the wait ends once the loader has
		// replaced it.
		TestSupport.idleUntil(() -> thumb.getDrawable() != fromLayout, 10000);
		assertEquals(R.drawable.appicon, shadowOf(thumb.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emptyFolderShowsNoVideoTextUntilTheFirstVideoArrives() throws Exception {
		ViewHomeScreen home = home("Saved");
		ListView list = savedList(home);
		View noVideo = home.findViewById(R.id.xml_fragsaved_textview);
		// An empty folder shows the no-video text in place of the list.
		assertEquals(View.VISIBLE, noVideo.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// The processing service announces a finished video; the Saved tab reloads.
		TestSupport.clip(new File(folder, "first.mp4"), 1);
		// Sent from the home screen itself with the action the Saved tab reacts to; idle then
		// delivers it on the main looper.
		home.sendBroadcast(new Intent("com.taldadex.dramenex"));
		idle();

		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, noVideo.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void processingRowShowsOverlayAndDoesNotOpen() throws Exception {
		TestSupport.clip(new File(folder, "day.mp4"), 1);
		File holiday = TestSupport.clip(new File(folder, "Holiday.mp4"), 1);
		// A pending job whose fileName is Holiday's path marks that row as processing; the list
		// reads the service's static aryLst.
		ModelVideoProcessing job = new ModelVideoProcessing();
		job.fileName = holiday.getAbsolutePath();
		job.saveFileName = new File(folder, "getnoticedtempvideo.mp4").getAbsolutePath();
		VideoProcessingService.aryLst.add(job);

		ListView list = savedList(home("Saved"));
		View dayRow = list.getChildAt(0);
		View holidayRow = list.getChildAt(1);
		assertEquals(View.VISIBLE, holidayRow.findViewById(R.id.xml_row_saved_txtprocessing).getVisibility());
		assertEquals(View.VISIBLE, holidayRow.findViewById(R.id.xml_row_saved_imgprogress).getVisibility());
		assertEquals(View.GONE, dayRow.findViewById(R.id.xml_row_saved_txtprocessing).getVisibility());

		// Tapping the processing row opens no popup.
		list.performItemClick(holidayRow, 1, 1);
		assertNull(TestSupport.latestDialog());
		// "day.mp4" is the end of the processing file's path, but another video.
		list.performItemClick(dayRow, 0, 0);
		Dialog options = TestSupport.latestDialog();
		assertNotNull(options);
		// The popup's title is the file name without its extension.
		assertEquals("day", text(options, R.id.xml_popupvideooption_txtTitle));
	}

	// ------------------------------------------------------------------ options popup

	@Test
	public void playStartsThePlayerOnTheVideo() throws Exception {
		File clip = TestSupport.clip(new File(folder, "clip.mp4"), 1);
		ViewHomeScreen home = home("Saved");
		click(options(home, 0), R.id.xml_popupvideooption_btnPlay);

		// Play starts the player with a plain startActivity that carries the absolute path under
		// VIDEO_PATH.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ViewVideoPlayer.class.getName(), started.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), started.getStringExtra(CommonVariable.VIDEO_PATH));
		ViewVideoPlayer player = Robolectric.buildActivity(ViewVideoPlayer.class, started).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.xml_videoplayer_videoview));
		assertEquals(clip.getAbsolutePath(), video.getVideoPath());
		// START means the player began playback on its own during setup.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void editOpensTheEditPopupOnTheVideo() throws Exception {
		File clip = TestSupport.clip(new File(folder, "clip.mp4"), 1);
		ViewHomeScreen home = home("Saved");
		click(options(home, 0), R.id.xml_popupvideooption_btnEdit);

		// Trim on the edit popup, opened from the Saved tab, records its started intent on the
		// home activity.
		click(TestSupport.latestDialog(), R.id.xml_popupeditvideo_btnTrim);
		Intent trim = shadowOf(home).getNextStartedActivity();
		assertEquals(clip.getAbsolutePath(), trim.getStringExtra(CommonVariable.VIDEO_PATH));
	}

	@Test
	public void deleteAsksThenDeletesAndRefreshesTheList() throws Exception {
		File first = TestSupport.clip(new File(folder, "a.mp4"), 1);
		TestSupport.clip(new File(folder, "b.mp4"), 1);
		ViewHomeScreen home = home("Saved");
		click(options(home, 0), R.id.xml_popupvideooption_btnDelete);

		Dialog confirm = TestSupport.latestDialog();
		assertEquals(CommonVariable.videodelete, text(confirm, R.id.xml_popupconfirm_txtMessage));
		// Nothing is deleted before OK is pressed.
		assertTrue(first.exists());
		click(confirm, R.id.xml_popupconfirm_btnOk);

		assertFalse(first.exists());
		// The list reloads after the deletion, leaving only b.
		ListView list = savedList(home);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b", text(list.getChildAt(0), R.id.xml_row_saved_txtTitle));
	}

	@Test
	public void twitterOpensTheUploadPopup() throws Exception {
		TestSupport.clip(new File(folder, "clip.mp4"), 1);
		click(options(home("Saved"), 0), R.id.xml_popupvideooption_btnTwitter);

		// The upload popup is recognised by its title field.
		assertNotNull(TestSupport.latestDialog().findViewById(R.id.xml_popup_twitterupload_editTitle));
	}

	// ------------------------------------------------------------------ YouTube download

	@Test
	public void downloadChecksLinkAndConnectionAndCancelCloses() throws Exception {
		screen = downloadScreen();
		// An empty link is refused with the link prompt before any network check.
		click(screen, R.id.xml_popupdownload_btnDownload);
		assertEquals(CommonVariable.YouTubeVideoDownload, validationMessage());

		// With no active network, a filled link is refused for the connection instead.
		TestSupport.network(null);
		link(screen, "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
		click(screen, R.id.xml_popupdownload_btnDownload);
		assertEquals(CommonVariable.Internet_Connection_Dead, validationMessage());

		// Neither refusal created a downloader, so Cancel has nothing to stop and just finishes
		// the screen.
		assertNull(screen.downloader);
		click(screen, R.id.xml_popupdownload_btnCancel);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void onWifiDownloadRunsVgetAtOnceAndAnUnsupportedLinkEndsWith666() throws Exception {
		screen = downloadScreen();
		// A link that is not a YouTube page; on Wi-Fi no confirmation is asked and the downloader
		// exists at once.
		link(screen, "http://example.com/video");
		click(screen, R.id.xml_popupdownload_btnDownload);
		assertNull(TestSupport.latestDialog());
		assertNotNull(screen.downloader);

		TestSupport.idleUntil(() -> screen.isFinishing(), 10000);
		ShadowActivity shadow = shadowOf(screen);
		// The failure comes back to the caller as result code 666, with the message in the "error"
		// extra.
		assertEquals(666, shadow.getResultCode());
		assertEquals("Download Failed unsupported web site", shadow.getResultIntent().getStringExtra("error"));
	}

	@Test
	public void offWifiAsksFirstAndCancelDuringDownloadAsksAndCancels() throws Exception {
		// On a mobile network the download waits for the confirmation's OK.
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		screen = downloadScreen();
		link(screen, "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
		final Button download = (Button) screen.findViewById(R.id.xml_popupdownload_btnDownload);
		download.performClick();
		Dialog ask = TestSupport.latestDialog();
		assertEquals(CommonVariable.DOWNLOAD_ON_3G, text(ask, R.id.xml_popupconfirm_txtMessage));
		assertNull(screen.downloader);
		click(ask, R.id.xml_popupconfirm_btnOk);
		assertNotNull(screen.downloader);
		// The button stays disabled while a download is running.
		assertFalse(download.isEnabled());

		// No network here: vget keeps retrying the YouTube page until cancelled.
		final Field info = YouTubeDownloaderNew.class.getDeclaredField("info");
		info.setAccessible(true);
		TestSupport.idleUntil(() -> info.get(screen.downloader) != null, 10000);
		click(screen, R.id.xml_popupdownload_btnCancel);
		Dialog confirm = TestSupport.latestDialog();
		assertEquals(CommonVariable.videoDownloadCancel, text(confirm, R.id.xml_popupconfirm_txtMessage));
		click(confirm, R.id.xml_popupconfirm_btnOk);
		// Confirming the cancel shows the cancelled popup instead of closing the screen.
		assertEquals(CommonVariable.downloadCancelled, validationMessage());

		// The button comes back once the cancelled download has wound down, and the downloader
		// reference is cleared.
		TestSupport.idleUntil(() -> download.isEnabled(), 10000);
		assertFalse(screen.isFinishing());
		assertNull(screen.downloader);
	}

	@Test
	public void cancelBeforeTheDownloadBeginsResetsTheScreenAndKeepsSavedVideos() throws Exception {
		// A saved video named null.mp4 must still exist after the cancel.
		File saved = new File(folder, "null.mp4");
		assertTrue(saved.createNewFile());
		// Other background work still holds the task queue, so the download has not begun.
		ShadowPausedAsyncTask.overrideExecutor(command -> { });
		screen = downloadScreen();
		link(screen, "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
		Button download = (Button) screen.findViewById(R.id.xml_popupdownload_btnDownload);
		download.performClick();
		// Cancel, then OK, while the download has not begun.
		click(screen, R.id.xml_popupdownload_btnCancel);
		click(TestSupport.latestDialog(), R.id.xml_popupconfirm_btnOk);

		assertEquals(CommonVariable.downloadCancelled, validationMessage());
		assertTrue(download.isEnabled());
		assertTrue(saved.exists());
	}

	// ------------------------------------------------------------------ helpers

	private static ViewHomeScreen home(String tab) {
		// Built fresh on each call; the tab switch is followed by idle so the tab's content has
		// loaded.
		ViewHomeScreen home = Robolectric.buildActivity(ViewHomeScreen.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		idle();
		return home;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView savedList(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.xml_fragsaved_listview);
		// Makes the list lay out its rows, so getChildAt returns real row views.
		shadowOf(list).populateItems();
		return list;
	}

	/** Taps the row as the user does and returns the options popup it opens. */
	private static Dialog options(Activity home, int position) {
		ListView list = savedList(home);
		// The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		return TestSupport.latestDialog();
	}

	/** The download screen as the Edit tab's YouTube button starts it. */
	private static YouTubeDownloadActivity downloadScreen() {
		ViewHomeScreen home = home("Edit");
		click(home, R.id.xml_fragedit_btnYoutube);
		// The home screen starts the download screen for a result.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(YouTubeDownloadActivity.class.getName(), started.intent.getComponent().getClassName());
		// The support library keeps the fragment's index in the upper bits of the code.
		assertEquals(999, started.requestCode & 0xffff);
		// Forgets the dialogs seen so far, so latestDialog only sees what the download screen
		// opens.
		ShadowDialog.reset();
		// Built with the same intent the home screen sent.
		return Robolectric.buildActivity(YouTubeDownloadActivity.class, started.intent).setup().get();
	}

	private static void link(Activity screen, String url) {
		((EditText) screen.findViewById(R.id.xml_popupdownload_editLink)).setText(url);
	}

	private static String validationMessage() {
		return text(TestSupport.latestDialog(), R.id.xml_popupvalidation_txtMessage);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Called after each click with its result dropped; callers fetch the popup again when they
		// need it, as in the Dialog overload below.
		TestSupport.latestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		TestSupport.latestDialog();
	}

	/**
	 * Reads a TextView's text from a row or popup view; the Dialog overload below does the same
	 * lookup on a dialog.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
