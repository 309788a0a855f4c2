/*
 * Activity of the camera screen: it sets up a title-less window with the recorder layout, then
 * hands each result and lifecycle call to CtrlVideoRecorder, which owns the camera and recorder.
 */
package com.dramenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dramenex.R;
import com.dramenex.controller.CtrlVideoRecorder;

/**
 * This class is used to record a video with the camera.
 * */
public class ViewVideoRecorder extends Activity
{
	private CtrlVideoRecorder ctrlVideoRecorder;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xml_video_recorder);
		// Built after setContentView, since the controller looks up the surface view and the
		// record button.
		ctrlVideoRecorder = new CtrlVideoRecorder(this);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ctrlVideoRecorder.onActivityResult(requestCode, resultCode, data);
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		ctrlVideoRecorder.onResume();
	}

    @Override
	protected void onPause()
	{
		super.onPause();
		ctrlVideoRecorder.onPause();
	}

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		ctrlVideoRecorder.onDestroy();
	}
}
