// Plain stand-in for SafeDK's Logger (called by SafeDK-instrumented code): the real SDK is not served here;
// it writes the message to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
