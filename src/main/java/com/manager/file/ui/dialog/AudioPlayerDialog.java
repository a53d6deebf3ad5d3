/*
 * Plays one audio file in a dialog, taking its path from the arguments bundle that newInstance
 * builds. setupViews binds the views and calls preparePlayer, which prepares a MediaPlayer
 * asynchronously and, once it is ready, starts playback and the elapsed-time Chronometer. It also
 * starts a 100 ms loop in which run() queues message 0 and ProgressHandler copies the player
 * position onto the seek bar. Play, pause and seek-bar drags change mediaPlayer, pause_state and
 * the Chronometer base together, while completion or dismissal releases the player, which ends the
 * loop.
 */
package com.manager.file.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.common.BaseDialogFragment;
import com.manager.file.content.ContentManager;
import com.manager.file.util.DateFormatter;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayerDialog extends BaseDialogFragment implements
        SeekBar.OnSeekBarChangeListener,
        Runnable {
    private ImageView playButton;
    private ImageView pauseButton;
    private Chronometer elapsedTimer;
    private TextView fileNameText;
    private TextView durationText;
    private AppCompatSeekBar progressBar;

    /**
     * Created in setupViews before preparePlayer runs, because onPrepared posts this dialog's
     * run() to it; onDismiss clears its queue and nulls it.
     */
    private ProgressHandler progressHandler;

    private MediaPlayer mediaPlayer;
    // -1 when no player is active, otherwise 0/1 for playing/paused.
    private int pause_state = -1;
    private long startTime = 0L, pauseTime = 0L;
    /**
     * Chronometer base computed as elapsedRealtime minus seek-bar progress in ms, so the timer
     * shows the track position; e.g. now 500000 and progress 30000 give base 470000, displayed as
     * 0:30.
     */
    private long baseTime = 0;

    /**
     * Releases any earlier player so that one fresh MediaPlayer is in use; playback starts only
     * later in onPrepared, not when this method returns.
     */
    private void preparePlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            String filePath = getArguments().getString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                ContentManager.showToast(getContext(), "playback file is empty");
                return;
            }
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The seek bar range is the duration in milliseconds, the same unit as
                    // getCurrentPosition and seekTo used elsewhere.
                    progressBar.setMax(player.getDuration());
                    progressHandler.post(AudioPlayerDialog.this);
                    // The duration is cut to whole seconds before formatting, e.g. 185400 ms
                    // becomes 185.
                    durationText.setText(DateFormatter.formatDuration((player.getDuration() / 1000)));
                    startTime = SystemClock.elapsedRealtime();
                    pauseTime = 0;
                    elapsedTimer.setBase(startTime);
                    elapsedTimer.start();
                    startPlayback();
                }// end onPrepared
            });//end setOnPreparedListener
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stopPlayback releases the player and sets pause_state to -1, so run() stops
                    // rescheduling and the next play tap goes through preparePlayer from the
                    // start.
                    stopPlayback();
                    progressBar.setProgress(0);
                    // With the base set to now, starting and then stopping at once leaves the
                    // Chronometer showing zero elapsed time.
                    elapsedTimer.setBase(SystemClock.elapsedRealtime());
                    elapsedTimer.start();
                    elapsedTimer.stop();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ContentManager.showToast(getContext(), "playback file cannot be read");
            // On a read failure the player is released and nulled, so startPlayback, run() and
            // ProgressHandler all skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }//end preparePlayer

    /**
     * Must run before any other method touches these view fields; the ids come from the layout
     * returned by getLayoutId.
     */
    private void bindViews() {
        /** Find by id **/
        playButton = rootView.findViewById(R.id.m);
        pauseButton = rootView.findViewById(R.id.h);
        fileNameText = rootView.findViewById(R.id.k);
        progressBar = rootView.findViewById(R.id.i);
        elapsedTimer = rootView.findViewById(R.id.l);
        durationText = rootView.findViewById(R.id.j);
    }

    /**
     * The path is stored under the "filePath" key, which preparePlayer and setupViews both read.
     */
    public static AudioPlayerDialog newInstance(String filePath) {
        Bundle args = new Bundle();
        args.putString("filePath", filePath);

        AudioPlayerDialog fragment = new AudioPlayerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while no player exists; otherwise it shows only the pause button and enables
     * seeking.
     */
    private void startPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            pause_state = 0;
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            progressBar.setEnabled(true);
        }
    }//end startPlayback

    /**
     * The buttons are swapped even when there is no player, so play is always offered afterwards.
     */
    private void stopPlayback() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
            pause_state = -1;
            progressBar.setEnabled(false);
        }
    }

    @NonNull
    @Override
    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.a);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k;
    }

    @Override
    public void setupViews(@Nullable Bundle savedInstanceState) {
        bindViews();
        progressHandler = new ProgressHandler(this);
        preparePlayer();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // State 1 means paused with the player kept, so playback resumes at its position
                // and the Chronometer is rebased from the seek bar; any other state rebuilds the
                // player and plays from the start.
                if (1 == pause_state) {
                    startPlayback();
                    startTime = SystemClock.elapsedRealtime();
                    baseTime = startTime - progressBar.getProgress();
                    elapsedTimer.setBase(baseTime);
                    elapsedTimer.start();
                } else {
                    preparePlayer();
                }
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Guarded on isPlaying, so a tap before preparation or after completion changes
                // nothing; seeking stays disabled while paused.
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pause_state = 1;
                    elapsedTimer.stop();
                    pauseTime = SystemClock.elapsedRealtime();
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    progressBar.setEnabled(false);
                }
            }//end onClick
        });

        progressBar.setOnSeekBarChangeListener(this);
        String filePath = getArguments().getString("filePath");
        if (null != filePath) {
            // Shows the text after the last '/', e.g. "/sdcard/Music/a.mp3" gives "a.mp3"; with no
            // '/', lastIndexOf returns -1 and the whole path is shown.
            fileNameText.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            pause_state = -1;
            if (progressHandler != null) {
                progressHandler.removeMessages(0);
                progressHandler.removeCallbacks(this);
                progressHandler.removeCallbacksAndMessages(null);
                progressHandler = null;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, because the updates from ProgressHandler arrive with fromUser
        // false and must not seek the player back; the Chronometer is rebased the same way as on
        // resume.
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            startTime = SystemClock.elapsedRealtime();
            baseTime = startTime - seekBar.getProgress();
            elapsedTimer.setBase(baseTime);
            elapsedTimer.start();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Tracker.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentManager.setupDialogWindow(this);
    }

    @Override
    public void run() {
        // Reschedules itself every 100 ms while both the player and the handler exist; the loop
        // ends once stopPlayback or onDismiss nulls either of them.
        if (mediaPlayer != null && progressHandler != null) {
            progressHandler.sendEmptyMessage(0);
            progressHandler.postDelayed(this, 100L);
        }
    }


    /**
     * Reads the dialog through a WeakReference and does nothing if the dialog has been collected
     * or its player is gone.
     */
    class ProgressHandler extends Handler {
        private WeakReference<AudioPlayerDialog> dialogRef;

        public ProgressHandler(AudioPlayerDialog dialog) {
            dialogRef = new WeakReference<AudioPlayerDialog>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (dialogRef.get() != null && dialogRef.get().mediaPlayer != null) {
                dialogRef.get().progressBar.setProgress(dialogRef.get().mediaPlayer.getCurrentPosition());
            }
        }
    }
}
