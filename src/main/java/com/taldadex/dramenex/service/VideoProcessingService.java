package com.taldadex.dramenex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.FileUtils;
import com.dramenex.common.Prefs;
import com.taldadex.dramenex.model.ModelVideoProcessing;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ShowToast")
public class VideoProcessingService extends Service {
	static final String NOTIFICATION = "com.taldadex.dramenex";
	public static boolean isRunning = false;
	/**
	 * Shared job queue, synchronized because screens add to it while the worker thread removes
	 * from it. The worker thread drains it and stops the service once it is empty.
	 */
	public static List<ModelVideoProcessing> aryLst = Collections.synchronizedList(new ArrayList<ModelVideoProcessing>());

	final String workFolder = Prefs.getWorkFolder();
	LoadJNI vk;
	File file;
	ProcessingThread thread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the return code from the work folder log; the value is not used here.
			FileUtils.getReturnCodeFromLog(workFolder + "/vk.log");
		}
	};

	@SuppressLint("ShowToast")
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	@SuppressWarnings("static-access")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only one worker drains the shared list; a start while it runs leaves the new job to it.
		if (!this.isRunning) {
			this.isRunning = true;
			thread = new ProcessingThread();
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	private void publishResults(ModelVideoProcessing model) {
		
		String logFilePath = CommonVariable.DRAMENEX_FOLDER+ "/"+ "vk.log";
		String returnResult = CommonMethod.getReturnCodeFromLog(logFilePath);
		Intent intent = new Intent(NOTIFICATION);
		intent.putExtra("INPUT_FILE_NAME", model.fileName);
		intent.putExtra("VIDEO_RESULT", returnResult);
		// Only this exact status string counts as failure. Any other result runs the edit-mode
		// rename or delete step. The temporary video is deleted on both paths.
		if (!returnResult.equals("Transcoding Status: Failed")) {
			setBackgroundProcess(model.isEditMode, new File(model.fileName),new File(model.saveFileName));
			CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER+ File.separator + "getnoticedtempvideo.mp4");
		} else {
			CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER+ File.separator + "getnoticedtempvideo.mp4");
		}
		sendBroadcast(intent);
	}

	private class ProcessingThread extends Thread {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			super.run();

			// Removed once per worker start, so a log from an earlier run is not read as this
			// run's result.
			CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_FOLDER + "/"+ "vk.log");

			// New Loader object
			vk = new LoadJNI();

			ModelVideoProcessing modelVideoProcess;

			while (aryLst.size() > 0) {
				// remove(i) below shifts the next job into slot i, so that job is skipped on this
				// pass. The outer while loop picks it up on a later pass.
				for (int i = 0; i < aryLst.size(); i++) {
					Log.i("Resarch", "Start" + aryLst.get(i).fileName);
					modelVideoProcess = aryLst.get(i);
					try {
						vk.run(modelVideoProcess.ffmpegCommand, workFolder,getApplicationContext());
					} catch (Throwable e) {
						Log.e("ffmpeg4android", "vk run exeption.", e);
						// A run that threw wrote no log, so the previous job's log must not count as its result.
						CommonMethod.deleteFileUtil(workFolder + "/vk.log");
					}
					Log.i("Resarch", "Complete Process "+ modelVideoProcess.fileName);

					publishResults(modelVideoProcess);

					aryLst.remove(i);
				}
			}
			isRunning = false;
			stopSelf();
			Log.i("Resarch","Compelete All Video Process " + aryLst.size());

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	/**
	 * In edit mode the output is renamed to the input's base name with .mp4 in the video folder,
	 * and the input is deleted only after that rename succeeded (a rename onto the input's own
	 * name replaces it). For example, clip.mov becomes clip.mp4.
	 */
	public void setBackgroundProcess(boolean isEditMode, File recordingFile, File saveSdCardFile) {

		if (isEditMode) {

			String videonameWithoutExt = FileUtils.getNameWithoutExt(recordingFile);// Filename getting without extenstion

			File newCreateFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + videonameWithoutExt + ".mp4");
			if (saveSdCardFile.renameTo(newCreateFile) && !newCreateFile.getAbsolutePath().equalsIgnoreCase(recordingFile.getAbsolutePath()))
				CommonMethod.deleteFileUtil(recordingFile.getAbsolutePath()); // Delete that Input file
		} else {

			// Outside edit mode, an input named Untitled.mp4 (any case) is removed from the video
			// folder.
			if (recordingFile.getName().equalsIgnoreCase("Untitled.mp4")) {
				CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator+ "Untitled.mp4");
			}
		}

	}

}
