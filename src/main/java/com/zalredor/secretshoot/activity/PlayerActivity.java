package com.zalredor.secretshoot.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Plays one video (the intent's data uri) with the system playback controls; it starts at once.
 */
public class PlayerActivity extends AppBaseActivity {
    private VideoView videoView;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_player;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void setupBaseActivityOptions() {
        // Videos may be watched in either orientation.
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        videoView = findViewById(R.id.video_view);
        if (getIntent().getData() == null) {
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast(R.string.failed_to_load_file);
                finish();
                return true;
            }
        });
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
