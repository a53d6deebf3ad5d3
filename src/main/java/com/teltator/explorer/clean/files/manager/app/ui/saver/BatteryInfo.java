/*
 * getAppUsages builds SaverItem rows from two inputs: foregroundTimes gives milliseconds in the
 * foreground per user app, and activeCurrent gives one mA figure shared by all apps. Each app's
 * power is that figure times its hours, and its percent is its share of the summed power. The
 * power profile is read once in the constructor; if it cannot be built, every app gets 0 power and
 * 0 percent.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.android.internal.os.PowerProfile;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Estimates how much battery each app used over the last day: the time the app spent in the foreground
 * (UsageStatsManager) times the current the device's power profile gives for an active CPU and a lit screen.
 * Without usage access no time is known: the launchable apps are listed with no power figure.
 */
public class BatteryInfo {

    private static final String TAG = BatteryInfo.class.getSimpleName();
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    public enum DrainType {
        APP,
        KERNEL,
        MEDIASERVER
    }

    private final Context context;
    private final PackageManager packageManager;
    private PowerProfile powerProfile;

    public BatteryInfo(Context context) {
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
        try {
            // PowerProfile is a hidden platform class; any Throwable, such as a missing class or
            // method, is logged and leaves powerProfile null.
            this.powerProfile = new PowerProfile(this.context);
        } catch (Throwable e) {
            LogHelper.error(TAG, e.toString());
        }
    }

    /**
     * Current drawn, in mA, while an app is in the foreground.
     */
    private double activeCurrent() {
        if (powerProfile == null) {
            return 0d;
        }
        // Terms are read separately, so a failed lookup drops only its own term, e.g. 100 + 200 =
        // 300, or 100 if the screen lookup fails.
        double current = 0d;
        try {
            current += powerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE);
        } catch (Throwable ignored) {
        }
        try {
            current += powerProfile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
        } catch (Throwable ignored) {
        }
        return current;
    }

    private boolean isUserApp(String packageName) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // Counts apps that are not system apps, plus system apps the user has updated; an
            // unknown package is excluded.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Map<String, Long> foregroundTimes() {
        Map<String, Long> times = new HashMap<>();
        // Returns an empty map below API 22, without usage access, or when the service or result
        // is missing, which sends getAppUsages to the launcher fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                || !NotificationAccessUtils.hasAppOpsPermission(context)) {
            return times;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return times;
        }
        long end = System.currentTimeMillis();
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(end - DAY_MILLIS, end);
        if (stats == null) {
            return times;
        }
        for (Map.Entry<String, UsageStats> entry : stats.entrySet()) {
            long foreground = entry.getValue().getTotalTimeInForeground();
            if (foreground > 0 && isUserApp(entry.getKey())) {
                times.put(entry.getKey(), foreground);
            }
        }
        return times;
    }

    public List<SaverItem> getAppUsages() {
        List<SaverItem> items = new ArrayList<>();
        Map<String, Long> times = foregroundTimes();
        // Only when no time is known are launchable user apps listed, each with 0 ms and so 0
        // power.
        if (times.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN, null);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activities = packageManager.queryIntentActivities(launcher, 0);
            for (ResolveInfo info : activities) {
                String packageName = info.activityInfo.packageName;
                if (!times.containsKey(packageName) && isUserApp(packageName)) {
                    times.put(packageName, 0L);
                }
            }
        }

        double current = activeCurrent();
        double total = 0d;
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            // Milliseconds to hours, then times mA gives mAh; e.g. 1,800,000 ms is 0.5 h, and at
            // 300 mA that is 150.
            double hours = entry.getValue() / 3600000d;
            SaverItem item = new SaverItem(context, entry.getKey(), current * hours);
            // Apps without a label are left out of both the list and the total.
            if (item.getLabel() == null) {
                continue;
            }
            total += item.getPower();
            items.add(item);
        }
        for (SaverItem item : items) {
            // Shares need the full total, so they are set after the loop: 150 of 600 gives 25, and
            // a total of 0 gives 0 rather than dividing by zero.
            item.setPercent(total > 0 ? item.getPower() * 100d / total : 0d);
        }
        Collections.sort(items);
        return items;
    }
}
