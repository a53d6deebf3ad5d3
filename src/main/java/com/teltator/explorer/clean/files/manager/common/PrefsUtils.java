/*
 * Keeps a single enabled flag in a private SharedPreferences file. init must run before isEnabled
 * or setEnabled, because prefs stays null until then.
 */
package com.teltator.explorer.clean.files.manager.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class PrefsUtils {
    private static final String prefsName = StringDecoder.decode("");
    private static final String unusedConstant = StringDecoder.decode("");
    private static final String keyEnabled = StringDecoder.decode("");
    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        // The application context is used so that the static reference does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs.getBoolean(keyEnabled, false);
    }

    public static void setEnabled(boolean enabled) {
        // commit writes synchronously and blocks until the value is stored.
        prefs.edit().putBoolean(keyEnabled, enabled).commit();
    }
}
