package com.teltator.explorer.clean.files.manager.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.RatingDialogFragment;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The settings screens and the rating dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void settingsScreensAndRatingDialog() {
        settingsScreens();
        ratingDialogBranches();
    }

    private void settingsScreens() {
        // SettingsFragment shows the persistent-notification switch (AppSettings.isNotificationBarEnabled, a boolean under the hidden
        // key "" where start-up stores the first-run time, a Long: on a fresh install opening the list throws
        // ClassCastException). Here the switch is as a previous visit left it.
        AppSettings.getInstance().setNotificationBarEnabled(true);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class)).setup().get();
        idle();
        SettingsFragment list = (SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        androidx.preference.SwitchPreferenceCompat bar = list.findPreference("ps_pref_notification_bar");
        assertNotNull(bar);
        assertTrue(bar.isChecked());
        // switching it off saves the switch
        bar.performClick();
        idle();
        assertFalse(bar.isChecked());
        assertFalse(AppSettings.getInstance().isNotificationBarEnabled());
        // the notification settings entry opens its screen
        list.findPreference("ps_pref_notification_settings").performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), opened.getComponent().getClassName());

        NotificationSettingActivity page = Robolectric.buildActivity(NotificationSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSettingActivity.class)).setup().get();
        Switch master = page.findViewById(2131361971);
        Switch sound = page.findViewById(2131362229);
        Switch badge = page.findViewById(2131362592);
        assertFalse(master.isChecked());
        // only a press by the user switches the rest
        master.setPressed(true);
        master.setChecked(true);
        assertTrue(sound.isChecked());
        assertTrue(badge.isChecked());
        // switching off asks first; confirming turns every switch off
        master.setChecked(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(sound.isChecked());
        assertFalse(badge.isChecked());
    }

    /**
     * Taps a star, then "rate" at once. A star's tap also sets the dialog's Lottie animation by an asset name
     * built from hidden strings (here just the digit): Lottie reports the missing asset on the main looper by
     * throwing, so once the looper runs, the dialog's feedback stops there. Lottie's loading runs on the main
     * looper here, so that it reports at the same point in every run.
     */
    private static Intent rate(int star) {
        com.airbnb.lottie.LottieTask.EXECUTOR = command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        RatingDialogFragment dialog = RatingDialogFragment.newInstance();
        dialog.show(host.getSupportFragmentManager(), RatingDialogFragment.TAG);
        idle();
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        dialog.getDialog().findViewById(stars[star - 1]).performClick();
        dialog.getDialog().findViewById(R.id.rate_btn).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        try {
            idle();
            fail("Lottie found the animation asset " + star);
        } catch (IllegalStateException expected) {
            assertTrue(expected.getCause() instanceof java.io.FileNotFoundException);
            assertEquals(String.valueOf(star), expected.getCause().getMessage());
        }
        return sent;
    }

    private void ratingDialogBranches() {
        Intent store = rate(5);
        assertNotNull(store);
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, store.getFlags());
        assertTrue(store.getDataString().endsWith(RuntimeEnvironment.getApplication().getPackageName()));

        Intent send = rate(3);
        assertNotNull(send);
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
