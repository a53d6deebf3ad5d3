/*
 * Static checks on what the app may do on the device. One reports whether an intent resolves to
 * any exported activity, one whether this package is among the enabled notification listeners, and
 * one whether an app-op is allowed for the app's own uid. The checks are independent; they share
 * only decoded string constants and read the package name from the given context.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.teltator.explorer.clean.files.manager.ResourceStrings;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.util.List;

public class NotificationAccessUtils {
    private static final String logTag = ResourceStrings.decode(
            "");

    private static final String auxKey = ResourceStrings.decode(
            "");

    private static final String extraKey = ResourceStrings.decode(
            "");

    private static final String spareKey = ResourceStrings.decode(
            "");

    /**
     * Settings.Secure key read by isNotificationListenerEnabled to get the enabled listeners
     * string.
     */
    public static final String enabledListenersKey = ResourceStrings.decode(
            "");

    private static int cachedValue = -1;

    /**
     * Queries only activities matching the default category, and returns true at the first
     * exported match. An empty result or no exported activity gives false.
     */
    public static boolean hasExportedActivity(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo resolveInfo : list) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.exported) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Below API 22 the compat helper's set of enabled listener packages is used instead of
        // reading the setting directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return NotificationManagerCompat.getEnabledListenerPackages(context)
                    .contains(context.getPackageName());
        }

        final String pkgName = context.getPackageName();
        // The setting holds flattened component names joined by a separator; a null or empty value
        // means no listener is enabled and falls through to false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), enabledListenersKey);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(ResourceStrings.decode(""));
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be unflattened come back null and are skipped. The match is
                // by package only, so any listener component of this package counts.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasAppOpsPermission(Context context) {
        // Before API 21 the permission is assumed granted without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        final AppOpsManager manager = (AppOpsManager) context.getApplicationContext().getSystemService(ResourceStrings.decode(
                ""));
        try {
            final int uid;
            final String packageName;
            // Own uid and package come from the process and context here; the other branch reads
            // the same two values from the package manager's ApplicationInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uid = android.os.Process.myUid();
                packageName = context.getPackageName();
            } else {
                final PackageManager packageManager = context.getPackageManager();
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                uid = applicationInfo.uid;
                packageName = applicationInfo.packageName;
            }
            //check op
            final int mode = manager.checkOpNoThrow(ResourceStrings.decode(""), uid, packageName);
            // Only MODE_ALLOWED counts as granted; ignored, errored or default modes all return
            // false.
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (final Exception e) {
            Logger2.debug(logTag, e.toString());
            return false;
        }
    }
}
