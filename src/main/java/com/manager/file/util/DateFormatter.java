package com.manager.file.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats modification times and playback durations for display.
 */
public class DateFormatter {

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm" in the default time zone.
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The same for a time given as text, such as ZFileBean's original date. Text that is not a
     * number is returned as it is.
     */
    public static String format(String timeMillis) {
        try {
            return format(Long.parseLong(timeMillis));
        } catch (NumberFormatException e) {
            return timeMillis;
        }
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 185 gives "03:05".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }
}
