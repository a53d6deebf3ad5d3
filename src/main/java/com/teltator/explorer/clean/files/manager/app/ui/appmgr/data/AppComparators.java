/*
 * Supplies the sort orders and the default filter for the app manager list. The size, date and
 * usage orders sort each number in descending order. When two values are equal they fall back to
 * the locale-aware label order, so ties still come out alphabetically.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.content.pm.ApplicationInfo;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppFilter;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sort orders and the filter of the app manager list.
 */
public class AppComparators {

    /**
     * The collator for the default locale is fetched once, so names sort by that locale's rules
     * rather than by char codes.
     */
    private static final Collator COLLATOR = Collator.getInstance();

    private static int compareLabels(AppEntry a, AppEntry b) {
        // An entry whose label is not loaded yet sorts by its package name, e.g. a null label for
        // com.x compares as "com.x".
        String la = a.label != null ? a.label : a.appInfo.packageName;
        String lb = b.label != null ? b.label : b.appInfo.packageName;
        return COLLATOR.compare(la, lb);
    }

    public static final Comparator<AppEntry> BY_NAME = AppComparators::compareLabels;

    /** largest first */
    public static final Comparator<AppEntry> BY_SIZE = (a, b) -> {
        // The arguments are swapped to get descending order, so entries still at -1 (not yet
        // measured) sort after every measured one.
        int result = Long.compare(b.totalSize, a.totalSize);
        return result != 0 ? result : compareLabels(a, b);
    };

    /** newest install first */
    public static final Comparator<AppEntry> BY_DATE = (a, b) -> {
        int result = Long.compare(b.installTime, a.installTime);
        return result != 0 ? result : compareLabels(a, b);
    };

    /** most used first */
    public static final Comparator<AppEntry> BY_RECENT = (a, b) -> {
        int result = Integer.compare(b.usageTime, a.usageTime);
        return result != 0 ? result : compareLabels(a, b);
    };

    /** apps the user installed, or system apps the user updated */
    public static final AppFilter DEFAULT_FILTER = new AppFilter() {
        @Override
        public void init() {
        }

        @Override
        public boolean accept(ApplicationInfo info) {
            // Updated system apps are checked first because they also carry FLAG_SYSTEM and would
            // otherwise be rejected.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            }
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        }
    };

    private AppComparators() {
    }
}
