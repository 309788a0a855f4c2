/*
 * Screen that shows the crop layout without a title bar and hands its lifecycle callbacks and back
 * presses to a CtrlVideoCrop built in onCreate.
 */
package com.taldadex.dramenex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dramenex.R;
import com.taldadex.dramenex.controller.CtrlVideoCrop;

public class ViewVideoCrop extends Activity {

	private CtrlVideoCrop ctrlVideoCrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // this will request for
														// hiding title
		setContentView(R.layout.xml_video_crop);
		ctrlVideoCrop = new CtrlVideoCrop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ctrlVideoCrop.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ctrlVideoCrop.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ctrlVideoCrop.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ctrlVideoCrop.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so the activity closes only if the controller finishes it.
		ctrlVideoCrop.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
