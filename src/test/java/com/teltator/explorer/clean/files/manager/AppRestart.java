package com.teltator.explorer.clean.files.manager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric starts MyApp afresh for every test in one JVM, but the default EventBus outlives a test with the
 * subscribers the last start registered, and AppScanner.init refuses to register twice. Call from @After so the
 * next test's start registers as a fresh process would.
 */
public final class AppRestart {
    private AppRestart() {
    }

    public static void afterTest() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
