/*
 * Runs a started service that starts PFService on every start command and returns START_STICKY so
 * the system restarts it. startKeepAliveTimer starts the service and, on its first call only,
 * schedules a timer that repeats the start every ten minutes. onTaskRemoved also starts it again
 * when the app's task is removed.
 */
package com.teltator.explorer.clean.files.manager.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 常驻服务：定时把自己拉起，并保证常驻通知服务 PFService 在运行
 */
public class KAIOService extends Service {

    /** 保活检查的间隔 */
    private static final long KEEP_ALIVE_PERIOD_MS = 10L * 60L * 1000L;

    /**
     * Guarded by the class lock of startKeepAliveTimer and never cancelled here, so at most one
     * timer runs per process.
     */
    private static Timer keepAliveTimer;

    /**
     * 启动本服务，并开启定时保活（重复调用只开一个计时器）
     */
    public static synchronized void startKeepAliveTimer(Context context) {
        // The timer task captures the application context rather than the caller's context, which
        // may be an activity.
        final Context appContext = context.getApplicationContext();
        start(appContext);
        if (keepAliveTimer != null) {
            return;
        }
        // Runs on a daemon thread. The first run comes one period later, since start was already
        // called just above.
        keepAliveTimer = new Timer("KAIOService", true);
        keepAliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                start(appContext);
            }
        }, KEEP_ALIVE_PERIOD_MS, KEEP_ALIVE_PERIOD_MS);
    }

    private static void start(Context context) {
        try {
            context.startService(new Intent(context, KAIOService.class));
        } catch (Exception ignore) {
            // Android 8+ 应用在后台时不允许启动服务
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PFService.startService(this);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        start(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
