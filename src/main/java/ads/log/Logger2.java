/*
 * Wraps android.util.Log so each message is prefixed with the caller's outer class name, method
 * and line, found by walking the current stack trace. Every public method passes through
 * Log.isLoggable for its tag. The verbose methods, except logVerboseAlways, also require a marker
 * file in the Downloads directory, checked once when the class loads. Tags over 23 characters are
 * replaced by fallbackTag.
 */
package ads.log;

import static com.android.support.content.a.a;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * Logging helper that prefixes each message with the calling class, method
 * and line.
 */

public class Logger2 {
    public static final String fallbackTag = a("");
    public static final String warnTag = a("");
    public static final String infoTag = a("");

    /**
     * Fixed at class load; creating the marker file later has no effect until the process
     * restarts.
     */
    private static final boolean debugEnabled;

    static {
        // Verbose logging is switched on by a marker file in Downloads
        boolean enableDebug = false;
        // Any exception from storage access, such as a denied permission, leaves verbose logging
        // off.
        try {
            File localStorage =
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
            File file = new File(localStorage, a(""));
            if (file.exists()) {
                enableDebug = true;
            }
        } catch (Exception ignored) {
        }
        debugEnabled = enableDebug;
    }

    // Tags longer than 23 characters are replaced by the fallback tag
    private static String truncateTag(String tag) {
        if (null != tag && tag.length() > 23) {
            return fallbackTag;
        }
        return tag;
    }

    /**
     * Log.isLoggable defaults to INFO, so debug and verbose output appears only after the tag's
     * log level is lowered on the device.
     */
    public static void logDebug(String tag, String message) {
        int severity = Log.DEBUG;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.d(isTagEnabled() ? outTag : getCallerClassName(), message);
        }
    }

    public static void logError(String tag, String message) {
        int severity = Log.ERROR;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.e(isTagEnabled() ? outTag : getCallerClassName(), message);
        }
    }

    public static void logErrorWithCause(String tag, String message,
                                         Throwable cause) {
        int severity = Log.ERROR;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.e(isTagEnabled() ? outTag : getCallerClassName(), message, cause);
        }
    }

    /**
     * Both stack indexes count frames from getStackTrace itself, so adding or removing a helper
     * call between a public method and these lookups shifts which frame they name.
     */
    private static String getOuterCallerName() {
        Thread currentThread = Thread.currentThread();

        // One frame deeper than getCallerLocation, since it is called from there
        int callerIndex = 5;
        StackTraceElement[] trace = currentThread.getStackTrace();
        if (null != trace && trace.length >= callerIndex - 1) {
            StackTraceElement obj = trace[callerIndex];
            String out = obj.getClassName();
            if (null == out) {
                return null;
            }

            int periodIndex = out.lastIndexOf(a(""));
            if (periodIndex != -1) {
                out = out.substring(periodIndex + 1);
            }

            // Cuts at the first '$', so an inner or anonymous class such as Foo$1 reports as Foo.
            int dollarIndex = out.indexOf('$');
            if (dollarIndex != -1) {
                out = out.substring(0, dollarIndex);
            }
            return out;
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    private static String getCallerLocation() {
        Thread currentThread = Thread.currentThread();

        // Frame of the code that called the public logging method
        int callerIndex = 4;
        StackTraceElement[] trace = currentThread.getStackTrace();
        if (null != trace && trace.length >= callerIndex) {
            StackTraceElement obj = trace[callerIndex];
            String methodName = obj.getMethodName();
            int lineNumber = obj.getLineNumber();
            String outer = getOuterCallerName();

            String f = a("");
            return String.format(Locale.ENGLISH, f, outer, methodName,
                    lineNumber);
        }
        return null;
    }

    private static String getCallerClassName() {
        Thread currentThread = Thread.currentThread();

        // Frame of the code that called the public logging method
        int callerIndex = 4;
        StackTraceElement[] trace = currentThread.getStackTrace();
        if (null != trace && trace.length >= callerIndex) {
            StackTraceElement obj = trace[callerIndex];
            String out = obj.getClassName();
            if (null == out) {
                return null;
            }

            int periodIndex = out.lastIndexOf(a(""));
            if (periodIndex != -1) {
                out = out.substring(periodIndex + 1);
            }

            int dollarIndex = out.indexOf('$');
            if (dollarIndex != -1) {
                out = out.substring(0, dollarIndex);
            }
            return out;
        }
        return null;
    }

    private static boolean shouldLog(String tag, int severity) {
        return Log.isLoggable(tag, severity);
    }

    private static boolean isTagEnabled() {
        return true;
    }

    /**
     * Same behavior as logVerboseIfEnabled: both need the marker file and the tag's loggable
     * level.
     */
    public static void logVerbose(String tag, String message) {
        if (!debugEnabled) {
            return;
        }
        int severity = Log.VERBOSE;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.v(isTagEnabled() ? outTag : getCallerClassName(), message);
        }
    }

    public static void logVerboseIfEnabled(String tag, String message) {
        if (!debugEnabled) {
            return;
        }
        int severity = Log.VERBOSE;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.v(isTagEnabled() ? outTag : getCallerClassName(), message);
        }
    }

    /**
     * Skips the marker-file check, but still needs Log.isLoggable to pass for VERBOSE.
     */
    public static void logVerboseAlways(String tag, String message) {
        int severity = Log.VERBOSE;
        String outTag = truncateTag(tag);
        if (shouldLog(outTag, severity)) {
            message = getCallerLocation() + message;
            Log.v(isTagEnabled() ? outTag : getCallerClassName(), message);
        }
    }


}
