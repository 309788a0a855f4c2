/*
 * Shows the video player layout and gives it to a controller created in onCreate. Only resume and
 * pause are forwarded to that controller; start and stop run the framework's default handling.
 */
package com.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.dramenex.controller.CtrlVideoPlayer;

/**
 * This class is used to load the video player
 * */
public class ViewVideoPlayer extends Activity 
{
	private CtrlVideoPlayer ctrlVideoPlayer;

    /**
     * On load of the screen
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xml_videoplayer);
		ctrlVideoPlayer = new CtrlVideoPlayer(this);
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		// Safe to use here because the framework always runs onCreate, which sets the controller,
		// before onResume.
		ctrlVideoPlayer.onResume();
	}
	
    @Override
	protected void onPause()
	{
		super.onPause();
		ctrlVideoPlayer.onPause();
	}
    
    @Override
	public void onStart()
	{
		super.onStart();
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
