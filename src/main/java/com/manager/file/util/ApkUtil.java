package com.manager.file.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Reads the icon and label of an APK file that is not installed.
 */
public class ApkUtil {

    /**
     * Points the archive's ApplicationInfo at the file so its resources can be read; null when the
     * file is not a readable package.
     */
    private static ApplicationInfo getArchiveInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo;
    }

    /**
     * The app's icon, or the system's default app icon when the file can't be read.
     */
    public static Drawable getAppIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = getArchiveInfo(context, apkPath);
        if (appInfo == null) {
            return pm.getDefaultActivityIcon();
        }
        return appInfo.loadIcon(pm);
    }

    /**
     * The app's label, or null when the file can't be read.
     */
    public static String getAppName(Context context, String apkPath) {
        ApplicationInfo appInfo = getArchiveInfo(context, apkPath);
        if (appInfo == null) {
            return null;
        }
        return appInfo.loadLabel(context.getPackageManager()).toString();
    }
}
