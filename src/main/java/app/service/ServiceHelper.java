/*
 * Offers stateless static helpers for reading a file's first line, getting and setting default
 * SharedPreferences strings, finding a service's process name and starting a service. Each helper
 * works through the Context passed in. readFirstLine, putString and getProcessName absorb failures
 * instead of throwing them.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;

import core.app.StringDecoder;
import core.app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServiceHelper {

    /**
     * Returns null when the file is missing or unreadable. It also returns null when the file is
     * empty, because readLine then returns null and trim throws.
     */
    public static String readFirstLine() {
        try {
            String filePath = StringDecoder.decode("");
            BufferedReader reader = new BufferedReader(new FileReader(new File(filePath)));
            return reader.readLine().trim();
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * apply writes asynchronously; both Exception and Error are caught, so a failed write goes
     * unnoticed.
     */
    public static void putString(Context context, String key, String value) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
        } catch (Exception | Error ignore) {
        }
    }

    /**
     * Reads the process name declared for the service component and removes every occurrence of
     * the package name followed by a decoded suffix. Any lookup failure is logged and yields null.
     */
    public static String getProcessName(Context context, Class<?> cls) {
        try {
            String processName = context.getPackageManager().getServiceInfo(new ComponentName(context, cls), 0).processName;
            return processName.replace(context.getPackageName() + StringDecoder.decode(""), "");
        } catch (Exception e) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + e);
            return null;
        }
    }

    public static void startOrBindService(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // If startService throws, the fallback binds with flags 0, which omit BIND_AUTO_CREATE,
        // through a connection whose callbacks do nothing.
        try {
            context.startService(intent);
        } catch (Exception e) {
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, 0);
        }
    }
}
