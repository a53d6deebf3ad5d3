/*
 * Inflates the settings list from ps_settings and wires each row by key. The notification bar
 * switch stores its value in AppSettings and posts events on the default EventBus, two rows open
 * other activities, and the rate row shows a dialog. Every lookup is null-checked, so a key
 * missing from the XML leaves that row inert.
 */
package com.teltator.explorer.clean.files.manager.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.RatingDialogFragment;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.widget.ui.PFWidgetSettingActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The list shown by {@link AppSettingsActivity}: the persistent notification switch (read by PFService
 * through AppSettings.isNotificationBarEnabled), the notification settings, the home-screen widgets and the rating dialog.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Each key must match one in ps_settings for its row to be wired.
     */
    private static final String KEY_NOTIFICATION_BAR = "ps_pref_notification_bar";
    private static final String KEY_NOTIFICATION_SETTINGS = "ps_pref_notification_settings";
    private static final String KEY_WIDGETS = "ps_pref_widgets";
    private static final String KEY_RATE = "ps_pref_rate";

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.ps_settings, rootKey);

        SwitchPreferenceCompat notificationBar = findPreference(KEY_NOTIFICATION_BAR);
        if (notificationBar != null) {
            // The switch is synced from AppSettings each time the list is built.
            notificationBar.setChecked(AppSettings.getInstance().isNotificationBarEnabled());
            notificationBar.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                // Saved before either event is posted, so receivers that read AppSettings see the
                // new value.
                AppSettings.getInstance().setNotificationBarEnabled(enabled);
                if (enabled) {
                    // the service builds the notification again before it returns to the foreground
                    EventBus.getDefault().post(new SettingsChangedEvent());
                }
                // Posted on every change, after SettingsChangedEvent when turning on.
                EventBus.getDefault().post(new ServiceStateEvent());
                return true;
            });
        }

        openOnClick(KEY_NOTIFICATION_SETTINGS, NotificationSettingActivity.class);
        openOnClick(KEY_WIDGETS, PFWidgetSettingActivity.class);

        Preference rate = findPreference(KEY_RATE);
        if (rate != null) {
            rate.setOnPreferenceClickListener(preference -> {
                // Shown through the FragmentManager that holds this fragment, under
                // RatingDialogFragment.TAG.
                RatingDialogFragment.newInstance().show(getParentFragmentManager(), RatingDialogFragment.TAG);
                return true;
            });
        }
    }

    /**
     * A click on the row with this key starts the given activity; returning true marks the click
     * handled.
     */
    private void openOnClick(String key, Class<?> activityClass) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(p -> {
                startActivity(new Intent(requireContext(), activityClass));
                return true;
            });
        }
    }
}
