/*
 * Hosts the video crop screen without a title bar and passes restart, stop, resume, destroy and
 * back-press events to a controller created in onCreate. Pause and start only run the framework's
 * default handling.
 */
package com.dramenex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dramenex.R;
import com.dramenex.controller.CtrlVideoCrop;

/**
 * This class is used to crop the video.
 * */
public class ViewVideoCrop extends Activity 
{
	private CtrlVideoCrop ctrlVideoCrop;
	
    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xml_video_crop);
		ctrlVideoCrop = new CtrlVideoCrop(this);
	}
   
    @Override
	protected void onPause()
	{
		super.onPause();
	}
	
    @Override
	protected void onRestart() 
	{
		super.onRestart();
		ctrlVideoCrop.onRestart();
	}
   
    @Override
	protected void onStop() 
	{
		super.onStop();
		ctrlVideoCrop.onStop();
	}
    
    @Override
	protected void onResume() 
	{
		super.onResume();
		ctrlVideoCrop.onResume();
	}
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		ctrlVideoCrop.onDestroy();
	}
    
    @Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the activity finishes on back only if the
		// controller makes it do so.
		ctrlVideoCrop.onBackPressed();
	}
    
    @Override
    public void onStart()
    {
    	super.onStart();
    }
}
