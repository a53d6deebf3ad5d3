package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric starts MyApp afresh for every test in one JVM, but the default EventBus outlives a test with the
 * subscribers the last start registered, and AppScanner.init refuses to register twice: afterTest() (from @After)
 * lets the next test's start register as a fresh process would.
 * awaitStartup() (from @Before) waits for the work MyApp.onCreate queued on BackgroundExecutor
 * (NotificationCleaner.syncNotificationApps, which writes AppSettings), so a test sees the app as it is once its
 * start-up has finished rather than halfway.
 */
public final class AppRestart {
    private AppRestart() {
    }

    public static void awaitStartup() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(done::countDown);
        done.await(20, TimeUnit.SECONDS);
    }

    public static void afterTest() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
