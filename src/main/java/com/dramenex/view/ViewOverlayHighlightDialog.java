package com.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.dramenex.controller.CtrlOverlayHighlightDialog;

/**
 * This class is used to show the overlay highlight dialog
 * */
public class ViewOverlayHighlightDialog extends Activity
{
	CtrlOverlayHighlightDialog ctrlOverlayHighlightDialog;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_dialogview);
		// Set right after the layout loads; onResume and onDestroy dereference this field, so it
		// must never stay null.
		ctrlOverlayHighlightDialog = new CtrlOverlayHighlightDialog(this);
	}
	
    /**
     * Prevent to perform the back button functionality
     * */
    @Override
    public void onBackPressed()
    {
    }
    
    @Override
	protected void onResume()
	{
		super.onResume();
		ctrlOverlayHighlightDialog.onResume();
	}
	
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The controller is told last, after the activity's own teardown.
		ctrlOverlayHighlightDialog.onDestroy();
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
