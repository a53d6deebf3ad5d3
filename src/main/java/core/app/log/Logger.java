package core.app.log;

import android.util.Log;

/**
 * Debug log of the service helpers.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
