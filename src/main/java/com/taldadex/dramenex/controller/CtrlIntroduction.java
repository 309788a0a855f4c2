/*
 * Plays the bundled introduction video and then moves on to the home screen. Tapping the
 * thumbnail, the play icon or the video starts playback and hides both images. When the video
 * completes or Skip is pressed, "isSkip" is stored as true in shared preferences, ViewHomeScreen
 * starts and this activity finishes. onPause saves the playback position and onResume continues
 * from it, but only after playback has begun.
 */
package com.taldadex.dramenex.controller;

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
import com.taldadex.dramenex.view.ViewIntroduction;

public class CtrlIntroduction implements View.OnClickListener {
    
    Button btnSkip;
    Button btnDummy;
    ImageView imgThumb;
    ImageView imgPlay;
    
    ViewIntroduction viewIntroduction;
    
    VideoView videoView;
    String videoPath;
    
    /**
     * Playback position in milliseconds, saved in onPause and used to seek in onResume.
     */
    private int stopPosition;

    public CtrlIntroduction(ViewIntroduction viewIntroduction) {
        this.viewIntroduction = viewIntroduction;
        init();
    }
    
    private void init() {
        btnSkip     =   (Button)viewIntroduction.findViewById(R.id.xml_introduction_btnSkip);
        btnDummy    =   (Button)viewIntroduction.findViewById(R.id.xml_common_button_demo_btnDummy);
        imgThumb    =   (ImageView)viewIntroduction.findViewById(R.id.xml_introduction_imgThumb);
        imgPlay     =   (ImageView)viewIntroduction.findViewById(R.id.xml_introduction_imgPaly);
        videoView   =   (VideoView)viewIntroduction.findViewById(R.id.xml_introduction_videoview);
        
        // The android.resource URI addresses the raw introduction video by package name and resource id.
        videoPath   =   "android.resource://" + viewIntroduction.getPackageName() + "/" + R.raw.introduction;
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				  // Completion does the same as Skip, so either one marks the introduction as
				  // seen.
				  CommonMethod.setBooleanToSharePrefrence(viewIntroduction,true, "isSkip");
			        Intent intent   =   new Intent(viewIntroduction, ViewHomeScreen.class);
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
    public void onClick(View v) {
        
        // Views are compared by reference against the fields set in init.
        if(v == btnSkip) {
            
            CommonMethod.setBooleanToSharePrefrence(viewIntroduction,true, "isSkip");
            Intent intent   =   new Intent(viewIntroduction, ViewHomeScreen.class);
            viewIntroduction.startActivity(intent);
            viewIntroduction.finish();
        }
        else if(v == imgPlay || v == imgThumb || v == videoView) {
            
            videoView.start();
            // Hiding the play icon also marks that playback has begun, which onResume checks.
            imgPlay.setVisibility(View.GONE);
            imgThumb.setVisibility(View.GONE);
        }
    }
    
    public void onPause() {
        
        stopPosition    =   videoView.getCurrentPosition();
    }
    
    public void onResume() {
        
        // Before the first tap the icon is still visible, so resuming leaves the video idle.
        if(imgPlay.getVisibility() == View.GONE) {
            
            videoView.start();
            // Seeks after start, so playback continues from the saved position.
            videoView.seekTo(stopPosition);
        }
    }

}
