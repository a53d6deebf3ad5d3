package com.manager.file;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.settings.AppSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test fixture: clears what one test's MyApp leaves behind for the next test's MyApp.onCreate in
 * the same JVM: the default EventBus (MyApp registers singletons on it) and AppSettings' prefs,
 * where timers and callbacks of the earlier app write a Boolean under the hidden key that
 * markFirstRun reads as a Long.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
