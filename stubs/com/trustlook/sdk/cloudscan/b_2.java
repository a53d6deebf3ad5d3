// Plain stand-in for the Trustlook SDK's cloud-scan client, under the names the app's code uses (b_2 the
// client, b_2.c_2 its builder): the real SDK is not served here. M(listener) walks the installed apps that are
// not system apps (PackageManager) on a background thread, reports progress per app and no verdict (score 0)
// through the listener on the main looper, then reports the finished list; B() cancels a running scan.
package com.trustlook.sdk.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.Region;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean cancelled;

    private b_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts a quick scan of the installed apps. */
    public void M(com.trustlook.sdk.cloudscan.c_2 listener) {
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        mainHandler.post(listener::a);
        new Thread(() -> {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = new ArrayList<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(info);
                }
            }
            List<AppInfo> results = new ArrayList<>();
            for (int i = 0; i < apps.size() && !cancelled; i++) {
                ApplicationInfo info = apps.get(i);
                AppInfo appInfo = new AppInfo(info.packageName, String.valueOf(pm.getApplicationLabel(info)));
                results.add(appInfo);
                int now = i + 1;
                mainHandler.post(() -> {
                    if (!cancelled) {
                        listener.d(now, apps.size(), appInfo);
                    }
                });
            }
            mainHandler.post(() -> {
                if (cancelled) {
                    listener.e();
                } else {
                    listener.c(results);
                }
                running = false;
            });
        }, "cloudscan").start();
    }

    /** Cancels a running scan. */
    public void B() {
        if (running) {
            cancelled = true;
        }
    }

    /** Builder of the client. */
    public static class c_2 {
        private final Context context;

        public c_2(Context context) {
            this.context = context;
        }

        /** Sets the region of the scan service. */
        public c_2 e(Region region) {
            return this;
        }

        /** Sets the connection timeout in milliseconds. */
        public c_2 d(int timeoutMillis) {
            return this;
        }

        /** Sets the socket timeout in milliseconds. */
        public c_2 f(int timeoutMillis) {
            return this;
        }

        /** Builds the client. */
        public b_2 c() {
            return new b_2(context);
        }
    }
}
