/*
 * Starts the given service from a context and is meant to run while the application is created. A
 * null argument does nothing, and a start the system refuses is logged as a warning instead of
 * thrown.
 */
package lib.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 进程守护：应用进程创建时把常驻服务拉起来
 */
public final class DaemonHelper {

    private static final String TAG = "DaemonHelper";

    private DaemonHelper() {
    }

    /**
     * 在 Application.attachBaseContext 中调用，启动（或重新启动）给定的常驻服务
     */
    public static void attach(Context base, Class<? extends Service> serviceClass) {
        // If either argument is null, the method returns without starting a service or logging
        // anything.
        if (base == null || serviceClass == null) {
            return;
        }
        try {
            base.startService(new Intent(base, serviceClass));
        } catch (Exception e) {
            // Android 8+ 不允许后台启动服务时忽略，由服务自己的定时保活再拉起
            Log.w(TAG, "start " + serviceClass.getSimpleName() + " failed: " + e.getMessage());
        }
    }
}
