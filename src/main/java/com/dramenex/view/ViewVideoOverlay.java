/*
 * Hosts the video overlay screen and passes pause, destroy, resume, restart, stop, back-press and
 * activity-result events to a controller created once the layout is set. Destroy and resume call
 * the controller before the superclass. The other forwarded events call the superclass first.
 */
package com.dramenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramenex.R;
import com.dramenex.controller.CtrlVideoOverlay;

/**
 * This class is used to show the video overlay
 * */
public class ViewVideoOverlay extends Activity
{
	private CtrlVideoOverlay ctrlVideoOverlay;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_video_overlay);
		ctrlVideoOverlay = new CtrlVideoOverlay(this);
	}
	
    @Override
	protected void onPause()
	{
		super.onPause();
		ctrlVideoOverlay.onPause();
	}
	
    @Override
	protected void onDestroy()
	{
		// The controller is torn down before super.onDestroy, so its cleanup runs while the
		// activity has not yet finished its own destruction.
		ctrlVideoOverlay.onDestroy();
		super.onDestroy();
	}
	
    @Override
	protected void onResume()
	{
		// The controller resumes before super.onResume, the reverse of the superclass-first order
		// used for pause, restart and stop.
		ctrlVideoOverlay.onResume();
		super.onResume();
	}
   
    @Override
	protected void onRestart() 
	{
		super.onRestart();
		ctrlVideoOverlay.onRestart();
	}
    
    @Override
	public void onBackPressed()
	{
		// Without a super call, the default finish on back happens only if the controller triggers
		// it.
		ctrlVideoOverlay.onBackPressed();
	}
	
    @Override
	protected void onStop() 
	{
		super.onStop();
		ctrlVideoOverlay.onStop();
	}
	
    @Override
	public void onStart()
	{
		super.onStart();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results of activities started from this screen reach the controller with request code,
    	// result code and data unchanged.
    	ctrlVideoOverlay.onActivityResult(requestCode, resultCode, data);
    }
}
