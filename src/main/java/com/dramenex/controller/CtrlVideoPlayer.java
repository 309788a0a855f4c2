/*
 * Plays the file named by the video_path extra in a VideoView as soon as the controller is built.
 * A MediaController anchored to a FrameLayout stays hidden until the video is touched. Reaching
 * the end of the video finishes the activity. The activity must forward onPause and onResume:
 * onPause records the position and pauses, and onResume seeks back to it and restarts once storage
 * is writable.
 */
package com.dramenex.controller;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.view.ViewVideoPlayer;

import java.io.File;

public class CtrlVideoPlayer {

    ViewVideoPlayer viewVideoPlayer;
    VideoView videoView;
    FrameLayout anchorView;
    private int stopPosition;
    boolean isPause;
    int mediaPlayerPosition;
    File videoFile;

    public CtrlVideoPlayer(ViewVideoPlayer viewVideoPlayer) {
        this.viewVideoPlayer = viewVideoPlayer;
        init();
    }

    private void init() {
        String videoPath = viewVideoPlayer.getIntent().getStringExtra("video_path");
        videoView = (VideoView) viewVideoPlayer.findViewById(R.id.xml_videoplayer_videoview);
        anchorView = (FrameLayout)viewVideoPlayer.findViewById(R.id.controllerAnchor);
        MediaController mediaController = new MediaController(viewVideoPlayer);

        mediaController.setAnchorView(anchorView);

        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPause = false;
                viewVideoPlayer.finish();
            }
        });


        videoView.setVideoPath(videoPath);
        videoView.start();

        // Hidden at start; the touch listener below makes it visible and shows it on each down or
        // move event.
        mediaController.setVisibility(View.GONE);
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mediaController.setVisibility(View.VISIBLE);
                        mediaController.show();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mediaController.setVisibility(View.VISIBLE);
                        mediaController.show();
                        break;
                    default:
                        break;

                }
                // Returning true consumes every touch, so the VideoView's own touch handling does
                // not run.
                return true;
            }
        });
    }

    /**
     * For example, if playback was paused at 12000 ms, resume seeks to 12000 and starts again. A
     * first resume, before any pause, only does the storage check, because playback already
     * started in init.
     */
    public void onResume() {

        if (!CommonMethod.isExternalStorageWritable()) {
            CommonMethod.showPopupStorageNotAvailable(viewVideoPlayer);
        } else if(isPause){
            videoView.seekTo(stopPosition);
            videoView.start();
        }
    }

    /**
     * The position must be read before pausing so that onResume can seek back to it.
     */
    public void onPause() {
        isPause = true;
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

}
