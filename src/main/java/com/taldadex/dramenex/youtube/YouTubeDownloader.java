/*
 * Downloads a video from a URL into the video folder with VGet while updating views inside a popup
 * dialog. The constructor binds the views, creates the folder if needed and starts a stepped
 * animation. onPreExecute shows the progress area, then doInBackground extracts the video info,
 * starts loading the thumbnail and downloads, publishing a percentage through a notify callback.
 * onPostExecute uses the stored exception to choose between dismissing the dialog and switching to
 * the Saved tab, or re-enabling the inputs and showing an error. The fields info and last are
 * shared between doInBackground and that callback.
 */
package com.taldadex.dramenex.youtube;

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
import com.github.axet.vget.VGet;
import com.github.axet.vget.info.VideoInfo;
import com.github.axet.vget.info.VideoInfoUser;
import com.github.axet.wget.info.DownloadInfo;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.KcsProgressDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class YouTubeDownloader extends AsyncTask<String, Integer, Void> {

	/**
	 * Set by either catch in doInBackground; a null value here makes onPostExecute take the
	 * success path.
	 */
	Exception mException = null;
	KcsProgressDialog mProgressDialog;
	/**
	 * Static, so every instance shares the dialog from the most recently constructed one.
	 */
	static Dialog mDialog;
	File destFile;

	ProgressBar progressBar;
	RelativeLayout relativeProgress;
	ImageView imgProgress;
	TextView txtProgress, txtVideoTitle;

	ImageView imgThumbnail;
	Button btnDownload;
	Activity activity;
	EditText editLink;

	public YouTubeDownloader(Activity activity, Dialog mDialog) {
		this.activity = activity;
		this.mDialog = mDialog;
		editLink = (EditText) mDialog.findViewById(R.id.xml_popupdownload_editLink);
		btnDownload = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnDownload);

		// The directory VGet writes the downloaded file into.
		destFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
		if (!destFile.exists()) {
			destFile.mkdirs();
			Log.e("", "File Created");
		}

		progressBar = (ProgressBar) mDialog.findViewById(R.id.xml_popupdownload_progressbar);
		relativeProgress = (RelativeLayout) mDialog.findViewById(R.id.xml_popupdownload_relativeProgress);
		imgProgress = (ImageView) mDialog.findViewById(R.id.xml_popupdownload_imgProgressBar);
		txtProgress = (TextView) mDialog.findViewById(R.id.xml_popupdownload_txtProgress);
		txtVideoTitle = (TextView) mDialog.findViewById(R.id.xml_popupdownload_txtVideoTitle);
		imgThumbnail = (ImageView) mDialog.findViewById(R.id.xml_popupdownload_imgThumbnail);

		// Animation
		Animation animation = AnimationUtils.loadAnimation(activity,R.anim.scale);
		animation.setDuration(1000);
		imgProgress.startAnimation(animation);
		// Snaps progress to eighths, so an input of 0.3 gives floor(2.4) / 8 = 0.25, which makes
		// the animation move in eight visible steps.
		animation.setInterpolator(new Interpolator() {
			private final int frameCount = 8;

			@Override
			public float getInterpolation(float input) {
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});
	}

	@Override
	protected Void doInBackground(String... params) {
		// execute must be called with the URL as its first argument.
		final String url = params[0];

		try {
			// Passed to VGet as its stop flag; nothing in this class sets it.
			AtomicBoolean stop = new AtomicBoolean(false);
			Runnable notify = new Runnable() {
				@Override
				public void run() {
					// info is assigned before extract runs, so it is already set whenever VGet
					// calls this.
					DownloadInfo dinfo = info.getInfo();

					switch (info.getState()) {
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
						// last starts at 0, so the first DOWNLOADING call always publishes; after
						// that, updates come at most once per second.
						if (now - 1000 > last) {
							last = now;
							String parts = "";

							List<DownloadInfo.Part> pp = dinfo.getParts();
							if (pp != null) {
								// multipart download
								for (DownloadInfo.Part p : pp) {
									if (p.getState().equals(DownloadInfo.Part.States.DOWNLOADING)) {
										// A part numbered 2 with 500 of 1000 bytes adds
										// "Part#2(0.50) ".
										parts += String.format("Part#%d(%.2f) ", p.getNumber(),p.getCount()/ (float) p.getLength());
									}
								}
							}

							System.out.println(String.format("%s %.2f %s",info.getState(), info.getInfo().getCount()/ (float) info.getInfo().getLength(), parts));

							// Locale.US makes the decimal separator a dot, which parseFloat needs.
							// For example, 3456 of 10000 bytes formats as "0.35", giving 35. A
							// length and count of 0 give NaN, which rounds to 0.
							float fraction = Float.parseFloat(String.format(Locale.US, "%.2f", info.getInfo().getCount()/ (float) info.getInfo().getLength()));

							int progressValue = Math.round(100 * fraction);
							System.out.println(" i2.getCount()= " + fraction);
							publishProgress(progressValue);
						}
						break;
					default:
						break;
					}
				}
			};

			// A malformed URL throws here and is stored by the catch below.
			info = new VideoInfo(new URL(url));
			VideoInfoUser user = new VideoInfoUser();
			VGet v = new VGet(info, destFile);
			// Extraction fills in the title and icon that the thumbnail step reads, so it must run
			// first.
			v.extract(user, stop, notify);

			System.out.println(info.getTitle());
			System.out.println("icon= " + info.getIcon());
			System.out.println("exception= " + info.getException());

			// The thumbnail loads on its own thread while the download below blocks this one.
			DownloadThumbnailImageYoutubeVideo(info, imgThumbnail, txtVideoTitle);

			v.download(user, stop, notify);
		} catch (RuntimeException e) {
			mException = e;
			Log.e("error", "downloading faild");
			e.printStackTrace();
		} catch (Exception e) {
			mException = e;
			Log.e("error", "downloading faild" + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}

	VideoInfo info;
	long last;

	/**
	 * Fetches and decodes the icon on a new thread, then posts to the image view so the title and
	 * bitmap are set on the UI thread. The bitmap is applied only if decoding succeeded. Any
	 * exception, including a null icon URL, is swallowed and leaves both views unchanged.
	 */
	public static void DownloadThumbnailImageYoutubeVideo(final VideoInfo info, final ImageView imgView, final TextView textview) {

		final URL iconUrl = info.getIcon();
		final String videoTitle = info.getTitle();
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = (InputStream) iconUrl.getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();

					imgView.post(new Runnable() {
						public void run() {
							textview.setText(videoTitle);
							if (bitmap != null) {
								imgView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		relativeProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Cleared on both outcomes here, as in onCancelled.
		CommonMethod.downloader = null;
		relativeProgress.setVisibility(View.INVISIBLE);
		if (mException == null) {
			mDialog.dismiss();
			FragmentTabHost mTabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
			mTabHost.setCurrentTabByTag("Saved");
	
		} else {
			btnDownload.setEnabled(true);
			editLink.setEnabled(true);
			imgProgress.clearAnimation();
			imgProgress.setVisibility(View.GONE);
			
			if (mException != null) {
				// A message starting with "@@@@" shows a fixed text, and the rest of the message
				// after those four characters is passed as the reason, so "@@@@Private" gives
				// "Private".
				if (mException.getMessage() != null && mException.getMessage().startsWith("@@@@")) {
					showErrordialog("Sorry, We are unable to download video.\n\n - Please check the URL (case sensitive)\n OR\n -Video may be write protected.\n\n Please try again.", mException.getMessage().substring(4));
				} else {
					CommonMethod.showPopupValidation(activity,mException.getMessage());
				}
			}
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the 0–100 percentage from the notify callback.
		progressBar.setProgress(values[0]);
		txtProgress.setText(values[0] + "%");
		 
	}
	
	@Override
	protected void onCancelled() {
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

	/**
	 * Shows the validation popup on the UI thread and sets the download dialog's close button to
	 * restore the download row and its two buttons.
	 */
	public  void showErrordialog(final String message, final String reason) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = CommonMethod.showPopupValidation(activity, message);

				final Button btnClose = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnClose);

				final Button btnDownload = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnDownload);
				final Button btndownloadCancel = (Button) mDialog.findViewById(R.id.xml_popupdownload_btnCancel);
				final LinearLayout linearDownload = (LinearLayout) mDialog.findViewById(R.id.xml_popupdownload_linearDownload);
				final RelativeLayout linearMore = (RelativeLayout) mDialog.findViewById(R.id.xml_popupdownload_relativeMore);
				TextView view = (TextView) mDialog.findViewById(R.id.xml_popupdownload_txtReason);
				btnClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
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

	/** Show progress dialog when video loading start */
	private  void showProgressDialog() {
		// Shown without a message.
		mProgressDialog = new KcsProgressDialog(activity, "", false);
		ImageView view = (ImageView) mProgressDialog.findViewById(R.id.dialogProgressBar);
		mProgressDialog.show();
	}

	/** * Dismiss Progress Dailog */
	private  void dismissProgressDialog() {
		// The null check and reset let this be called more than once safely.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
