/*
 * Counts started activities through Application lifecycle callbacks to tell whether any activity
 * of the app is visible. When the count leaves zero in the main process, it launches a splash ad
 * if the remote foreground config allows the starting activity. When the count returns to zero,
 * the same check decides whether to preload an interstitial. shouldShowAd combines a JSON config
 * from ConfigManager, a stored timestamp from PrefsHelper and a list of activity class names.
 * register must run before isInForeground means anything, and only once, because each call adds
 * another callback that updates the same counter.
 */
package com.teltator.explorer.clean.files.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.ads.SplashAdActivity;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForegroundTracker {

    /**
     * Number of activities between onActivityStarted and onActivityStopped. Zero means no activity
     * of this app is started. It is changed only inside the lifecycle callbacks, which run on the
     * main thread.
     */
    private int startedCount = 0;
    private static final String KEY_CONFIG = StringDecoder.decode("");

    /**
     * Returns false in each of these cases: a null activity, an empty config, a last show still
     * inside the interval, a list that does not contain this activity's class name, or any
     * exception. Example: with an interval of 30 and a stored time of 1,000,000 ms, a start at
     * 1,030,000 ms gives a difference of 30,000, which is not above 30,000, so the result is still
     * false.
     */
    private boolean shouldShowAd(Activity activity) {
        if (activity == null) {
            return false;
        }
        // getCanonicalName gives the dotted class name. It gives null for anonymous or local
        // classes, and null then equals no entry that optString returns.
        String activityName = activity.getClass().getCanonicalName();
        String configValue = ConfigManager.getForegroundAdConfig();
        if (TextUtils.isEmpty(configValue)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(configValue);
            // The interval is in seconds, and a missing field yields 0. With 0, any later
            // timestamp passes, so only the activity list decides.
            long intervalSeconds = json.optLong(StringDecoder.decode(""), 0);
            // Millisecond timestamp that this class reads but never writes. The default of 0 makes
            // the elapsed time huge, so the interval check passes until something stores a value.
            long lastShowTime = PrefsHelper.getInstance().getLong(StringDecoder.decode(""), 0);
            long currentTime = System.currentTimeMillis();
            // Multiplies by 1000 so seconds can be compared with the millisecond difference. An
            // equal difference still counts as too soon.
            if (currentTime - lastShowTime <= intervalSeconds * 1000) {
                return false;
            }
            String target = StringDecoder.decode("");
            // optJSONArray yields null when the field is missing or is not an array. The loop then
            // throws, the catch below handles it, and the result is false.
            JSONArray array = json.optJSONArray(target);

            // Compares each entry exactly against the canonical name, and the first match returns
            // true.
            for (int i = 0; i < array.length(); i++) {
                if (TextUtils.equals(activityName, array.optString(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    public void register(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The test runs before the increment, so only the start that lifts the count from
                // 0 can launch the splash. The && order skips the JSON work outside the main
                // process and when the count is not 0.
                if (startedCount == 0 && MyApp.getInstance().isMainProcess() && shouldShowAd(activity)) {
                    SplashAdActivity.launchSplashAd(activity);
                }
                startedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The decrement runs first, so zero means the last started activity has just
                // stopped. Moving from activity A to B starts B (count 2) before A stops (count
                // 1), so navigation inside the app never reaches zero here.
                startedCount--;
                if (startedCount == 0) {
                    if (MyApp.getInstance().isMainProcess() && shouldShowAd(activity)) {
                        String placeId = AdConfigResolver.getInterstitialAdId();
                        AdManager.preloadAd(activity, placeId, null);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * True while at least one activity is started. It stays false until register has run and a
     * start arrives.
     */
    public boolean isInForeground() {
        return startedCount > 0;
    }

}
