package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * awaitStartup() (from @Before) waits for the work MyApp.onCreate queued on BackgroundExecutor
 * (NotificationCleaner.syncNotificationApps, which writes AppSettings), so a test sees the app as it is once its
 * start-up has finished rather than halfway. freshPreferences() then empties AppSettings' and the default
 * preferences, as on a new install once start-up is done. waitFor(done) steps the main looper until done holds, 40 s at most.
 */
public final class AppRestart {
    private AppRestart() {
    }

    public static void awaitStartup() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(done::countDown);
        done.await(20, TimeUnit.SECONDS);
    }

    public static void freshPreferences() throws InterruptedException {
        awaitStartup();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences(com.teltator.explorer.clean.files.manager.settings.AppSettings.PREFS_NAME, 0)
                .edit().clear().commit();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }
}
