/*
 * Uploads a video with a description through a multipart POST to twitpic, then tweets the
 * description followed by the URL from the response. The constructor binds the upload dialog's
 * views and starts a stepped progress animation. onPreExecute shows the indicator, doInBackground
 * runs the upload and tweet off the UI thread, and onPostExecute hides the indicator and shows a
 * popup. Errors from either stage are kept in mException, which onPostExecute reads to choose the
 * message.
 */
package com.twitter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterUpload extends AsyncTask<Void, Void, Void> {
	Activity activity;
	File videoFile;
	String videoDesc;
	Dialog mDialog;
	/**
	 * Set by the upload or by the parse-and-tweet step; if it is still null after the run,
	 * onPostExecute dismisses the dialog and reports success.
	 */
	Exception mException = null;
	Button btnUpload;
	ImageView imgProgress;
	EditText editTitle, editDesc;

	public TwitterUpload(Activity activity, File videoFile, String videoDesc,
			Dialog mDialog) {
		this.activity = activity;
		this.videoFile = videoFile;
		this.videoDesc = videoDesc;
		this.mDialog = mDialog;
		editTitle = (EditText) mDialog
				.findViewById(R.id.xml_popup_twitterupload_editTitle);
		editDesc = (EditText) mDialog
				.findViewById(R.id.xml_popup_twitterupload_editDesc);
		btnUpload = (Button) mDialog
				.findViewById(R.id.xml_popup_twitterupload_btnUpload);
		imgProgress = (ImageView) mDialog
				.findViewById(R.id.xml_popup_twitterupload_imgProgressBar);

		Animation mAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.scale);
		mAnimation.setDuration(1000);
		imgProgress.startAnimation(mAnimation);
		// Rounds progress down to eighths so the scale moves in frame-like jumps: input 0.3 gives
		// floor(2.4)/8 = 0.25, and any input below 0.125 gives 0.
		mAnimation.setInterpolator(new Interpolator() {
			private final int frameCount = 8;

			@Override
			public float getInterpolation(float input) {
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		imgProgress.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		imgProgress.clearAnimation();
		imgProgress.setVisibility(View.INVISIBLE);
		btnUpload.setEnabled(true);
		editDesc.setEnabled(true);
		editTitle.setEnabled(true);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// Code to upload video
		String videoURL = uploadTwitterVideo(activity, videoFile, videoDesc);

		// The upload returns null when its request throws, so the tweet is attempted only when a
		// non-blank body came back.
		if (videoURL != null && videoURL.trim().length() > 0) {
			try {
				// The body is parsed as JSON and its url field is appended after the description,
				// so a description "My clip" and url U are tweeted as "My clip U".
				JSONObject jsonObjVideo = new JSONObject(videoURL);
				videoURL = jsonObjVideo.getString("url");
				TwitterUtils.sendTweet(activity, videoDesc + " " + videoURL);
			} catch (JSONException e) {
				mException = e;
				e.printStackTrace();
			} catch (Exception e) {
				mException = e;
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		imgProgress.clearAnimation();
		imgProgress.setVisibility(View.INVISIBLE);

		// Show popup message display
		if (mException == null) {
			mDialog.dismiss();
			CommonMethod.showPopupValidation(activity,
					"Video successfully uploaded on Twitter.");
		} else {
			// On failure the dialog is left open so the user can retry.
			CommonMethod
					.showPopupValidation(
							activity,
							"Video was not successfully uploaded on Twitter. Please try again later.");
		}

	}

	/**
	 * Holds the request built by the most recent uploadTwitterVideo call.
	 */
	public HttpPost httppost;

	public String uploadTwitterVideo(Activity mActivity, File file,
			String meassage) {
		// Reads the token and secret from preferences named after the package; a missing entry
		// becomes an empty string and is still sent.
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				mActivity.getPackageName(), Context.MODE_PRIVATE);

		String oauth_token = mSharedPreferences.getString(
				Constants.OAUTH_TOKEN, "");
		String oauth_secret = mSharedPreferences.getString(
				Constants.OAUTH_TOKEN_SECRET, "");

		System.out.println("#####started#####= ");
		String response = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			// The twitpic.upload.url system property overrides the endpoint; without it the
			// twitpic uploadAndPost address is used.
			httppost = new HttpPost(System.getProperty(Constants.TWITPIC_UPLOAD_URL,
					"https://api.twitpic.com/1/uploadAndPost.json"));
			// The key, credentials and message go as text parts and the file as the media part, in
			// browser-compatible mode.
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			mpEntity.addPart("key", new StringBody(
					"YOUR_TWITPIC_API_KEY"));
			mpEntity.addPart("consumer_token", new StringBody(
					Constants.CONSUMER_KEY));
			mpEntity.addPart("consumer_secret", new StringBody(
					Constants.CONSUMER_SECRET));
			mpEntity.addPart("oauth_token", new StringBody(oauth_token));
			mpEntity.addPart("oauth_secret", new StringBody(oauth_secret));
			mpEntity.addPart("message", new StringBody(meassage));
			mpEntity.addPart("media", new FileBody(file));

			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			// The whole body is returned as a string for doInBackground to parse.
			response = EntityUtils.toString(httpResponse.getEntity());

			System.out.println("response= " + response);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is recorded for onPostExecute and the method returns null.
			mException = e;
		}
		return response;
	}

}
