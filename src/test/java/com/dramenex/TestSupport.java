package com.dramenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dramenex.adapter.AdapterFragSaved;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.TrackingView;
import com.dramenex.controller.CtrlHomeScreen;
import com.dramenex.controller.CtrlMediaRecordDialog;
import com.dramenex.controller.CtrlVideoOverlay;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.fragment.FragSaved;
import com.dramenex.service.VideoProcessingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Shared test helpers: clips made with ffmpeg, waiting on the main looper, the network state.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The app's static state survives from test to test in one JVM: back to a fresh start, with the
	 * storage mounted and an empty videos folder.
	 */
	public static void resetApp() {
		VideoProcessingService.aryLst.clear();
		VideoProcessingService.isRunning = false;
		CtrlHomeScreen.isResultCancel = false;
		CtrlHomeScreen.videoFile = null;
		CtrlHomeScreen.currentTab = "Edit";
		CtrlVideoRecorder.isMediaCaptureRecordDialog = false;
		CtrlMediaRecordDialog.isFromEditMode = false;
		CtrlMediaRecordDialog.videoFile = null;
		CtrlVideoOverlay.instance = null;
		TrackingView.vectorTrackRegionList.clear();
		FragSaved.instance = null;
		AdapterFragSaved.refreshPosition = -1;
		CommonMethod.downloader = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File videos = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		CommonMethod.deleteDirectory(videos);
		videos.mkdirs();
	}

	/** Makes a clip of the given length with a test picture and a tone, as a camera would. */
	public static File clip(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=16:duration=" + seconds,
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest",
				file.getAbsolutePath());
		return file;
	}

	/** Length of a media file in seconds, read with ffprobe. */
	public static double duration(File file) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", file.getAbsolutePath()).trim());
	}

	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectInput(new File("/dev/null")).start();
		String out = new String(readAll(process.getInputStream()), "UTF-8");
		if (process.waitFor() != 0) {
			throw new IllegalStateException(out);
		}
		return out;
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Runs the main looper until the condition holds, for background work such as ffmpeg runs. */
	public static void idleUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** The dialog shown last. */
	public static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Sets the active network: none, mobile data or Wi-Fi. */
	public static void network(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
	}
}
