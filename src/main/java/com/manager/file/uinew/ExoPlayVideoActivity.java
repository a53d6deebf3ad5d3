package com.manager.file.uinew;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.c2;
import com.google.android.exoplayer2.h3;
import com.google.android.exoplayer2.l2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.v2;
import com.manager.file.R;
import com.manager.file.common.ZFileActivity;

public class ExoPlayVideoActivity extends ZFileActivity {
    private PlayerView playerView;
    private c2 player;
    private String videoPath = "";

    private void initPlayer() {
        this.videoPath = getIntent().getStringExtra("videoFilePath");
        this.playerView = (PlayerView) findViewById(R.id.n0);
        h3 build = new h3.a(this).a();
        this.player = build;
        this.playerView.setPlayer(build);
        String str = this.videoPath;
        // Without a videoFilePath extra, the player is still created and attached to the view, but
        // no media is set, so nothing plays.
        if (str != null) {
            this.player.k(l2.c(str));
            this.player.prepare();
            this.player.play();
        }
    }

    private void releasePlayer() {
        v2 v2Var = this.player;
        // Nulling after release makes the later pause and resume checks skip the released player.
        if (v2Var != null) {
            v2Var.release();
            this.player = null;
        }
    }

    private void pausePlayer() {
        v2 v2Var = this.player;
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
        v2 v2Var = this.player;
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
