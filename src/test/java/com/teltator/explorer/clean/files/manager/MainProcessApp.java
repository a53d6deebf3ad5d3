package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

/**
 * The app as Robolectric runs it. MyApp.isMainProcess() looks its process up through a system
 * service whose name is a hidden string; that lookup finds nothing here, so MyApp would skip all
 * of its main-process start-up. On a device the app runs in its main process: this answers so.
 */
public class MainProcessApp extends MyApp {
    @Override
    public boolean isMainProcess() {
        return true;
    }

    /**
     * Robolectric makes a new application for each test but keeps static state. A process starts
     * with a fresh default EventBus (an earlier test's AppScanner, PFService and activities stay
     * registered on the old one) and a PrefsHelper that has not yet opened an earlier test's
     * preferences: both are dropped before MyApp sets them up again. The background thread of an
     * earlier test (BackgroundExecutor) is ended, so that its work writes nothing into this one.
     * The new one holds the work MyApp.onCreate posts to it until onCreate has returned, the order
     * a device gives (a new thread starts after the main thread has gone on): otherwise the
     * notification-app sync and MyApp's first-run stamp race on the AppSettings key "".
     */
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field field = BackgroundExecutor.class.getDeclaredField("thread");
            field.setAccessible(true);
            android.os.HandlerThread thread = (android.os.HandlerThread) field.get(null);
            if (thread != null) {
                thread.quit();
                thread.join(5000);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        clear(BackgroundExecutor.class, "thread");
        clear(BackgroundExecutor.class, "handler");
        clear(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        clear(com.teltator.explorer.clean.files.manager.utils.PrefsHelper.class, "instance");
        java.util.concurrent.CountDownLatch created = new java.util.concurrent.CountDownLatch(1);
        BackgroundExecutor.post(() -> {
            try {
                created.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            super.onCreate();
        } finally {
            created.countDown();
        }
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
