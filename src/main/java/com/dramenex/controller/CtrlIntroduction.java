/*
 * Plays the bundled introduction video and moves to the home screen when it finishes or the user
 * skips it, saving "isSkip" as true in shared preferences either way. Playback starts only on a
 * tap, which hides the thumbnail and play icon, and onPause and onResume save and restore the
 * position.
 */
package com.dramenex.controller;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewIntroduction;

public class CtrlIntroduction implements View.OnClickListener{

	ViewIntroduction viewIntroduction;
	Button btnSkip,btnDummy;
	ImageView imgThumb,imgPlay;
	VideoView videoView;
	String videoPath;
	private int stopPosition;

	public CtrlIntroduction(ViewIntroduction viewIntroductionActivity) {
		this.viewIntroduction = viewIntroductionActivity;
		init();
	}

	private void init() {
		btnSkip = (Button) viewIntroduction.findViewById(R.id.xml_introduction_btnSkip);
		btnDummy = (Button) viewIntroduction.findViewById(R.id.xml_common_button_demo_btnDummy);
		imgThumb = (ImageView) viewIntroduction.findViewById(R.id.xml_introduction_imgThumb);
		imgPlay = (ImageView) viewIntroduction.findViewById(R.id.xml_introduction_imgPaly);
		videoView = (VideoView) viewIntroduction.findViewById(R.id.xml_introduction_videoview);
		// android.resource URI of the raw introduction clip in this package.
		videoPath = "android.resource://" + viewIntroduction.getPackageName() + "/" + R.raw.introduction;
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				CommonMethod.setBooleanToSharePrefrence(viewIntroduction, true, "isSkip");
				Intent intent = new Intent(viewIntroduction,ViewHomeScreen.class);
				viewIntroduction.startActivity(intent);
				viewIntroduction.finish();
			}
		});

		btnSkip.setOnClickListener(this);
		videoView.setOnClickListener(this);
		imgThumb.setOnClickListener(this);
		imgPlay.setOnClickListener(this);

		CommonMethod.commonskipButtonSize(btnDummy, btnSkip);
	}

	@Override
	public void onClick(View view) {
		// Same steps as the completion listener: set isSkip, open ViewHomeScreen and finish this
		// activity.
		if(view == btnSkip) {
			CommonMethod.setBooleanToSharePrefrence(viewIntroduction, true, "isSkip");
			Intent intent = new Intent(viewIntroduction,ViewHomeScreen.class);
			viewIntroduction.startActivity(intent);
			viewIntroduction.finish();
		} else if(view == imgPlay || view == imgThumb || view == videoView) {
			videoView.start();
			imgPlay.setVisibility(View.GONE);
			imgThumb.setVisibility(View.GONE);
		}
	}

	public void onPause() {
		stopPosition = videoView.getCurrentPosition();
	}

	public void onResume() {
		// The hidden play icon shows that playback was started, so a video that was never started
		// stays idle on resume.
		if(imgPlay.getVisibility() == View.GONE){
			videoView.start();
			// Seeks after starting so playback resumes from the position saved in onPause.
			videoView.seekTo(stopPosition);
		}
	}
}
