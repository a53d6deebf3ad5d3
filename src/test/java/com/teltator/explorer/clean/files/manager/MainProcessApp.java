package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app as Robolectric runs it, each test a first start of a new install in its main process.
 * - MyApp.isMainProcess() looks its process up through a system service whose name is a hidden
 *   string; that lookup finds nothing here, so MyApp would skip all of its main-process start-up.
 *   On a device the app runs in its main process: this answers so.
 * - Robolectric makes a new application for each test but keeps static state: the default EventBus
 *   (earlier singletons and screens stay registered on it), PrefsHelper, RxJava's schedulers, the
 *   temperature monitor's polling and the background thread of an earlier test are dropped, and AppSettings' preferences start empty.
 * - MyApp.onCreate queues NotificationCleaner's sync on BackgroundExecutor, which writes a Boolean
 *   under AppSettings' hidden key (""), before it reads the first-run time as a Long under that
 *   same key: whichever comes second throws ClassCastException (see README). The queue is held
 *   until onCreate returns, the order in which a first start gets through.
 */
public class MainProcessApp extends MyApp {
    @Override
    public boolean isMainProcess() {
        return true;
    }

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
        com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor.getInstance().stop();
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        getSharedPreferences(AppSettings.PREFS_NAME, MODE_PRIVATE).edit().clear().commit();
        CountDownLatch created = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> {
            try {
                created.await(20, TimeUnit.SECONDS);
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
