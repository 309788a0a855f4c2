package com.dramenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramenex.R;
import com.dramenex.controller.CtrlMediaRecordDialog;

/**
 * This class is used to show the options for a video just captured.
 * */
public class ViewMediaRecordDialog extends Activity
{
	private CtrlMediaRecordDialog ctrlMediaRecordDialog;

    /**
     * On load of the screen
     * */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_media_record_dialog);
		ctrlMediaRecordDialog = new CtrlMediaRecordDialog(this);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ctrlMediaRecordDialog.onActivityResult(requestCode, resultCode, data);
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		ctrlMediaRecordDialog.onResume();
	}
}
