package com.teltator.explorer.clean.files.manager.utils;

import android.util.Log;

/**
 * The app's log. The application switches it off in its main process ({@link #enabled}); until
 * then, and in the other processes, messages go to logcat at the level the method names.
 */
public class LogHelper {

    public static boolean enabled = true;

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * Same as {@link #debug(String, String)}.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warning(String tag, String message) {
        if (enabled) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
