package com.manager.file.uinew;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.manager.file.R;
import com.manager.file.common.ZFileActivity;

public class ExoPlayVideoActivity extends ZFileActivity {
    private PlayerView playerView;
    private ExoPlayer player;
    private String videoPath = "";

    private void initPlayer() {
        this.videoPath = getIntent().getStringExtra("videoFilePath");
        this.playerView = (PlayerView) findViewById(R.id.n0);
        SimpleExoPlayer build = new SimpleExoPlayer.Builder(this).build();
        this.player = build;
        this.playerView.setPlayer(build);
        String str = this.videoPath;
        // Without a videoFilePath extra, the player is still created and attached to the view, but
        // no media is set, so nothing plays.
        if (str != null) {
            this.player.setMediaItem(MediaItem.fromUri(str));
            this.player.prepare();
            this.player.play();
        }
    }

    private void releasePlayer() {
        Player v2Var = this.player;
        // Nulling after release makes the later pause and resume checks skip the released player.
        if (v2Var != null) {
            v2Var.release();
            this.player = null;
        }
    }

    private void pausePlayer() {
        Player v2Var = this.player;
        if (v2Var != null) {
            v2Var.pause();
        }
    }

    @Override // com.manager.file.common.ZFileActivity
    public int getLayoutResId() {
        return R.layout.p;
    }

    @Override // com.manager.file.common.ZFileActivity
    public void onActivityReady(@Nullable Bundle savedInstanceState) {
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Player v2Var = this.player;
        if (v2Var != null && !v2Var.isPlaying()) {
            this.player.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume restarts playback only when the player exists and is not already playing.
        pausePlayer();
    }
}
