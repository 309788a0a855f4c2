package com.taldadex.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.taldadex.dramenex.controller.CtrlVideoPlayer;

public class ViewVideoPlayer extends Activity {

	private CtrlVideoPlayer ctrlVideoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_videoplayer);
		// The controller is created after the layout is inflated so that it can bind to its views.
		this.ctrlVideoPlayer = new CtrlVideoPlayer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.ctrlVideoPlayer.onResume();
	}

	protected void onPause() {
		super.onPause();
		this.ctrlVideoPlayer.onPause();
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
