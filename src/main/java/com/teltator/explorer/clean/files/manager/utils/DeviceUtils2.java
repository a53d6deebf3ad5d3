package com.teltator.explorer.clean.files.manager.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Vendor checks.
 */
public class DeviceUtils2 {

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
