/*
 * Builds the splash with the package's launch intent and then waits until the splash has started
 * another activity, for at most a hundred passes. The started intent names the next screen, which
 * is then built and printed. If that screen has a TabHost, each tab is selected in turn and only
 * its content's texts are printed under its tag. Otherwise the whole window is printed. The two
 * tests differ only in the "isSkip" preference stored before launch.
 */
package com.dramenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dramenex.common.CommonMethod;
import com.taldadex.dramenex.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity in Robolectric, lets the splash pass and
 * prints which screen shows and its texts. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void firstRun() throws Exception {
		start();
	}

	@Test
	public void withSkipSet() throws Exception {
		// Stored before the splash is built, so the splash finds it already set on its first read.
		CommonMethod.setBooleanToSharePrefrence(RuntimeEnvironment.getApplication(), true, "isSkip");
		start();
	}

	private void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dramenex");
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		System.out.println("Launcher: " + splash.getClass().getName());
		Intent next = null;
		// Each pass sleeps 100 ms, then runs the queued main-looper work and takes any started
		// intent; 100 passes bound the wait at about ten seconds of sleep.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The class comes from the started intent's component name, and the same intent is passed
		// so its extras reach the new screen.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getName());
		TabHost tabHost = (TabHost) screen.findViewById(android.R.id.tabhost);
		if (tabHost == null) {
			print(screen.getWindow().getDecorView());
			return;
		}
		// No tab count is read; the loop ends only when setCurrentTab throws
		// IllegalStateException.
		for (int i = 0; ; i++) {
			try {
				tabHost.setCurrentTab(i);
			} catch (IllegalStateException noMoreTabs) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
			String tag = tabHost.getCurrentTabTag();
			System.out.println("Tab: " + tag);
			print(screen.findViewById(android.R.id.tabcontent));
		}
	}

	private static void print(View view) {
		// An invisible view is skipped together with all its children, and a TextView with empty
		// text prints nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
