/*
 * Static PackageManager helpers for the security scan. One lists user-installed packages and one
 * loads an app icon; on failure these return an empty list or null instead of throwing. A third
 * derives a category name from a virus name and falls back to a string resource.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全扫描用到的已安装应用查询
 */
public class AppPackages {

    private AppPackages() {
    }

    /**
     * 用户安装的（非系统）应用
     */
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages;
        // Any exception from the query gives an empty list, never a partial one.
        try {
            packages = pm.getInstalledPackages(0);
        } catch (Exception e) {
            return result;
        }
        if (packages == null) {
            return result;
        }
        for (PackageInfo info : packages) {
            if (info.applicationInfo == null) {
                continue;
            }
            int flags = info.applicationInfo.flags;
            // Packages with either flag set are excluded, so preinstalled apps and their updates
            // are left out.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 病毒名中的类别，如 "Android.Adware.Xxx.A" 取 "Adware"；取不到时为“未知应用”
     */
    public static String getCategoryName(Context context, String virusName) {
        if (!TextUtils.isEmpty(virusName)) {
            // "Android.Adware.Xxx.A" gives "Adware"; a name without a dot, or with an empty second
            // part such as "A..B", is returned whole.
            String[] parts = virusName.split("\\.");
            if (parts.length >= 2 && !TextUtils.isEmpty(parts[1])) {
                return parts[1];
            }
            return virusName;
        }
        // Only null or empty names reach here, and then context must be non-null.
        return context.getString(R.string.unknown_application);
    }

    /**
     * 应用图标，未安装时为 null
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Not installed throws NameNotFoundException, which returns null.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
