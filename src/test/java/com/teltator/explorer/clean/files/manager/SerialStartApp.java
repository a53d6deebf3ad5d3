package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;

/**
 * MainProcessApp whose background thread takes up MyApp's background work only once MyApp.onCreate is
 * done. MyApp.onCreate (markFirstRun, a Long) and its background sync (syncNotificationApps, a Boolean)
 * write AppSettings values under the same hidden key ""; which comes last decides whether the start or
 * the dashboard throws ClassCastException. This fixes the order a cold start shows (the main thread first).
 */
public class SerialStartApp extends MainProcessApp {
    @Override
    public void onCreate() {
        CountDownLatch started = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> {
            try {
                started.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            super.onCreate();
        } finally {
            started.countDown();
        }
    }
}
