/*
 * Streams one video. The spinner shows until the player is prepared, then playback starts on its
 * own, and the screen closes when the video ends. Errors keep the screen open and show a toast.
 */
package com.seltemex.android.kfit.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.seltemex.android.kfit.R;

/**
 * Full-screen player for the video at the "VIDEO_URL" extra, with the standard media controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.video_player);
        progress = (ProgressBar) findViewById(R.id.video_progress);

        MediaController mediaController = new MediaController(this);
        // The controls attach to the video view's position on screen.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                // Playback starts only once the player is prepared, which is also when the spinner
                // is hidden.
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progress.setVisibility(View.GONE);
                Toast.makeText(VideoPlayerActivity.this, R.string.screen_video_error, Toast.LENGTH_LONG).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener, which would close the screen.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the activity leaves the foreground. Nothing resumes playback on return, so
        // the user restarts it from the controls.
        videoView.pause();
    }
}
