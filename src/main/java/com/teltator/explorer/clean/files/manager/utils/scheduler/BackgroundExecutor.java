package com.teltator.explorer.clean.files.manager.utils.scheduler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The app's background thread: one handler thread that runs posted work in order. The application
 * starts it; work posted earlier starts it too.
 */
public class BackgroundExecutor {

    private static HandlerThread thread;
    private static Handler handler;

    public static synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread(BackgroundExecutor.class.getSimpleName());
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    private static synchronized Handler handler() {
        start();
        return handler;
    }

    public static void execute(Runnable runnable) {
        handler().post(runnable);
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
