package com.dramenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dramenex.R;
import com.dramenex.controller.CtrlHomeScreen;

/**
 * This class is used to load the home screen with its four tabs.
 * */
public class ViewHomeScreen extends FragmentActivity
{
	private CtrlHomeScreen ctrlHomeScreen;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_home_screen);
		// The controller looks up the tab host, so it is built after the layout is set.
		ctrlHomeScreen = new CtrlHomeScreen(this);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super first, so the fragments that started an activity get their result too.
		super.onActivityResult(requestCode, resultCode, data);
		ctrlHomeScreen.onActivityResult(requestCode, resultCode, data);
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		ctrlHomeScreen.onResume();
	}

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		ctrlHomeScreen.onDestroy();
	}
}
