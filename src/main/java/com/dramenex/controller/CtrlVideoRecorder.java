package com.dramenex.controller;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.view.ViewMediaRecordDialog;
import com.dramenex.view.ViewVideoRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Controller for the camera screen: shows the camera preview and records to
 * DRAMENEX_VIDEO_FOLDER/Untitled.mp4, then hands the clip to ViewMediaRecordDialog.
 */
public class CtrlVideoRecorder implements SurfaceHolder.Callback {

	/**
	 * Request code of ViewMediaRecordDialog started after a recording.
	 */
	public static final int REQUEST_MEDIA_RECORD_DIALOG = 112;
	/**
	 * Set when a recording has just stopped, so ViewMediaRecordDialog offers the capture options.
	 * Reset by the overlay dialog once the clip is dealt with.
	 */
	public static boolean isMediaCaptureRecordDialog = false;

	ViewVideoRecorder viewVideoRecorder;
	SurfaceView surfaceView;
	Button btnRecord;
	Camera camera;
	MediaRecorder mediaRecorder;
	boolean isSurfaceReady = false;

	public CtrlVideoRecorder(ViewVideoRecorder viewVideoRecorder) {
		this.viewVideoRecorder = viewVideoRecorder;
		init();
	}

	private void init() {
		surfaceView = (SurfaceView) viewVideoRecorder.findViewById(R.id.xml_videorecorder_surfaceview);
		surfaceView.getHolder().addCallback(this);
		btnRecord = (Button) viewVideoRecorder.findViewById(R.id.xml_videorecorder_btnRecord);
		CommonMethod.SetButtonfontTypeface(viewVideoRecorder, btnRecord);
		btnRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaRecorder != null) {
					stopRecording();
				} else if (camera != null) {
					startRecording();
				}
			}
		});
	}

	/**
	 * Opens the camera; Camera.open throws, or gives null without a back camera, when it can't.
	 */
	private void openCamera() {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			CommonMethod.showPopupValidation(viewVideoRecorder, CommonVariable.cameraNotFound);
		} else if (isSurfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File getRecordFile() {
		return new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + CommonVariable.TEMP_RECORD_FILE_NAME);
	}

	private void startRecording() {
		CommonMethod.createFolder(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		// The recorder can only take the camera once this process has unlocked it.
		camera.unlock();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setOutputFile(getRecordFile().getAbsolutePath());
		mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			return;
		}
		mediaRecorder.start();
		btnRecord.setText("Stop");
	}

	private void stopRecording() {
		mediaRecorder.stop();
		releaseMediaRecorder();
		releaseCamera();
		btnRecord.setText("Record");
		isMediaCaptureRecordDialog = true;
		Intent intent = new Intent(viewVideoRecorder, ViewMediaRecordDialog.class);
		intent.putExtra("video_path", getRecordFile().getAbsolutePath());
		viewVideoRecorder.startActivityForResult(intent, REQUEST_MEDIA_RECORD_DIALOG);
	}

	private void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			// Takes the camera back from the recorder.
			camera.lock();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The capture dialog ended with the clip saved or edited: this screen is done too.
		if (requestCode == REQUEST_MEDIA_RECORD_DIALOG && resultCode == Activity.RESULT_OK) {
			viewVideoRecorder.setResult(Activity.RESULT_OK);
			viewVideoRecorder.finish();
		}
	}

	public void onResume() {
		// Not when the capture dialog's result has just finished this screen.
		if (camera == null && !viewVideoRecorder.isFinishing()) {
			openCamera();
		}
	}

	public void onPause() {
		releaseMediaRecorder();
		releaseCamera();
		btnRecord.setText("Record");
	}

	public void onDestroy() {
		releaseMediaRecorder();
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		if (camera != null && mediaRecorder == null) {
			camera.stopPreview();
		}
	}
}
