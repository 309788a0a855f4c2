/*
 * Shows the introduction layout and hands it to a controller built in onCreate. Only pause and
 * resume are passed on to that controller; start and stop just run the framework's default
 * handling.
 */
package com.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.dramenex.controller.CtrlIntroduction;

/**
 * This class is used to load the introduction screen.
 * */
public class ViewIntroduction extends Activity 
{
	private CtrlIntroduction ctrlIntroduction;
	
    /**
     * On load of the screen
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xml_introduction);
		// Built after setContentView, so any view lookup the controller does through this activity
		// finds the inflated layout.
		ctrlIntroduction = new CtrlIntroduction(this);
	}

    @Override
	public void onPause()
	{
		super.onPause();
		// The framework always calls onCreate before onPause or onResume, so the controller is set
		// by the time these forward to it.
		ctrlIntroduction.onPause();
	}
    
    @Override
	public void onResume()
	{
		super.onResume();
		ctrlIntroduction.onResume();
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
