package com.manager.file;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.MainProcessApp;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/**
 * Test fixture: the app as MainProcessApp runs it, started the same way in every test of one JVM.
 * MyApp.onCreate registers singletons on the static default EventBus (cleared here). Its
 * background work (initLocalData -> NotificationCleaner.setAutoClean) puts a Boolean under the
 * hidden key that MyApp.initUserData -> markFirstRun reads as a Long a moment later on the main
 * thread; once the JVM is warm the background thread wins that race and onCreate throws a
 * ClassCastException. Here the background thread is held until onCreate returns, the order a
 * cold start shows, and AppSettings' prefs and the RxJava schedulers start empty.
 */
public class FreshApp extends MainProcessApp {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        final CountDownLatch started = new CountDownLatch(1);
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
