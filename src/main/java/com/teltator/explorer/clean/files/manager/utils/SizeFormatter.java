package com.teltator.explorer.clean.files.manager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Byte sizes as text, and memory use as a percentage.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The size as number and unit, e.g. {"1.5", "MB"}: the largest unit that keeps the number at
     * 1 or more; one decimal below 100, none from 100 on.
     */
    public static String[] formatSizeParts(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(Math.max(bytes, 0)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = value >= 100
                ? String.format(Locale.getDefault(), "%.0f", value)
                : String.format(Locale.getDefault(), "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }

    /**
     * The size as one text, e.g. "1.5 MB".
     */
    public static String formatSize(long bytes) {
        String[] parts = formatSizeParts(bytes);
        return parts[0] + " " + parts[1];
    }

    /**
     * The size in the system's own format for the current locale.
     */
    public static String formatSizeLocalized(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * Share of the total memory in use, 0 to 100.
     */
    public static int getMemoryUsagePercent(ActivityManager.MemoryInfo info) {
        if (info == null || info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
