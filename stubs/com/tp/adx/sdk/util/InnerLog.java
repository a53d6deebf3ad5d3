// Plain stand-in for TradPlus ADX's InnerLog (used by the MRAID web view in the app's tree): the real SDK is not
// served here; it writes to logcat.
package com.tp.adx.sdk.util;

import android.util.Log;

public class InnerLog {
    private static final String TAG = "InnerSDK";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
