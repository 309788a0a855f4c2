/*
 * Downloads a video from a URL in the background with the VGet library into the app's video
 * folder, reporting progress in a download dialog. The constructor binds that dialog's views and
 * starts a stepped spinner. doInBackground first extracts video info, then loads the thumbnail and
 * title on a separate thread, then downloads. During the download a callback publishes progress at
 * most once a second. On success onPostExecute closes the dialog and switches to the "Saved" tab;
 * on failure it re-enables the inputs and shows an error. Both onPostExecute and onCancelled clear
 * CommonMethod.downloader.
 */
package com.dramenex.youtube;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.KcsProgressDialog;
import com.github.axet.vget.VGet;
import com.github.axet.vget.info.VideoInfo;
import com.github.axet.vget.info.VideoInfoUser;
import com.github.axet.wget.info.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class YouTubeDownloader extends AsyncTask<String, Integer, Void>
{
	/**
	 * Assigned in doInBackground before extraction and read by the notify callback on every state
	 * change.
	 */
	VideoInfo info;
	/**
	 * Time in milliseconds of the last published progress; starting at 0 means the first
	 * DOWNLOADING notification always publishes.
	 */
	long last;
	
	KcsProgressDialog mProgressDialog;
	/**
	 * Stays null on success; onPostExecute checks it to choose between the success and error
	 * paths.
	 */
	Exception mException = null;
	Activity activity;
	EditText editLink;
	Button btnDownload;
	File destFile;
	ProgressBar progressBar;
	RelativeLayout relativeProgress;
	ImageView imgProgress;
	TextView txtProgress;
	/**
	 * Static, so each new downloader replaces the dialog that every instance, including
	 * showErrordialog, looks views up in.
	 */
	static Dialog mDialog;
	TextView txtVideoTitle;
	ImageView imgThumbnail;
	
	public YouTubeDownloader(Activity activity,Dialog dialog) 
	{
		this.activity = activity;
		mDialog = dialog;
		editLink = (EditText) mDialog.findViewById(R.id.xml_popupdownload_editLink);
		btnDownload = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnDownload);
		
		// The target folder is created with any missing parents before VGet writes into it.
		destFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		if (!destFile.exists())
		{
			destFile.mkdirs();
			Log.e("","File Created");

		}
		progressBar = (ProgressBar) dialog.findViewById(R.id.xml_popupdownload_progressbar);
		relativeProgress = (RelativeLayout) dialog.findViewById(R.id.xml_popupdownload_relativeProgress);
		imgProgress = (ImageView) dialog.findViewById(R.id.xml_popupdownload_imgProgressBar);
		txtProgress = (TextView) dialog.findViewById(R.id.xml_popupdownload_txtProgress);
		txtVideoTitle = (TextView) dialog.findViewById(R.id.xml_popupdownload_txtVideoTitle);
		imgThumbnail = (ImageView) dialog.findViewById(R.id.xml_popupdownload_imgThumbnail);

		Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.scale);
		rotation.setDuration(1000);
		imgProgress.startAnimation(rotation);
		rotation.setInterpolator(new Interpolator() 
		{
			private final int frameCount = 8;
			@Override
			public float getInterpolation(float input) 
			{
				// Quantizes time into eighths so the spinner jumps in steps: input 0.3 gives
				// floor(2.4)=2, which returns 0.25.
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});

	}

	@Override
	protected Void doInBackground(String... params) 
	{
		// Only the first argument is used, as the video page URL.
		String url = params[0];
        try
        {   

        	// Nothing in this class sets the flag to true, so extraction and download run until
        	// VGet finishes or throws.
        	final AtomicBoolean stop = new AtomicBoolean(false);
            Runnable notify = new Runnable() 
            {
                @Override
                public void run() 
                {
                     DownloadInfo dinfo = info.getInfo();
                	
                     switch (info.getState()) 
                     {
                     case EXTRACTING:
                     case EXTRACTING_DONE:
                     case DONE:	                    	 
                    	 System.out.println(info.getState() + " " + info.getVideoQuality());                    	 
                         break;
                     case RETRYING:
                    	 System.out.println(info.getState() + " " + info.getDelay());
                         break;
                     case DOWNLOADING:
                    	 long now = System.currentTimeMillis();
                         // Throttles updates to at most one per 1000 ms. With last=5000, a call at
                         // now=5800 is skipped, while now=6001 publishes and sets last to 6001.
                         if (now - 1000 > last) 
                         {
                             last = now;

                             String parts = "";

                             List<DownloadInfo.Part> pp = dinfo.getParts();
                             if (pp != null) 
                             {
                                 for (DownloadInfo.Part p : pp) 
                                 {
                                     if (p.getState().equals(DownloadInfo.Part.States.DOWNLOADING)) 
                                     {
                                         // Lists each active part's completed fraction; a part 2
                                         // with 300 of 1200 bytes done adds "Part#2(0.25) ".
                                         parts += String.format("Part#%d(%.2f) ",
                                                 p.getNumber(), p.getCount()
                                                         / (float) p.getLength());
                                     }
                                 }
                             }

                             System.out.println(String.format("%s %.2f %s", info	                            		 
	                            		 .getState(), dinfo.getCount() / (float) dinfo
                                         .getLength(), parts));
                             // Converts downloaded bytes to a whole percent: 4.5 MB of 10 MB gives
                             // 0.45, which rounds to 45.
                             float fraction= dinfo.getCount() / (float) dinfo.getLength();
                              int progressPercentage = Math.round(fraction * 100);
                              System.out.println(" i2.getCount()= "+fraction);
                             // publishProgress delivers the value to onProgressUpdate on the UI
                             // thread.
                             publishProgress(progressPercentage);                             
                         }
                         break;
                     default:
                         break;
                     }
                }
            };          

             // A malformed URL throws here and lands in the generic Exception handler, which sets
             // mException.
             info = new VideoInfo(new URL(url));  

            VideoInfoUser user = new VideoInfoUser();
                        
             VGet v = new VGet(info, destFile);    
             // Extraction must come before download, because it fills in the title and icon that
             // the thumbnail step reads.
             v.extract(user, stop, notify);
             System.out.println(info.getTitle());
             System.out.println("icon= "+info.getIcon());
             System.out.println("exception= "+info.getException());
             // The thumbnail is fetched on its own thread, so the download starts without waiting
             // for it.
             DownloadThumbnailImageYoutubeVideo(info, imgThumbnail, txtVideoTitle);
             v.download(user, stop, notify);
        }
        catch (RuntimeException e) 
        {
        	// Both handlers record the exception the same way and differ only in the logged text.
        	mException = e;
        	Log.e("error","downloading faild");
        	e.printStackTrace();
        }
        catch (Exception e) 
        {
        	mException = e;
        	Log.e("error","downloading faild"+e.getMessage());
        	e.printStackTrace();
        }

		// The outcome reaches onPostExecute through mException rather than through this Void
		// result.
		return null;
	}

	@Override
	protected void onPreExecute() 
	{		
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the progress area is visible before any
		// update arrives.
		relativeProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		// Clears the shared downloader reference on completion, as onCancelled does on
		// cancellation.
		CommonMethod.downloader = null;
		relativeProgress.setVisibility(View.INVISIBLE);
		if (mException == null) 
		{
			mDialog.dismiss();
			// The host activity must contain a FragmentTabHost with android.R.id.tabhost, or
			// findViewById returns null and the next call throws.
			FragmentTabHost tabhost =(FragmentTabHost)activity.findViewById(android.R.id.tabhost); // for showing the downloaded video in saved tab
			tabhost.setCurrentTabByTag("Saved");
		}
		else
		{
			btnDownload.setEnabled(true);
			editLink.setEnabled(true);
			imgProgress.clearAnimation();
			imgProgress.setVisibility(View.GONE);
			if(mException != null)
			{
				// A message starting with "@@@@" carries a reason after those four characters, and
				// substring(4) strips them off, so "@@@@abc" yields "abc".
				if(mException.getMessage() != null && mException.getMessage().startsWith("@@@@"))
				{
					showErrordialog("Sorry, We are unable to download video.\n\n - Please check the URL (case sensitive)\n OR\n -Video may be write protected.\n\n Please try again.", mException.getMessage().substring(4));
				}
				else
				{
				// Any other failure shows the exception's own message in the validation popup.
				CommonMethod.showPopupValidation(activity, mException.getMessage());
				}
			}

		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		// values[0] is the rounded percent produced by the notify callback.
		progressBar.setProgress(values[0]);
		txtProgress.setText(""+values[0]+"%");
	}
	
	@Override
	protected void onCancelled() 
	{
		// Runs instead of onPostExecute after cancellation and puts the dialog back to its idle 0%
		// state.
		super.onCancelled();
		CommonMethod.downloader = null;
		btnDownload.setEnabled(true);
		editLink.setEnabled(true);
		progressBar.setProgress(0);
		txtProgress.setText("0%");
		imgProgress.clearAnimation();
		imgProgress.setVisibility(View.GONE);
		relativeProgress.setVisibility(View.INVISIBLE);
	}
	public void showErrordialog(final String message,final String reason)
	{
		// Posting to the UI thread lets this method be called from any thread, including the
		// background worker.
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Dialog dialog = CommonMethod.showPopupValidation(activity, message);
				// These views come from the static download dialog, not from the popup just
				// created.
				Button btnClose = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnClose);
				final Button btnDownload = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnDownload);
				final Button btndownloadCancel = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnCancel);
				final LinearLayout linearDownload = (LinearLayout) mDialog.findViewById(R.id.xml_popupdownload_linearDownload);
				final RelativeLayout linearMore = (RelativeLayout) mDialog.findViewById(R.id.xml_popupdownload_relativeMore);
				TextView view = (TextView) mDialog.findViewById(R.id.xml_popupdownload_txtReason);
				btnClose.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Close restores the download section and its buttons and hides the extra
						// section.
						linearDownload.setVisibility(View.VISIBLE);
						linearMore.setVisibility(View.GONE);
						btndownloadCancel.setVisibility(View.VISIBLE);
						btnDownload.setVisibility(View.VISIBLE);
					}
				});
				dialog.show();
			}
		});
		
	}
	
	private void showProgressDialog() 
	{

		// The created dialog is kept in mProgressDialog so dismissProgressDialog can close it
		// later.
		mProgressDialog = new KcsProgressDialog(activity, "", false);
		ImageView progressBar = (ImageView) mProgressDialog.findViewById(R.id.dialogProgressBar);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() 
	{
		// The null check and reset make a second dismiss, or a dismiss without a show, do nothing.
		if (mProgressDialog != null) 
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	public static void DownloadThumbnailImageYoutubeVideo(final VideoInfo info,final ImageView imgView,final TextView textview)
	{
		// Icon and title are read on the calling thread; only the network fetch runs on the new
		// thread.
		final URL iconUrl= info.getIcon();
		final String videoTitle= info.getTitle();
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					InputStream is = (InputStream) iconUrl.getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Posting to the image view moves both UI updates onto its UI thread. The
					// title is set only if the icon stream opened and was read without throwing; a
					// null bitmap still updates the title but leaves the image as it was.
					imgView.post(new Runnable() {

						@Override
						public void run() 
						{
							textview.setText(videoTitle);							
								if(bitmap != null)
								{
									imgView.setImageBitmap(bitmap);
								}							
						}
					});	
				}
				catch (Exception e)
				{
					// thumbnail and title are optional
				}
			}
		}).start();
	}
}
