/*
 * Moves work between the main thread and one shared background thread. The background
 * HandlerThread and its Handler are made on the first postDelayed call and reused afterwards.
 * Because the methods are synchronized, two callers cannot create two threads, and background
 * tasks run one at a time.
 */
package com.manager.file.query;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程切换
 *
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler = null;

    private static Handler pendingHandler = null;

    public synchronized static void postDelayed(Runnable r, long delayMillis) {
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("background");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
        backgroundHandler.postDelayed(r, delayMillis);
    }

    public static synchronized void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static synchronized void postToBackground(Runnable r) {
        postDelayed(r, 0);
    }


}
