/*
 * Downloads one video URL in the background into the folder named by DRAMENEX_VIDEO_FOLDER and
 * drives the download screen's progress views. The constructor binds views from the hosting
 * activity and starts a stepped animation. doInBackground builds a VideoInfo, lets VGet extract
 * metadata, starts the thumbnail fetch and then downloads, while a notify callback turns state
 * changes into throttled percentage updates. The outcome flows through mException: onPostExecute
 * finishes the activity with RESULT_YOUTUBE_DOWNLOADED when it is null, or re-enables input and
 * shows an error otherwise. Cancellation goes to onCancelled instead, which removes the partial
 * file named after the title and resets the views.
 */
package com.dramenex.youtube;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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

/**
 * Background task that downloads the video at params[0] into DRAMENEX_VIDEO_FOLDER. It reports
 * whole percentages to the progress views and ends the hosting activity with a result code.
 */
public class YouTubeDownloaderNew extends AsyncTask<String, Integer, Void> {



    /**
     * Result code handed to setResult when the task ends with no exception recorded; the
     * runtime-failure path uses 666 instead.
     */
    static final int RESULT_YOUTUBE_DOWNLOADED = 999;

    KcsProgressDialog mProgressDialog;
    /**
     * Built anew on each loop pass in doInBackground and read by the notify callback, onCancelled
     * and the thumbnail loader; it stays null until the background work creates it.
     */
    VideoInfo info;
    /**
     * Time in milliseconds of the last published progress; it starts at 0, so the first
     * DOWNLOADING notification always publishes.
     */
    long last;

    EditText editLink;
    Button btnDownload;
    /**
     * Loop guard for doInBackground, set to true by the notify callback on the extracting or done
     * states and by the checked-exception branch.
     */
    Boolean isFinished;
    ProgressBar progressBar;
    File destFile;
    RelativeLayout relativeProgress;
    ImageView imgProgress;
    TextView txtProgress;
    TextView txtVideoTitle;
    ImageView imgThumbnail;

    /**
     * Stays null on success; onPostExecute tests it to choose between finishing the activity and
     * showing an error.
     */
    Exception mException = null;
    Activity activity;

    public YouTubeDownloaderNew(Activity activity) {

        this.activity = activity;
        isFinished=false;
        editLink=(EditText) activity.findViewById(R.id.xml_popupdownload_editLink);
        btnDownload=(Button) activity.findViewById(R.id.xml_popupdownload_btnDownload);
        // Creates the target folder up front so VGet has a directory to write into; mkdirs also
        // builds any missing parent folders.
        destFile=new File(CommonVariable.DRAMENEX_VIDEO_FOLDER);
        if (!destFile.exists()) {
            destFile.mkdirs();
            Log.e("", "File Created");
        }
        progressBar=(ProgressBar) activity.findViewById(R.id.xml_popupdownload_progressbar);
        relativeProgress= (RelativeLayout) activity.findViewById(R.id.xml_popupdownload_relativeProgress);
        imgProgress= (ImageView) activity.findViewById(R.id.xml_popupdownload_imgProgressBar);
        txtProgress= (TextView) activity.findViewById(R.id.xml_popupdownload_txtProgress);
        txtVideoTitle= (TextView) activity.findViewById(R.id.xml_popupdownload_txtVideoTitle);
        imgThumbnail= (ImageView) activity.findViewById(R.id.xml_popupdownload_imgThumbnail);



        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.scale);
        anim.setDuration(1000);

        imgProgress.startAnimation(anim);

        //
        // Here, we create an interpolator on-the-fly.
        //

        anim.setInterpolator(new Interpolator() {

            // Eight steps make the animation jump between positions rather than glide.
            private final int frameCount = 8;

            public float getInterpolation(float input) {
                // Quantizes progress into steps of 1/8: input 0.3 gives floor(2.4) = 2, so 2/8 =
                // 0.25, and input 1.0 gives 1.0.
                return (float) Math.floor(input * frameCount) / frameCount;
            }

        });
    }

    @Override
    protected Void doInBackground(String... params) {
        // Normally one pass is enough: the callback sets isFinished once extraction starts, so the
        // loop ends when download returns; it repeats only while neither cancellation nor
        // isFinished has been set.
        while (!isCancelled() && !isFinished) {
            final String url = params[0];
            try {
                // Shared stop flag passed to both extract and download; nothing here sets it, so
                // those calls end on completion, failure or thread interruption.
                AtomicBoolean stop = new AtomicBoolean(false);

                // VGet calls this on each state change from the download thread, so the UI is
                // reached only through publishProgress.
                Runnable notify = new Runnable() {
                    @Override
                    public void run() {
                        DownloadInfo dinfo = info.getInfo();

                        switch (info.getState()) {
                            case EXTRACTING:
                            case EXTRACTING_DONE:
                            case DONE:
                                System.out.println(info.getState() + " " + info.getVideoQuality());
                                // Any of these states ends the outer loop after the current
                                // download call returns.
                                isFinished=true;
                                break;
                            case RETRYING:
                                System.out.println(info.getState() + " " + info.getDelay());
                                break;
                            case DOWNLOADING:
                                long now = System.currentTimeMillis();
                                // Throttles reports to at most one per second; notifications
                                // within 1000 ms of the last publish are dropped.
                                if (now - 1000 > last) {
                                    last = now;

                                    String parts = "";

                                    List<DownloadInfo.Part> pp = dinfo.getParts();
                                    // The part list is non-null only for multi-part downloads;
                                    // each active part's completed fraction is added to the log
                                    // line.
                                    if (pp != null) {
                                        // multi thread download
                                        for (DownloadInfo.Part p : pp) {
                                            if (p.getState().equals(DownloadInfo.Part.States.DOWNLOADING)) {
                                                parts += String.format("Part#%d(%.2f) ", p.getNumber(),
                                                        p.getCount() / (float) p.getLength());
                                            }
                                        }
                                    }

                                    System.out.println(String.format("%s %.2f %s", info.getState(), dinfo.getCount()
                                            / (float) dinfo.getLength(), parts));

                                    float fraction = dinfo.getCount() / (float) dinfo.getLength();

                                    // Example: 2,500,000 of 10,000,000 bytes gives fraction 0.25
                                    // and percent 25; rounding means 99.6% already shows as 100.
                                    int percent= Math.round(100 * fraction);
                                    System.out.println(" i2.getCount()= "+fraction);

                                    publishProgress(percent);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };

                VGet v;

                // Rebuilt on each pass so a repeated loop starts extraction from scratch; a
                // malformed URL throws here and lands in the generic Exception branch.
                info = new VideoInfo(new URL(url));

                VideoInfoUser user = new VideoInfoUser();

                v = new VGet(info, destFile);

                // Extraction must come before the thumbnail call because it fills in the title and
                // icon that DownloadThumbnailImageYoutubeVideo reads.
                v.extract(user, stop, notify);

                System.out.println(info.getTitle());
                System.out.println("icon= "+info.getIcon());
                System.out.println("exception= "+info.getException());
                DownloadThumbnailImageYoutubeVideo(info,imgThumbnail,txtVideoTitle);

                // Blocks this background thread until the file is written, the task is cancelled
                // or the download fails.
                v.download(user, stop, notify);

            } catch (RuntimeException e) {
                if (isCancelled()) {
                    // Cancelled by the user: vget stops with an interrupted error, which is no
                    // failure; onCancelled resets the screen.
                    break;
                }
                // Marks the task cancelled so the while guard exits and onCancelled runs instead
                // of onPostExecute; the activity closes with result 666 and the message under the
                // extra error.
                cancel(true);
                Intent intent = new Intent();
                intent.putExtra("error", "Download Failed " + e.getLocalizedMessage());
                activity.setResult(666, intent);
                activity.finish();

                mException = e;
                Log.e("error", "downloading faild");
                e.printStackTrace();
            } catch (Exception e) {
                // Checked failures keep the activity open: isFinished ends the loop and
                // onPostExecute shows the message.
                mException = e;
                Log.e("error", "downloading faild" + e.getMessage());
                isFinished=true;
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        relativeProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Clears the shared static reference to this task.
        CommonMethod.downloader=null;
        relativeProgress.setVisibility(View.INVISIBLE);
        if (mException == null) {
            final Intent intent = new Intent();
            intent.putExtra("gotVideo", "data");
            activity.setResult(RESULT_YOUTUBE_DOWNLOADED, intent);
            activity.finish();
        } else {
            btnDownload.setEnabled(true);
            editLink.setEnabled(true);
            imgProgress.clearAnimation();
            imgProgress.setVisibility(View.GONE);


            if (mException != null) {
                // Messages that start with the four-character marker @@@@ carry a reason after it;
                // substring(4) strips the marker, so @@@@Private gives Private.
                if (mException.getMessage() != null && mException.getMessage().startsWith(
                        "@@@@")) {
                    showErrordialog(
                            "Sorry, We are unable to download video.\n\n "
                                    + "- Please check the URL"
                                    + " (case sensitive)\n OR\n "
                                    + "-Video may be write protected.\n\n "
                                    + "Please try again.",
                            mException.getMessage().substring(4));
                } else {
                    // Any other message is shown unchanged in the standard validation popup.
                    CommonMethod.showPopupValidation(activity, mException.getMessage());
                }
            }

        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread with the whole percentage from doInBackground, so 25 shows as 25%.
        progressBar.setProgress(values[0]);
        txtProgress.setText(values[0]+"%");
    }
    @Override
    protected void onCancelled() {

        super.onCancelled();
        CommonMethod.downloader=null;
        // info is still null, and the title unknown, when the task is cancelled before its
        // background work began or got the title.
        String sTitle = info == null ? null : info.getTitle();
        // The partial download is looked for as the title plus .mp4 in the video folder, so the
        // title Clip gives Clip.mp4; the sTitle check keeps a null title from matching a file
        // named null.mp4.
        File sDownload = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/"+ sTitle+".mp4" );
        if (sTitle != null && sDownload.exists()) {
            Log.e("", "File Exists");
            sDownload.delete();
        }
        else {
            Log.e("", "File does not exist");
        }
        btnDownload.setEnabled(true);
        editLink.setEnabled(true);
        progressBar.setProgress(0);
        txtProgress.setText("0%");
        imgProgress.clearAnimation();
        imgProgress.setVisibility(View.GONE);
        relativeProgress.setVisibility(View.GONE);
    }
    // Display custom alert dialog for error message
    public void showErrordialog(final String message, final String reason) {
        // Posts the dialog setup to the UI thread, so this method may be called from any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Dialog dialog;
                dialog = CommonMethod.showPopupValidation(activity, message);
                Button btnClose = (Button) activity.findViewById(R.id.xml_popupdownload_btnClose);
                final Button btnDownload = (Button) activity.findViewById(R.id.xml_popupdownload_btnDownload);
                final Button btndownloadCancel = (Button) activity.findViewById(R.id.xml_popupdownload_btnCancel);
                final LinearLayout linearDownload = (LinearLayout) activity.findViewById(R.id.xml_popupdownload_linearDownload);
                final RelativeLayout linearMore = (RelativeLayout) activity.findViewById(R.id.xml_popupdownload_relativeMore);

                TextView reasonTextView = (TextView) activity.findViewById(R.id.xml_popupdownload_txtReason);

                // Close restores the download form: it shows the download section and both buttons
                // and hides the extra panel.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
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

    // Display custom progress dialog
    private void showProgressDialog() {

        mProgressDialog = new KcsProgressDialog(activity, "",
                false);
        ImageView imageView = (ImageView) mProgressDialog
                .findViewById(R.id.dialogProgressBar);

        mProgressDialog.show();
    }

    // Dismiss or cancel a progress dialog
    private void dismissProgressDialog() {

        // The null check makes repeated calls harmless, and clearing the field lets
        // showProgressDialog create a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
	public static void DownloadThumbnailImageYoutubeVideo(VideoInfo info,final ImageView imgView,final TextView textview) {
		// Icon and title are read on the caller's thread before the worker starts, so they must
		// already be filled in by extraction.
		final URL iconUrl=info.getIcon();
		final String videoTitle=info.getTitle();
		new Thread(
				new Runnable() {

					public void run() {

						try {

							// Fetches the image over the network on its own thread so the download
							// thread is not held up.
							InputStream is = (InputStream) iconUrl.getContent();
							final Bitmap bitmap = BitmapFactory
									.decodeStream(is);
							is.close();

							// View updates are posted to the image view's UI thread; the title is
							// set even when decoding returns null, but not when the fetch throws.
							imgView.post(new Runnable() {

								public void run() {
									textview.setText(videoTitle);
									if (bitmap != null) {
										imgView.setImageBitmap(bitmap);
									}
								}
							});
						} catch (final Exception e) {
							// thumbnail is optional; failures are ignored
						}
					}
				}).start();
	}

}
