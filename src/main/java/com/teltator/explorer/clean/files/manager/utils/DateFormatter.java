package com.teltator.explorer.clean.files.manager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateFormatter {

    /**
     * Pattern of a calendar day, e.g. 2024-03-31.
     */
    public static final String dayFormat = "yyyy-MM-dd";

    /**
     * The current date and time in the given {@link SimpleDateFormat} pattern.
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
