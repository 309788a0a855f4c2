package com.taldadex.dramenex.view;

import android.app.Activity;
import android.os.Bundle;

import com.dramenex.R;
import com.taldadex.dramenex.controller.CtrlOverlayHighlightDialog;

public class ViewOverlayHighlightDialog extends Activity {

	CtrlOverlayHighlightDialog ctrlOverlayHighlightDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_dialogview);
		ctrlOverlayHighlightDialog = new CtrlOverlayHighlightDialog(this);
	}

	/**
	 * The empty body swallows the back press, so the back key cannot close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		ctrlOverlayHighlightDialog.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Controller cleanup runs after the activity's own teardown.
		ctrlOverlayHighlightDialog.onDestroy();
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
