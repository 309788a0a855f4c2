/*
 * Screen for the overlay layout that forwards pause, resume, restart, stop, destroy, back presses
 * and activity results to a CtrlVideoOverlay created in onCreate.
 */
package com.taldadex.dramenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramenex.R;
import com.taldadex.dramenex.controller.CtrlVideoOverlay;

public class ViewVideoOverlay extends Activity {

	private CtrlVideoOverlay ctrlVideoOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_video_overlay);
		ctrlVideoOverlay = new CtrlVideoOverlay(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ctrlVideoOverlay.onPause();
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before the activity's own destroy runs.
		ctrlVideoOverlay.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The controller resumes before the activity's own resume work.
		ctrlVideoOverlay.onResume();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ctrlVideoOverlay.onRestart();
	}

	@Override
	public void onBackPressed() {
		// Without a super call, leaving the screen is entirely up to the controller.
		ctrlVideoOverlay.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ctrlVideoOverlay.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities launched for this screen reach the controller here.
		ctrlVideoOverlay.onActivityResult(requestCode, resultCode, data);
	}
}
