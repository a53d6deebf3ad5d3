/*
 * Gives the battery level, preferring the value cached from the last broadcast and otherwise
 * asking BatteryManager on API 23 or higher; registerReceiver must be called for the cache to
 * fill.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class BatteryLevelProvider {

    /**
     * Single shared receiver whose field keeps the last level seen; -1 means none yet.
     */
    private static class BatteryLevelReceiver extends BroadcastReceiver {

        static BatteryLevelReceiver instance = new BatteryLevelReceiver();

        int batteryLevel = -1;

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the extra resets the cache to -1, so the next
                // getBatteryLevel asks the system again.
                this.batteryLevel = intent.getIntExtra(StringDecoder.decode(""), -1);
            }
        }
    }

    /**
     * Returns -1 when nothing is cached and the system query is unavailable: below API 23, no
     * service, or an exception.
     */
    public static int getBatteryLevel(Context context) {
        if (BatteryLevelReceiver.instance.batteryLevel >= 0) {
            return BatteryLevelReceiver.instance.batteryLevel;
        }
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(StringDecoder.decode(""));
                if (batteryManager != null) {
                    return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return BatteryLevelReceiver.instance.batteryLevel;
        }
        return BatteryLevelReceiver.instance.batteryLevel;
    }

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(""));
        context.registerReceiver(BatteryLevelReceiver.instance, intentFilter);
    }
}
