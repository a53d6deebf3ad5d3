package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Preference and device helpers shared by the ad, analytics and rule code:
 * counters and stamps kept in the default shared preferences, content hashes,
 * dp conversion and the device country.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        try {
            return prefs(context).getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static long readLong(Context context, String key, long defaultValue) {
        try {
            return prefs(context).getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void writeLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static Set<String> readStringSet(Context context, String key) {
        try {
            return prefs(context).getStringSet(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeStringSet(Context context, String key, Set<String> values) {
        prefs(context).edit().putStringSet(key, values).apply();
    }

    /**
     * Number of the current day in the device's time zone, used to reset daily counters
     * and to allow a rule once per day.
     */
    public static long currentDay() {
        long now = System.currentTimeMillis();
        long offset = java.util.TimeZone.getDefault().getOffset(now);
        return TimeUnit.MILLISECONDS.toDays(now + offset);
    }

    /**
     * MD5 of the text as lower-case hex, used to notice when a cached config changed.
     */
    public static String hashOf(String value) {
        if (value == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(value.hashCode());
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    /**
     * Upper-case country of the SIM, else of the network, else of the locale.
     */
    public static String getCountry(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? null : country.toUpperCase(Locale.ENGLISH);
    }
}
