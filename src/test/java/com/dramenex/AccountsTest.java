/*
 * Drives the home screen through Robolectric to check YouTube and Facebook sign-in from the
 * Connect tab and the Welcome popup, and the Twitter upload of a saved video. Each test builds a
 * fresh ViewHomeScreen, moves to a tab by its tag, clicks views and reads the outcome from the
 * shared preferences and the latest popup's message. Results of screens started by fragments are
 * handed back through returnResult, which pauses and resumes the home screen around them. The
 * Twitter tests point the upload URL and the twitter4j REST base at a local server through system
 * properties, which the teardown clears.
 */
package com.dramenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.view.ViewHomeScreen;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.twitter.standin.TwitterServers;
import com.twitter.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Accounts and sharing from the home screen: the Connect tab's YouTube and Facebook switches, the
 * Welcome popup's YouTube button, and the Twitter upload of a saved video.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * The account name the sign-in result reports; tests either add it to the AccountManager or
	 * leave it out.
	 */
	private static final String EMAIL = "user@gmail.com";
	/** The key FragConnect stores the YouTube token under. */
	private static final String TOKEN_KEY = "YOUR_CLIENT_ID.apps.googleusercontent.com";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by connectTab and shareOnTwitter; tabs and returnResult act on the latest one.
	 */
	private ActivityController<ViewHomeScreen> home;

	/**
	 * Only set by twitterServers(), so the teardown stops a server only when a test started one.
	 */
	private TwitterServers twitterServers;

	@Before
	public void reset() {
		TestSupport.resetApp();
		// Each test starts offline; those that need a connection switch to Wi-Fi themselves.
		TestSupport.network(null);
	}

	@After
	public void stopTwitterServers() {
		if (twitterServers != null) {
			twitterServers.stop();
		}
		// Cleared so URLs aimed at the local server do not carry over into later tests.
		System.clearProperty(Constants.TWITPIC_UPLOAD_URL);
		System.clearProperty("twitter4j.restBaseURL");
	}

	@Test
	public void youtubeSwitchSignsInAndStoresTheAccountsToken() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		AccountManager accounts = AccountManager.get(app);
		Account account = new Account(EMAIL, "com.google");
		shadowOf(accounts).addAccount(account);
		// The token the fetch after sign-in should return and FragConnect should store under
		// TOKEN_KEY.
		accounts.setAuthToken(account, "youtube", "token-of-user");
		ViewHomeScreen activity = connectTab();
		CompoundButton youtube = (CompoundButton) activity.findViewById(R.id.xml_fragconnect_switchYoutube);

		youtube.performClick();
		// A cancelled sign-in leaves the flag false and turns the switch back off.
		returnResult(activity, 9001, Activity.RESULT_CANCELED, new Intent());
		assertFalse(flag("youtubelogin"));
		assertFalse(youtube.isChecked());

		youtube.performClick();
		// This time the sign-in reports EMAIL, an account the device has, so its token is fetched
		// and stored.
		returnResult(activity, 9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, EMAIL));
		assertTrue(flag("youtubelogin"));
		assertEquals("token-of-user", preferences().getString(TOKEN_KEY, null));
		assertTrue(youtube.isChecked());

		// Clicking the checked switch logs out straight away, with no confirm popup to press.
		youtube.performClick();
		assertFalse(flag("youtubelogin"));
	}

	@Test
	public void facebookSwitchLogsInAndOutAfterConfirm() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		ViewHomeScreen activity = connectTab();
		CompoundButton facebook = (CompoundButton) activity.findViewById(R.id.xml_fragconnect_switchFacebook);

		// Turning the switch on starts Facebook login, whose result comes back under
		// LoginManager.REQUEST_CODE.
		facebook.performClick();
		returnResult(activity, LoginManager.REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token"));
		assertTrue(flag("facebooklogin"));
		assertTrue(facebook.isChecked());

		facebook.performClick();
		// Turning it off asks first; only the popup's Ok logs out and shows the logout message.
		TestSupport.latestDialog().findViewById(R.id.xml_popupconfirm_btnOk).performClick();
		assertFalse(flag("facebooklogin"));
		assertEquals("You have successfully logged out from Facebook.", message());
	}

	@Test
	public void twitterShareUploadsTheVideoAndTweetsItsLink() throws Exception {
		// Saved into the folder the Saved list reads, so the list has a video to share.
		File video = TestSupport.clip(new File(CommonVariable.DRAMENEX_VIDEO_FOLDER, "kite.mp4"), 1);
		TwitterServers servers = twitterServers();

		assertEquals(CommonVariable.TwitterVideoUploadSuccess, shareOnTwitter("Kite", "My kite"));
		assertEquals(1, servers.uploads.size());
		TwitterServers.Upload upload = servers.uploads.get(0);
		// The uploaded media must be the file's exact bytes.
		assertArrayEquals(Files.readAllBytes(video.toPath()), upload.media);
		// Exactly one status: the description, a space, then the link the upload answered with.
		assertEquals(Collections.singletonList("My kite " + upload.url), servers.statuses);
	}

	/** A refused upload posts no status; an upload whose tweet is refused fails too. */
	@Test
	public void twitterShareFailsWhenTheUploadOrTheTweetIsRefused() throws Exception {
		TestSupport.clip(new File(CommonVariable.DRAMENEX_VIDEO_FOLDER, "kite.mp4"), 1);
		TwitterServers servers = twitterServers();
		// Kept so the second case can go back to the working upload URL.
		String upload = System.getProperty(Constants.TWITPIC_UPLOAD_URL);

		// A path the server does not serve, so the upload is refused and no status is posted.
		System.setProperty(Constants.TWITPIC_UPLOAD_URL, servers.address() + "/1/missing.json");
		assertEquals(CommonVariable.TwitterVideoUploadUnsuccess, shareOnTwitter("Kite", "My kite"));
		assertTrue(servers.uploads.isEmpty());

		System.setProperty(Constants.TWITPIC_UPLOAD_URL, upload);
		// The upload now succeeds but the status call is refused: one upload, no status, and still
		// the failure message.
		System.setProperty("twitter4j.restBaseURL", servers.address() + "/missing/");
		assertEquals(CommonVariable.TwitterVideoUploadUnsuccess, shareOnTwitter("Kite", "My kite"));
		assertEquals(1, servers.uploads.size());
		assertTrue(servers.statuses.isEmpty());
	}

	/** Offline the switch starts nothing; the Welcome popup's YouTube button says offline or already logged in. */
	@Test
	public void youtubeRefusesOfflineAndWhenAlreadyLoggedIn() {
		ViewHomeScreen activity = connectTab();
		activity.findViewById(R.id.xml_fragconnect_switchYoutube).performClick();
		// Runs anything the click posted before checking that no activity was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// The Record tab opens on the Welcome screen, whose Connect button shows the popup holding
		// the YouTube button.
		tabs().setCurrentTabByTag("Record");
		assertEquals(CommonVariable.Internet_Connection_Dead, welcomeYoutube(activity));
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		// Set directly, as a finished sign-in would, so the button answers with the logged-in
		// message.
		CommonMethod.setBooleanToSharePrefrence(app, true, "youtubelogin");
		assertEquals("You have already logged in YouTube.", welcomeYoutube(activity));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** GlsAuthorizer answers onError for an account the device lacks: no token stored, and not logged in. */
	@Test
	public void signInWithAnAccountTheDeviceLacksStoresNoToken() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		AccountManager accounts = AccountManager.get(app);
		Account other = new Account("other@gmail.com", "com.google");
		shadowOf(accounts).addAccount(other);
		// Only this other account has a token; the sign-in reports EMAIL, which the device lacks.
		accounts.setAuthToken(other, "youtube", "token-of-other");
		ViewHomeScreen activity = connectTab();
		activity.findViewById(R.id.xml_fragconnect_switchYoutube).performClick();
		returnResult(activity, 9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, EMAIL));
		assertFalse(flag("youtubelogin"));
		assertFalse(preferences().contains(TOKEN_KEY));
	}

	/** A token fetch that fails after the Welcome popup's sign-in leaves YouTube logged out, so its button signs in again. */
	@Test
	public void welcomeSignInWhoseTokenFetchFailsCanBeTriedAgain() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		// EMAIL exists on the device but has no token, so the fetch after sign-in fails.
		shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
		ViewHomeScreen activity = connectTab();
		tabs().setCurrentTabByTag("Record");
		welcomeYoutube(activity);
		returnResult(activity, 9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, EMAIL));
		assertFalse(flag("youtubelogin"));
		assertFalse(preferences().contains("YOUR_YOUTUBE_CLIENT_ID.apps.googleusercontent.com"));

		// No message this time: the button starts sign-in again instead of saying YouTube is
		// logged in.
		assertNull(welcomeYoutube(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode & 0xffff);
	}

	/** Starts the stand-in of the twitpic and Twitter servers and points the app at it. */
	private TwitterServers twitterServers() throws Exception {
		twitterServers = TwitterServers.start();
		System.setProperty(Constants.TWITPIC_UPLOAD_URL, twitterServers.address() + "/1/uploadAndPost.json");
		System.setProperty("twitter4j.restBaseURL", twitterServers.address() + "/1.1/");
		return twitterServers;
	}

	/** Saved tab, the first video's Twitter button, title and description, Upload: the message it ends with. */
	private String shareOnTwitter(String title, String description) throws Exception {
		// A fresh home screen on each call, so the failing test's second attempt starts from the
		// Saved tab again.
		home = Robolectric.buildActivity(ViewHomeScreen.class).setup();
		tabs().setCurrentTabByTag("Saved");
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.get().findViewById(R.id.xml_fragsaved_listview);
		shadowOf(list).performItemClick(0);
		TestSupport.latestDialog().findViewById(R.id.xml_popupvideooption_btnTwitter).performClick();
		android.app.Dialog upload = TestSupport.latestDialog();
		((EditText) upload.findViewById(R.id.xml_popup_twitterupload_editTitle)).setText(title);
		((EditText) upload.findViewById(R.id.xml_popup_twitterupload_editDesc)).setText(description);
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		upload.findViewById(R.id.xml_popup_twitterupload_btnUpload).performClick();
		// The upload finishes in the background; wait until a validation popup shows its message,
		// within the given limit.
		TestSupport.idleUntil(() -> message() != null, 20000);
		return message();
	}

	private ViewHomeScreen connectTab() {
		home = Robolectric.buildActivity(ViewHomeScreen.class).setup();
		tabs().setCurrentTabByTag("Connect");
		shadowOf(Looper.getMainLooper()).idle();
		return home.get();
	}

	private FragmentTabHost tabs() {
		return (FragmentTabHost) home.get().findViewById(android.R.id.tabhost);
	}

	/**
	 * Checks that a fragment started the activity for result under requestCode, then hands the result
	 * back with the home screen paused and resumed around it, as when the started screen closes.
	 */
	private void returnResult(ViewHomeScreen activity, int requestCode, int resultCode, Intent data) {
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// FragmentActivity puts the fragment's index plus one in the high 16 bits of a request
		// code a fragment starts with, and the code itself in the low 16; the first fragment
		// asking with 9001 gives 65536 + 9001 = 74537, so >> 16 is 1 and & 0xffff is 9001.
		assertTrue("started from a fragment", started.requestCode >> 16 != 0);
		assertEquals(requestCode, started.requestCode & 0xffff);
		// Pausing before the result and resuming after lets each controller's onResume see the new
		// state, as on a device.
		home.pause();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		home.resume();
		// AccountManager callbacks are posted to the main looper, so they run here before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String welcomeYoutube(ViewHomeScreen activity) {
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.xml_fragwelcome_btnConnect).performClick();
		TestSupport.latestDialog().findViewById(R.id.xml_popupconnectnow_btnYoutube).performClick();
		return message();
	}

	private String message() {
		TextView text = (TextView) TestSupport.latestDialog().findViewById(R.id.xml_popupvalidation_txtMessage);
		// Null when the latest dialog is not a validation popup, as when sign-in starts again
		// instead.
		return text == null ? null : text.getText().toString();
	}

	private boolean flag(String key) {
		return CommonMethod.getBooleanFromSharePrefrence(app, key);
	}

	private android.content.SharedPreferences preferences() {
		// The private preferences named after the package, the same file TwitterUtils reads the
		// OAuth token and secret from.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}
}
