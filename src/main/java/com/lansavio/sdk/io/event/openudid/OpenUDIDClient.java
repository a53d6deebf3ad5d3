/*
 * Returns one id per process, looked up in order: the static cache, then the stored preference,
 * then DeviceIdGenerator, then a random hex id. A newly obtained id is saved with apply. The
 * method is synchronized, so concurrent first callers run the lookup once. A null context returns
 * null and caches nothing.
 */
package com.lansavio.sdk.io.event.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * The install's open device id: read once from the device by {@link DeviceIdGenerator}, or a
 * random id when the device gives none, then kept in this SDK's preferences.
 */
public class OpenUDIDClient {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String openUdid = null;

    public static synchronized String getOpenUDID(Context context) {
        if (!TextUtils.isEmpty(openUdid)) {
            return openUdid;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (TextUtils.isEmpty(id)) {
            try {
                id = DeviceIdGenerator.getDeviceId(context);
            } catch (Throwable ex) {
                // The failure is only logged, and the empty id falls through to the random one.
                Logger2.getInstance().error("device id read failed: " + ex.getMessage());
            }
            if (TextUtils.isEmpty(id)) {
                id = randomId();
                Logger2.getInstance().info("random open id: " + id);
            }
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        openUdid = id;
        return openUdid;
    }

    private static String randomId() {
        // Gives the 64 random bits in hex with no padding, one to sixteen digits; for example -1
        // gives "ffffffffffffffff".
        return Long.toHexString(new SecureRandom().nextLong()).toLowerCase(Locale.ENGLISH);
    }
}
