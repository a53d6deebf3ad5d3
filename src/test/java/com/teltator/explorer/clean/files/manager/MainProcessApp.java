package com.teltator.explorer.clean.files.manager;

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
     * MyApp.onCreate queues NotificationCleaner's sync on BackgroundExecutor before it writes the
     * first-run time; both go to AppSettings under the same hidden key (""), a Boolean and a Long, and
     * whichever comes second throws ClassCastException. The queue is held until onCreate returns, so
     * every test starts the way a first start wins that race.
     */
    @Override
    public void onCreate() {
        java.util.concurrent.CountDownLatch created = new java.util.concurrent.CountDownLatch(1);
        com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor.execute(() -> {
            try {
                created.await(20, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            super.onCreate();
        } finally {
            created.countDown();
        }
    }

    /**
     * Robolectric runs MyApp.onCreate for every test in one JVM and calls onTerminate after each: the
     * AppScanner singleton's EventBus registration would make the next test's onCreate throw, and
     * AppSettings' preferences (its keys are hidden strings, so a Boolean flag and the Long first-run
     * time share one key) must start empty like a new install's, after the work MyApp queued on
     * BackgroundExecutor (NotificationCleaner writes that flag) has finished.
     */
    @Override
    public void onTerminate() {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        Object scanner = com.teltator.explorer.clean.files.manager.app.ui.saver.AppScanner.getInstance();
        if (bus.isRegistered(scanner)) bus.unregister(scanner);
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor.execute(drained::countDown);
        try {
            drained.await(20, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        getSharedPreferences(com.teltator.explorer.clean.files.manager.settings.AppSettings.PREFS_NAME, MODE_PRIVATE)
                .edit().clear().commit();
        super.onTerminate();
    }
}
