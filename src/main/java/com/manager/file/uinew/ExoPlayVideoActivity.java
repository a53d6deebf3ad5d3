/*
 * Plays one video with ExoPlayer in a PlayerView, taking its path from the videoFilePath intent
 * extra. onActivityReady builds the player and starts playback, onStop pauses it, onResume resumes
 * it if it is not playing, and onDestroy releases it.
 */
package com.manager.file.uinew;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.manager.file.R;
import com.manager.file.common.ZFileActivity;

public class ExoPlayVideoActivity extends ZFileActivity {
    private PlayerView playerView;
    private ExoPlayer player;
    private String videoPath = "";

    private void initPlayer() {
        this.videoPath = getIntent().getStringExtra("videoFilePath");
        this.playerView = findViewById(R.id.n0);
        this.player = new SimpleExoPlayer.Builder(this).build();
        this.playerView.setPlayer(this.player);
        // With no path, the player is still built and attached but has no media item, so nothing
        // plays.
        if (this.videoPath != null) {
            this.player.setMediaItem(MediaItem.fromUri(this.videoPath));
            this.player.prepare();
            this.player.play();
        }
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            // Setting the field to null after release makes later pause and resume calls skip the
            // released player.
            this.player = null;
        }
    }

    private void pausePlayer() {
        if (this.player != null) {
            this.player.pause();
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
        // Resumes a video that onStop paused; a null player, before init or after release, is
        // skipped.
        if (this.player != null && !this.player.isPlaying()) {
            this.player.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }
}
