package com.taldadex.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.taldadex.dramenex.controller.CtrlIntroduction;

/**
 * Thin activity shell. CtrlIntroduction holds the screen logic and receives the pause and resume
 * events.
 */
public class ViewIntroduction extends Activity {

	private CtrlIntroduction ctrlIntroduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_introduction);
		// The controller is built after setContentView so that it can look up views in the
		// inflated layout.
		ctrlIntroduction = new CtrlIntroduction(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Called when the current activity is being displaced by a new one.
		ctrlIntroduction.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called when activity start-up is complete (after onStart() and onRestoreInstanceState() have been called).
		ctrlIntroduction.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Called when the activity becomes visible to the user.
	}

	@Override
	public void onStop() {
		super.onStop();
		// Called when the activity is no longer visible to the user,
		// because another activity has been resumed and is covering this one.
	}

}
