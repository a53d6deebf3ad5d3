/*
 * A launch screen runs a progress bar while an ad loads, then shows the ad or skips it, and opens
 * AiMainActivity with extras taken from the start intent. onCreate reads the push extras to pick a
 * mode. With no push id it is a cold start; with a push id and isAdDue true, shouldShowAd is set;
 * useFullScreenAd chooses an interstitial over a splash-style ad. runProgressAnimation and loadAd
 * share adLoaded, progress and adUnitId. The first sweep stops once adLoaded is true or the bar is
 * full, animateToEnd finishes the bar, and onSplashDone then shows the ad or moves on.
 */
package com.teltator.explorer.clean.files.manager.app.ui.splash;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.NotificationManagerCompat;

import com.manager.file.uinew.FilePathResolver;
import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.service.KAIOService;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.PrefsUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private ProgressBar progressBar;

    private ValueAnimator progressAnimator;
    /**
     * Set when the activity object is constructed. animateToEnd uses it to keep the splash up for
     * about three seconds in total.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Set by the ad load callbacks, by readiness polling, or at once when no ad is needed. It ends
     * the first progress sweep early.
     */
    private boolean adLoaded = false;

    private String pushSource = "";
    private String pushId = "";

    private boolean isColdStart        = false;
    private boolean shouldShowAd       = false;
    private boolean useFullScreenAd    = false;
    private String  adUnitId           = null;
    /**
     * Holds the last value of the first sweep, so animateToEnd continues from there instead of
     * restarting at zero.
     */
    private int     progress = 0;

    private ViewGroup adContainer;

    /**
     * Returns true only when the config is non-empty valid JSON, its enabled flag is true, more
     * than delayHours have passed since the first run, and more than the interval has passed since
     * the last recorded show. Any exception, including a JSON parse error, returns false.
     */
    private static boolean isAdDue() {
        String adConfig = ConfigManager.getSplashAdConfig();
        if (TextUtils.isEmpty(adConfig)) return false;

        try {
            JSONObject config = new JSONObject(adConfig);
            boolean enabled = config.optBoolean(StringDecoder.decode(""), false);
            if (!enabled) return false;

            long delayHours = config.optLong(StringDecoder.decode(""), 0);
            long firstRun   = AppSettings.getInstance().getFirstRunTime();
            long nowMs      = System.currentTimeMillis();
            // Converts the delay from hours to milliseconds. For example, a delay of 24 hours
            // keeps this returning false until more than 86,400,000 ms have passed since the first
            // run.
            if (nowMs - firstRun <= delayHours * 3600L * 1000) return false;

            long intervalMs = config.optLong(StringDecoder.decode(""), 0);
            long lastShown  = PrefsUtils.getLongPref(MyApp.getContext(), StringDecoder.decode(""), 0L);
            // With a stored time of 0, meaning no show recorded yet, the elapsed time is the full
            // clock value, so this check passes.
            return (System.currentTimeMillis() - lastShown) > intervalMs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void goToNextScreen() {
        // Several ad callbacks lead here. Once the first call has finished the activity, later
        // calls do nothing.
        if (isFinishing()) return;

        startActivitySafely(this, buildMainIntent());
        finish();

        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        if (!TextUtils.isEmpty(pushSource)) params.put(StringDecoder.decode(""), pushSource);
        if (!TextUtils.isEmpty(pushId))     params.put(StringDecoder.decode(""),   pushId);
        // The event uses the pushSource and pushId fields read in onCreate, not the values
        // buildMainIntent reads again from the intent.
        EventTracker.logEventWithParams(StringDecoder.decode(""), null, params);
    }

    private void animateToEnd(Runnable onEnd) {
        Logger2.debug(TAG, StringDecoder.decode(""));

        // The listeners are removed before cancelling, so the old animator cannot run its handover
        // again once the replacement has started.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            Logger2.debug(TAG, StringDecoder.decode(""));
        }

        long elapsed  = System.currentTimeMillis() - startTime;
        // Fills the remaining time up to three seconds, with at least one second. For example,
        // 1200 ms elapsed gives 1800 ms, 2500 ms gives 1000 ms, and 5000 ms gives 1000 ms.
        long duration = (elapsed <= 3000L) ? Math.max(1000, 3000L - elapsed) : 1000L;
        Logger2.debug(TAG, StringDecoder.decode("") + duration + StringDecoder.decode("") + progress + StringDecoder.decode("") + "");

        progressAnimator = ValueAnimator.ofInt(progress, 1000);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(animation -> {
            if (isFinishing()) return;
            int current = (int) animation.getAnimatedValue();
            Log.d(TAG, StringDecoder.decode("") + current);
            setBarProgress(progressBar, current, true);
            // Removing the listener and cancelling at 1000 makes sure onEnd runs only once.
            if (current >= 1000) {
                animation.removeAllUpdateListeners();
                animation.cancel();
                onEnd.run();
            }
        });
        progressAnimator.start();
    }

    private void onSplashDone() {
        showAdOrFinish();
    }

    /**
     * Uses the same three branches as showAdOrFinish. When no ad is needed, adLoaded is set at
     * once so the first sweep ends on its next update.
     */
    private void loadAd() {
        if (!isColdStart && !shouldShowAd) {
            adLoaded = true;
        } else if (useFullScreenAd) {
            String splashId = AdConfigResolver.getSplashAdId();
            AdManager.loadInterstitial(this, splashId, new AdManager.LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    adLoaded = true;
                }
            });
            // runProgressAnimation polls readiness only while adUnitId is non-empty, so this
            // assignment turns on the polling fallback.
            adUnitId = splashId;
        } else {
            String interUnitId = AdConfigResolver.getInterstitialAdId();
            AdManager.preloadAd(this, interUnitId, new AdManager.PreloadCallback() {
                @Override
                public void onResult(boolean success) {
                    super.onResult(success);
                    adLoaded = true;
                }
            });
            adUnitId = interUnitId;
        }
    }

    private static void setBarProgress(ProgressBar bar, int target, boolean animate) {
        bar.setProgress(target);
    }

    private void runProgressAnimation(Runnable onEnd) {
        Logger2.debug(TAG, StringDecoder.decode(""));

        // The duration comes from the configured timeout and is the longest the screen waits for
        // an ad before finishing anyway.
        progressAnimator = ValueAnimator.ofInt(0, 1000);
        long timeoutMs = ConfigManager.getLongTimeout();
        progressAnimator.setDuration(timeoutMs);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            long lastCheckTime = 0L;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) return;
                int val = (int) animation.getAnimatedValue();
                Logger2.debug(TAG, StringDecoder.decode("") + val);
                // Stored so that animateToEnd can start from the current bar value.
                progress = val;
                setBarProgress(progressBar, val, true);

                boolean animDone = (progress >= 1000);
                if (adLoaded || animDone) {
                    // Cancelling has to happen before animateToEnd, which replaces
                    // progressAnimator with a new animator.
                    progressAnimator.cancel();
                    progressAnimator.removeAllUpdateListeners();
                    animateToEnd(onEnd);
                }

                long nowMs = System.currentTimeMillis();
                // Asks AdManager at most once per second. lastCheckTime starts at 0, so the first
                // update checks straight away.
                if (!adLoaded && !TextUtils.isEmpty(adUnitId) && (nowMs - lastCheckTime >= 1000L)) {
                    adLoaded = AdManager.isAdReady(SplashActivity.this, adUnitId);
                    lastCheckTime = nowMs;
                }
            }
        });
        progressAnimator.start();
    }

    private void showAdOrFinish() {
        if (isFinishing()) return;

        // When nothing calls for an ad, it goes straight on. Otherwise the ad type matches the one
        // loadAd requested.
        if (!isColdStart && !shouldShowAd) {
            goToNextScreen();
        } else if (useFullScreenAd) {
            AdManager.showInterstitial(this, AdConfigResolver.getSplashAdId(), StringDecoder.decode(""), new AdManager.InterstitialCallback() {
                @Override
                public void onShow() {
                    // The show is recorded only on the due-ad path, so a cold-start ad does not
                    // reset the interval that isAdDue checks.
                    if (shouldShowAd) recordAdShown();
                }

                @Override
                public void onNoAd() {
                    goToNextScreen();
                }

                @Override
                public void onClose() {
                    goToNextScreen();
                }
            });
        } else {
            AdManager.showSplash(this, AdConfigResolver.getInterstitialAdId(), adContainer, new AdManager.SplashCallback() {
                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    goToNextScreen();
                }

                @Override
                public void onDismissed() {
                    super.onDismissed();
                    goToNextScreen();
                }

                @Override
                public void onAdShown() {
                    super.onAdShown();
                    if (shouldShowAd) recordAdShown();
                }
            });
        }
    }

    private static void recordAdShown() {
        // Stores the current time in milliseconds as a long preference.
        PrefsUtils.putLongPref(MyApp.getContext(), StringDecoder.decode(""), System.currentTimeMillis());
    }

    /**
     * Resolves the target in priority order. A push id, taken from the data Uri query or else from
     * an extra, comes first. Next is an intent with a MIME type, whose Uri extra is resolved to a
     * file path. Otherwise a default intent is used. Every case opens AiMainActivity with the push
     * source. The locals shadow the fields of the same names.
     */
    public Intent buildMainIntent() {
        Intent startIntent = getIntent();
        String pushId = null;
        String pushSource = null;

        if (startIntent != null) {
            pushSource = startIntent.getStringExtra(StringDecoder.decode(""));
            Uri data   = startIntent.getData();
            if (data != null) pushId = data.getQueryParameter(StringDecoder.decode(""));
            if (TextUtils.isEmpty(pushId)) pushId = startIntent.getStringExtra(StringDecoder.decode(""));
        }

        Log.v(TAG, StringDecoder.decode("") + pushId);

        if (!TextUtils.isEmpty(pushId)) {
            Intent targetIntent = new Intent(this, AiMainActivity.class);
            targetIntent.putExtra(StringDecoder.decode(""), pushId);
            targetIntent.putExtra(StringDecoder.decode(""), pushSource);
            return targetIntent;
        }

        if (startIntent != null && !TextUtils.isEmpty(startIntent.getType())) {
            String filePath = FilePathResolver.getFilePath(this, (Uri) startIntent.getParcelableExtra(StringDecoder.decode("")));
            Intent viewIntent = new Intent(MyApp.getContext(), AiMainActivity.class);
            viewIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            viewIntent.putExtra(StringDecoder.decode(""), pushSource);
            viewIntent.putExtra(StringDecoder.decode(""), filePath);
            return viewIntent;
        }

        Intent defaultIntent = new Intent(MyApp.getContext(), AiMainActivity.class);
        defaultIntent.putExtra(StringDecoder.decode(""), "");
        defaultIntent.putExtra(StringDecoder.decode(""), pushSource);
        return defaultIntent;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless remote config allows it, so the splash cannot be skipped that
        // way otherwise.
        if (!ConfigManager.isSplashBackAllowed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KAIOService.startKeepAliveTimer(this);

        if (getIntent() != null) {
            pushSource = getIntent().getStringExtra(StringDecoder.decode(""));
            pushId     = getIntent().getStringExtra(StringDecoder.decode(""));
        }

        // The mode flags must be set before loadAd and showAdOrFinish read them.
        if (TextUtils.isEmpty(pushId)) {
            isColdStart = true;
            useFullScreenAd = ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""));
        } else if (isAdDue()) {
            shouldShowAd = true;
            useFullScreenAd = ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""));
        }

        setContentView(2131558458);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(1000);
        adContainer = findViewById(R.id.ad_container);

        // The animator is started before loadAd, and loadAd may set adLoaded right away for the
        // no-ad case.
        runProgressAnimation(() -> onSplashDone());

        loadAd();

        // Cancel the notification passed in the start intent on Android 10+.
        if (getIntent() != null) {
            int appOpenNotificationId = getIntent().getIntExtra(StringDecoder.decode(""), 0);
            // An id of 0 means no notification was passed, and the cancel runs only on Android 10
            // or later.
            if (appOpenNotificationId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                androidx.core.app.NotificationManagerCompat.from(this).cancel(appOpenNotificationId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further update callbacks, so the navigation and ad steps do not run after destroy.
        if (progressAnimator != null) progressAnimator.cancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getIntent() != null) {
            pushSource = getIntent().getStringExtra(StringDecoder.decode(""));
            pushId     = getIntent().getStringExtra(StringDecoder.decode(""));
        }

        // Applies the same mode rules as onCreate. The flags are only ever set to true here and
        // are never cleared.
        if (TextUtils.isEmpty(pushId)) {
            isColdStart = true;
            useFullScreenAd = ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""));
        } else if (isAdDue()) {
            shouldShowAd = true;
            useFullScreenAd = ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""));
        }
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
