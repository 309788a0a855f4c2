/*
 * Takes a typed video link and starts a YouTubeDownloaderNew download for it. The download button
 * checks the network, rejects an empty link and asks for confirmation when not on Wi-Fi before
 * calling startDownload. The downloader field is the shared state: once a download has started,
 * the cancel button asks to stop it; otherwise it closes the screen.
 */
package com.dramenex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.youtube.YouTubeDownloaderNew;

public class YouTubeDownloadActivity extends Activity {

	Button btnCancel, btnDownload;
	EditText txtURL;
	Activity activity;
	String url;
	/**
	 * Null until startDownload runs; set back to null after a confirmed cancel, which makes the
	 * cancel button close the screen again.
	 */
	YouTubeDownloaderNew downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_tube_download);
		btnCancel=(Button) findViewById(R.id.xml_popupdownload_btnCancel);
		btnDownload=(Button) findViewById(R.id.xml_popupdownload_btnDownload);
		txtURL=(EditText) findViewById(R.id.xml_popupdownload_editLink);
		activity=this;
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A started download is not dropped silently; the user must confirm before it is
				// cancelled.
				if(downloader!=null)
				{
					final Dialog confirmDialog=CommonMethod.showPopupConfirm(activity, "Are you sure you want to cancel video downloading?");
					Button btn=(Button)confirmDialog.findViewById(R.id.xml_popupconfirm_btnOk);
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							downloader.cancel(true);
							// Clearing the reference means the next cancel press finishes the
							// activity instead of asking again.
							downloader=null;
							confirmDialog.dismiss();
							CommonMethod.showPopupValidation(activity, CommonVariable.downloadCancelled);
						}
					});
					confirmDialog.show();
				}
				else
					finish();
				
			}
		});
		btnDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonMethod.isInternetAvailable(activity))
					CommonMethod.showPopupValidation(activity, CommonVariable.Internet_Connection_Dead);
				else
				{
					// Trimming makes a link of only spaces count as empty, so "   " shows the
					// enter-a-link prompt.
					url=txtURL.getText().toString().trim();
					if(url.length()<=0)
						CommonMethod.showPopupValidation(activity, CommonVariable.YouTubeVideoDownload);
					else
					{
					    for(String pattern: CommonVariable.arrYouTubeRegex)
					    {
					        if(url.matches(pattern))
					        {
					        }
					    }
						// On Wi-Fi the download starts at once; on any other connection it starts
						// only from the confirm dialog's OK button.
						if(CommonMethod.isConnectedWifi(activity))
							startDownload();
						else
						{
							final Dialog confirmDialog=CommonMethod.showPopupConfirm(activity, CommonVariable.DOWNLOAD_ON_3G);
							Button btn=(Button)confirmDialog.findViewById(R.id.xml_popupconfirm_btnOk);
							btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmDialog.dismiss();
									startDownload();
								}
							});
							confirmDialog.show();
						}
					}
				}
			}
		});
	}

	/**
	 * Reads the url field, so it is only meaningful after the download click handler has stored
	 * the trimmed link.
	 */
	public void startDownload()
	{
		Log.e("","url "+url);
		downloader=new YouTubeDownloaderNew(activity);
		downloader.execute(url);
		// Disabling the button and the link field stops a second download from being started from
		// this form.
		btnDownload.setEnabled(false);
		txtURL.setEnabled(false);
	}
}
