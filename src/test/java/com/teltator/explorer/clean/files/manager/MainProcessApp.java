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
        super.onCreate();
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

    /**
     * Robolectric calls onTerminate after each test: AppSettings' preferences (its keys are hidden
     * strings, so a Boolean flag and the Long first-run time share one key) must start empty like a
     * new install's, after the work MyApp queued on BackgroundExecutor has finished.
     */
    @Override
    public void onTerminate() {
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        BackgroundExecutor.execute(drained::countDown);
        try {
            drained.await(20, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        getSharedPreferences(com.teltator.explorer.clean.files.manager.settings.AppSettings.PREFS_NAME, MODE_PRIVATE)
                .edit().clear().commit();
        super.onTerminate();
    }
}
