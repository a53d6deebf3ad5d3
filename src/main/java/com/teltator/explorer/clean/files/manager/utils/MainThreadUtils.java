/*
 * Posts runnables to one Handler bound to the main looper, so work handed over from any thread
 * runs on the main thread, either queued at once or after a delay in milliseconds.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
