package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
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
}
