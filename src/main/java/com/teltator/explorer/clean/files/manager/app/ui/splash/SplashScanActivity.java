/*
 * A scanning screen plays a looping Lottie animation and fills a progress bar over a configured
 * duration or 2 seconds. It then swaps the loading layout for a result layout that shows a
 * formatted size, and shortly after may show a splash interstitial. setupScanning starts the bar
 * and schedules a read of the junk total, falling back to reclaimable memory, into scanSize, which
 * showResults later displays. The read is scheduled at the smaller of 2000 ms and the animation
 * duration, so it is due no later than the bar's nominal end. onCreate requests the interstitial,
 * and both buttons open AiMainActivity and then finish this screen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.splash;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.junk.scanner.memory.MemoryJunkScanner;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;
import com.teltator.explorer.clean.files.manager.view.AnimTextView;
import com.safedk.android.utils.Logger;

public class SplashScanActivity extends BaseActivity {
    private static String TAG = SplashScanActivity.class.getSimpleName();

    private LottieAnimationView  lottieView;
    private TextView             statusText;
    private ProgressBar          progressBar;
    private ConstraintLayout     loadingLayout;

    private AnimTextView         countdownText;
    private TextView             descText;
    private Button               mainButton;
    private TextView             skipText;
    private ConstraintLayout     resultLayout;

    private ValueAnimator progressAnimator;
    /**
     * Written by the delayed read in setupScanning and read by showResults. It stays 0 if the read
     * has not run yet or found nothing.
     */
    private long scanSize = 0;

    private void showScanSize(long sizeBytes, int delayMs) {
        String[] parts = SizeFormatter.formatSizeParts(sizeBytes);
        Logger2.debug(TAG, StringDecoder.decode("") + parts);
        // formatSizeParts is expected to return at least two parts, which are passed as the
        // format's two arguments.
        countdownText.setText(String.format(StringDecoder.decode(""), parts[0], parts[1]));
    }

    private void openMainActivity() {
        EventTracker.logEvent(StringDecoder.decode(""));
        startActivitySafely(this, new Intent(this, AiMainActivity.class));
        // Finishing keeps the back key from returning to the scan screen.
        finish();
    }

    private void openMainWithExtra() {
        EventTracker.logEvent(StringDecoder.decode(""));
        Intent mainIntent = new Intent(this, AiMainActivity.class);
        // The only difference from openMainActivity is this extra, which tells the main screen it
        // was opened from the main button.
        mainIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        startActivitySafely(this, mainIntent);
        finish();
    }

    @SuppressLint("WrongConstant")
    private void setupScanning() {
        // An infinite repeat count with reverse mode makes the scan animation play back and forth
        // until the screen leaves.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.setRepeatMode(LottieDrawable.REVERSE);
        lottieView.playAnimation();
        lottieView.loop(true);

        progressBar.setMax(1000);
        // This has to run before the postDelayed call below, because the delay reads
        // progressAnimator's duration.
        startProgressAnimation();

        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                long junkSize = JunkManager.getInstance(getApplicationContext()).getTotalSize();
                if (junkSize == 0) {
                    // Falls back to the memory figure only when the junk total is exactly 0.
                    junkSize = MemoryJunkScanner.getReclaimableMemory();
                }
                scanSize = junkSize;
            }
        }, Math.min(2000L, progressAnimator.getDuration()));

        mainButton.setOnClickListener(v -> onMainButtonClicked(v));

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openMainActivity();
            }
        });
    }

    private void onMainButtonClicked(View v) {
        Tracker.onClick(v);
        openMainWithExtra();
    }

    private void showAdIfNeeded() {
        if (isFinishing()) return;
        showInterstitial();
    }

    private void loadInterstitialAd() {
        // No callback is passed, so the load result is not tracked here, and showInterstitial
        // later relies on whatever AdManager has ready.
        AdManager.loadInterstitial(this, AdConfigResolver.getSplashAdId(), null);
    }

    private void setBarProgress(ProgressBar bar, int value, boolean animate) {
        bar.setProgress(value);
    }

    private void startProgressAnimation() {
        Logger2.debug(TAG, StringDecoder.decode(""));

        // The remote flag chooses between the configured short timeout and a fixed 2000 ms.
        long durationMs = ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""))
                ? ConfigManager.getShortTimeout() : 2000L;

        progressAnimator = ValueAnimator.ofInt(0, 1000);
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) return;
                int percent = (int) animation.getAnimatedValue();
                Logger2.debug(TAG, StringDecoder.decode("") + percent);
                setBarProgress(progressBar, percent, true);

                // The last frame reaches 1000, and removing the listeners keeps showResults from
                // running twice.
                if (percent >= 1000) {
                    progressAnimator.removeAllUpdateListeners();
                    showResults();
                }
            }
        });
        progressAnimator.start();
    }

    private void showResults() {
        resultLayout.setVisibility(View.VISIBLE);
        // The result layout replaces the loading layout, so only one of the two is visible.
        loadingLayout.setVisibility(View.GONE);
        if (scanSize == 0) {
            scanSize = (System.currentTimeMillis() % 1024) * 1024 * 1024;
        }
        showScanSize(scanSize, 750);
        // The ad is attempted 750 ms after the result appears. If a button has already finished
        // the activity by then, showAdIfNeeded does nothing.
        MainThreadUtils.postDelayed(() -> showAdIfNeeded(), 750L);
    }

    private void showInterstitial() {
        // Shows the ad only when its remote flag is on. With a null callback, navigation never
        // waits for the ad.
        if (ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""))) {
            AdManager.showInterstitial(this, AdConfigResolver.getSplashAdId(), StringDecoder.decode(""), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558473);
        lottieView      = findViewById(R.id.lottie_view);
        statusText      = findViewById(R.id.status_text);
        progressBar     = findViewById(R.id.progress_bar);
        loadingLayout   = findViewById(R.id.loading_layout);
        countdownText   = findViewById(R.id.countdown_text);
        descText        = findViewById(R.id.desc_text);
        mainButton      = findViewById(R.id.main_button);
        skipText        = findViewById(R.id.skip_text);
        resultLayout    = findViewById(R.id.result_layout);

        // All views must be bound before this call, because setupScanning uses them at once.
        setupScanning();

        loadInterstitialAd();
    }

    // Starts the activity only when an intent is given.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
