package com.teltator.explorer.clean.files.manager;

import android.os.HandlerThread;

import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.saver.AppScanner;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric runs MyApp.onCreate once per test, in one JVM whose statics live on. Call after() at the
 * end of each test so the next test's start-up is a first start again: AppScanner leaves the shared
 * EventBus (else the next MyApp.onCreate throws "already registered"), AppSettings' prefs are emptied,
 * the temperature monitor stops polling, and the app's background thread is ended so that the next MyApp.onCreate creates it anew, as on a
 * real start (a thread left running would pick up MyApp's background work before MyApp.onCreate's own).
 */
public final class SameProcess {

    private SameProcess() {
    }

    public static void after() throws Exception {
        EventBus bus = EventBus.getDefault();
        Object scanner = AppScanner.getInstance();
        if (bus.isRegistered(scanner)) bus.unregister(scanner);
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().clear().commit();
        TemperatureMonitor.getInstance().stop();
        Field thread = BackgroundExecutor.class.getDeclaredField("thread");
        Field handler = BackgroundExecutor.class.getDeclaredField("handler");
        thread.setAccessible(true);
        handler.setAccessible(true);
        synchronized (BackgroundExecutor.class) {
            if (thread.get(null) != null) ((HandlerThread) thread.get(null)).quit();
            thread.set(null, null);
            handler.set(null, null);
        }
    }
}
