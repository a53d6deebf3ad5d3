package analytics.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.teltator.explorer.clean.files.manager.app.ui.settings.NotificationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import storage.PrefsHelper;

/**
 * An event logged by a screen goes through EventTracker's remote flag and daily cap rules.
 * The counter, day-stamp and flag keys are hidden strings, so the code computes "" for each of them
 * (String.format of an empty format): the day stamp and every channel's counter share one prefs key.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    private static String sharedKey() {
        return String.format(java.util.Locale.ENGLISH, com.android.support.content.a.a(""), EventTracker.bundleChannel);
    }

    @Test
    public void screenEventRunsFlagAndDailyCapRules() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // a previous day's stamp, as an earlier run of the app leaves it
        prefs.edit().putLong(sharedKey(), 5L).commit();

        // NotificationSettingActivity.onCreate logs its event: utils.EventTracker -> sendToAll
        Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the channels enabled by default passed the flag rule and the cap rule reset the day
        assertEquals(PrefsHelper.currentDay(), prefs.getLong(sharedKey(), 0L));
    }

    @Test
    public void remoteFlagDefaultDecidesWhetherCapRuleRuns() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Object> params = new HashMap<>();
        params.put("page", "settings");

        prefs.edit().putLong(sharedKey(), 5L).commit();
        // remote flag "" -> the caller's default; off: the event stops before the cap rule
        EventTracker.sendBundleEvent(context, "screen_open", null, params, false);
        EventTracker.sendMapEvent(context, "screen_open", null, params, false);
        assertEquals(5L, prefs.getLong(sharedKey(), 0L));

        // on: the cap rule runs, resets the day and writes the day stamp
        EventTracker.sendBundleEventDefault(context, "screen_open", null, params);
        long day = PrefsHelper.currentDay();
        assertEquals(day, prefs.getLong(sharedKey(), 0L));
        // the stamp is also the counter: the day number is above the default cap of 1000 events,
        // and no channel class is found (Class.forName of a hidden name), so nothing counts up
        assertTrue(day > 1000L);
        EventTracker.sendToAll(context, "screen_open", null, params);
        assertEquals(day, prefs.getLong(sharedKey(), 0L));
        assertFalse(prefs.contains("screen_open"));
    }
}
