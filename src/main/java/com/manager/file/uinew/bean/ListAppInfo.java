/*
 * getInstalledApps filters the package manager's list and numbers the kept apps in order. sort
 * then orders a list in place by one key, and the DEFAULT key uses those numbers to restore the
 * collected order. Both methods are static and keep no state.
 */
package com.manager.file.uinew.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the user's apps and sorts them.
 */
public class ListAppInfo {

    public enum SortType {
        DEFAULT,
        NAME,
        DATE,
        SIZE
    }

    public enum SortDirection {
        ASC,
        DESC
    }

    /**
     * Apps the user installed (updated system apps included) that have a launcher entry, other than
     * this app, in the package manager's order.
     */
    public static List<ListAppBean> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ListAppBean> apps = new ArrayList<>();
        // Flags 0 asks for no extra package details; only the application info and install time
        // are read.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            // An app counts as a system app only while it has never been updated; for example, a
            // preinstalled app that has an update has both flags set and is listed.
            boolean system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (system || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            // The size is the length of the base APK file alone, and 0 when there is no source
            // path or the file can't be read.
            long size = appInfo.sourceDir != null ? new File(appInfo.sourceDir).length() : 0;
            // The index is taken before adding, so kept apps are numbered 0, 1, 2 without gaps
            // even when packages are skipped.
            apps.add(new ListAppBean(apps.size(), info.packageName, appInfo.loadLabel(pm).toString(),
                    appInfo.loadIcon(pm), size, info.firstInstallTime));
        }
        return apps;
    }

    /**
     * Sorts the list in place. DEFAULT is the order getInstalledApps returned; DESC reverses each
     * order.
     */
    public static void sort(List<ListAppBean> apps, SortType type, SortDirection direction) {
        Comparator<ListAppBean> comparator;
        switch (type) {
            case NAME:
                comparator = new Comparator<ListAppBean>() {
                    @Override
                    public int compare(ListAppBean a, ListAppBean b) {
                        return a.getAppName().compareToIgnoreCase(b.getAppName());
                    }
                };
                break;
            case DATE:
                comparator = new Comparator<ListAppBean>() {
                    @Override
                    public int compare(ListAppBean a, ListAppBean b) {
                        // Long.compare avoids the overflow that subtracting two long values and
                        // casting to int could give.
                        return Long.compare(a.getInstallTime(), b.getInstallTime());
                    }
                };
                break;
            case SIZE:
                comparator = new Comparator<ListAppBean>() {
                    @Override
                    public int compare(ListAppBean a, ListAppBean b) {
                        return Long.compare(a.getSize(), b.getSize());
                    }
                };
                break;
            default:
                // DEFAULT falls here and compares the indexes from getInstalledApps.
                comparator = new Comparator<ListAppBean>() {
                    @Override
                    public int compare(ListAppBean a, ListAppBean b) {
                        return Integer.compare(a.getIndex(), b.getIndex());
                    }
                };
                break;
        }
        if (direction == SortDirection.DESC) {
            // The reversed comparator still reports ties as equal. Because Collections.sort is
            // stable, tied apps keep their present relative order in both directions.
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(apps, comparator);
    }
}
