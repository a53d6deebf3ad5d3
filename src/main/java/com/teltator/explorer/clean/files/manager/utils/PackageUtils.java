package com.teltator.explorer.clean.files.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages and activity state.
 */
public class PackageUtils {

    /**
     * Whether the activity can no longer show anything: missing, finishing or destroyed.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * All installed packages; an empty list when the package manager fails.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        try {
            return new ArrayList<>(context.getPackageManager().getInstalledPackages(0));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Installed packages, optionally without system apps and without this app. The list may be changed
     * by the caller.
     */
    public static List<PackageInfo> queryPackages(Context context, boolean excludeSystem, boolean excludeSelf) {
        List<PackageInfo> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        String self = context.getPackageName();
        for (PackageInfo info : getInstalledPackages(context)) {
            if (excludeSelf && self.equals(info.packageName)) {
                continue;
            }
            if (excludeSystem && info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            result.add(info);
        }
        return result;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        if (packageName == null || pm == null) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
