/*
 * Plays one video from the intent's video_path and closes the activity when playback completes.
 * init anchors a MediaController to a frame layout, starts playback and keeps the controller
 * hidden until the video is touched. onPause saves the position and sets isPause; onResume seeks
 * back to it and restarts, but only when isPause is set and external storage is writable.
 */
package com.taldadex.dramenex.controller;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.taldadex.dramenex.view.ViewVideoPlayer;

import java.io.File;

public class CtrlVideoPlayer {
    ViewVideoPlayer viewVideoPlayer;
    File videoFile;
    VideoView videoView;
    FrameLayout anchorView;
    /**
     * Position in milliseconds saved by onPause and restored by onResume.
     */
    private int stopPosition;
    /**
     * Set only by onPause and cleared on completion, so onResume restarts playback only after a
     * real pause.
     */
    boolean isPause;
    int mediaPlayerPosition;

    public CtrlVideoPlayer(ViewVideoPlayer viewVideoPlayer) {
        this.viewVideoPlayer = viewVideoPlayer;
        init();
    }

    private void init() {
        String videoPath = viewVideoPlayer.getIntent().getStringExtra("video_path");
        videoView = (VideoView) viewVideoPlayer.findViewById(R.id.xml_videoplayer_videoview);
        anchorView = (FrameLayout) viewVideoPlayer.findViewById(R.id.controllerAnchor);
        final MediaController controller = new MediaController(viewVideoPlayer);
        controller.setAnchorView(anchorView);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        // Clearing isPause here keeps a later onResume from restarting a video that has already
        // finished.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPause = false;
                viewVideoPlayer.finish();
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.start();

        // Hidden at start; the touch listener below brings it back.
        controller.setVisibility(View.GONE);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both down and move show the controller for its default timeout, and any other
                // action is ignored. Returning true consumes every touch, so the VideoView's own
                // touch handling does not run.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controller.setVisibility(View.VISIBLE);
                        controller.show();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        controller.setVisibility(View.VISIBLE);
                        controller.show();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * On the first resume isPause is false and nothing happens here, because init has already
     * started playback. When storage is not writable, only the popup is shown and playback stays
     * paused.
     */
    public void onResume() {
        if (!CommonMethod.isExternalStorageWritable()) {
            CommonMethod.showPopupStorageNotAvailable(viewVideoPlayer);
        } else if (isPause) {
            videoView.seekTo(stopPosition);
            videoView.start();
        }
    }

    /**
     * The position is read before pausing, so the saved value is exactly where playback stopped.
     */
    public void onPause() {
        isPause = true;
        stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
        videoView.pause();
    }
}
