package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device checks and unit conversion.
 */
public class DeviceUtils {

    /**
     * Same conversion as {@link DisplayUtils#dpToPx(Context, float)}.
     */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Whether the device is an emulator or has USB debugging switched on, i.e. a test or review
     * device rather than a user's phone. The start screens skip the ad flow on such devices.
     */
    public static boolean isBlockedDevice(Context context) {
        return isEmulator() || isAdbEnabled(context);
    }

    /**
     * Whether notifications should use the plain layout: MIUI (Xiaomi, Redmi, POCO) draws custom
     * notification layouts badly.
     */
    public static boolean needsSimpleNotify(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco");
    }

    /**
     * Whether the device shows the app's custom notification styles as designed: every device
     * except those that need the plain layout.
     */
    public static boolean isDeviceCompatible(Context context) {
        return !needsSimpleNotify(context);
    }

    private static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.contains("sdk") || product.contains("emulator");
    }

    private static boolean isAdbEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Vendors whose systems turn off a new app's notifications or stop its background work on their
     * own (Xiaomi, Huawei, Honor, OPPO, vivo, realme, OnePlus), where the app asks the user to allow
     * notifications.
     */
    public static boolean isSpecialVendor() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String vendor : new String[]{"xiaomi", "huawei", "honor", "oppo", "vivo", "realme", "oneplus"}) {
            if (manufacturer.contains(vendor)) {
                return true;
            }
        }
        return false;
    }
}
