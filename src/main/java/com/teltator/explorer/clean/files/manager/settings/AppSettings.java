/*
 * Wraps one private SharedPreferences file in a process-wide singleton that holds feature flags,
 * wall-clock times of the last boost, cool, junk clean and battery-saver runs, byte counters, a
 * launch count and a stored token. init must run once with a Context before any other call,
 * because every preference accessor goes through the sharedPreferences field. Writes use apply, so
 * they take effect in memory at once and reach disk later. Two fields live only in memory and mark
 * whether a junk-clean or boost time was recorded during this process.
 */
package com.teltator.explorer.clean.files.manager.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.MainThread;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class AppSettings {

    /**
     * Public, so code outside this class can open the same preference file by name.
     */
    public static final String PREFS_NAME = StringDecoder.specialdeco("");

    /**
     * Notification-bar flag; isNotificationBarEnabled reads it with a default of true.
     */
    private static final String KEY_FLAG_B = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_C = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_D = StringDecoder.specialdeco("");

    /**
     * Written by recordJunkCleanTime and read by getLastJunkCleanTime.
     */
    private static final String KEY_LAST_UPDATE_TIME = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_F = StringDecoder.specialdeco("");

    private static final String KEY_FLAG_G = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_H = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_I = StringDecoder.specialdeco("");

    /**
     * Read by isFlagJ with a default of true, so the feature counts as on until
     * setNotifyEnabled(false) is stored.
     */
    private static final String KEY_FLAG_J = StringDecoder.specialdeco("");

    /**
     * getSavedKey reads this key and falls back to a StringDecoder value instead of null.
     */
    private static final String KEY_STRING_K = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_L = StringDecoder.specialdeco("");

    /**
     * setDefaultPath writes this key, and nothing in this class reads it back by name.
     */
    private static final String KEY_STRING_M = StringDecoder.specialdeco("");

    /**
     * Boost timestamp, written by recordBoostTime.
     */
    private static final String KEY_TIME_N = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_O = StringDecoder.specialdeco("");

    /**
     * getLongP reads this key with a fallback of 0, and no typed setter here writes it.
     */
    private static final String KEY_LONG_P = StringDecoder.specialdeco("");

    /**
     * Running total of freed bytes, read and written through the TotalFreedBytes pair.
     */
    private static final String KEY_LONG_Q = StringDecoder.specialdeco("");

    /**
     * Freed-bytes value of the last boost, with 0 when unset.
     */
    private static final String KEY_LONG_R = StringDecoder.specialdeco("");

    private static final String KEY_TIME_S = StringDecoder.specialdeco("");

    private static final String KEY_FLAG_T = StringDecoder.specialdeco("");

    /**
     * The user token, which getUserToken returns as null when nothing is stored.
     */
    private static final String KEY_STRING_U = StringDecoder.specialdeco("");

    private static final String KEY_TIME_V = StringDecoder.specialdeco("");

    private static final String KEY_FLAG_W = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_X = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_Y = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_Z = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_A = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_B_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_C_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_D_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_FLAG_E = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_F_UPPER = StringDecoder.specialdeco("");

    /**
     * getFlagG reads this key, not KEY_FLAG_G, with a default of true.
     */
    private static final String KEY_FLAG_G_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_H_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_I_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_J_UPPER = StringDecoder.specialdeco("");

    /**
     * getVersion reads this key as a String.
     */
    private static final String KEY_VERSION_K = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_L_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_M_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_N_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_O_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_P_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_Q_UPPER = StringDecoder.specialdeco("");

    /**
     * isShowGuide defaults to true, so the guide counts as pending until false is stored.
     */
    private static final String KEY_SHOW_GUIDE = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_S_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_T_UPPER = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_U_UPPER = StringDecoder.specialdeco("");

    /**
     * These public keys are for callers that go through the generic typed getters and setters.
     */
    public static final String KEY_SLOT_V = StringDecoder.specialdeco("");

    public static final String KEY_SLOT_W = StringDecoder.specialdeco("");

    public static final String KEY_SLOT_X = StringDecoder.specialdeco("");

    /**
     * Holds the first-run time; 0 or a missing value means none has been recorded.
     */
    private static final String KEY_FIRST_RUN_TIME = StringDecoder.specialdeco("");

    private static final String KEY_RESERVED_Z_UPPER = StringDecoder.specialdeco("");

    public static final String KEY_SLOT_A0 = StringDecoder.specialdeco("");

    /**
     * The JVM loads this holder only on the first getInstance call, so the single instance is
     * created lazily and exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        public static AppSettings INSTANCE = new AppSettings();
    }

    public static AppSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isShowGuide() {
        return sharedPreferences.getBoolean(KEY_SHOW_GUIDE, true);
    }

    /**
     * The generic setters accept any key. Reading a key with a getter of a different type than the
     * one it was stored with makes SharedPreferences throw ClassCastException.
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Set long value.
     */
    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void setDefaultPath(String path) {
        sharedPreferences.edit().putString(KEY_STRING_M, path).apply();
    }

    /**
     * Reads the current count and stores it plus one: with no stored count, 0 becomes 1, and the
     * next call turns 1 into 2.
     */
    public void incrementLaunchCount() {
        sharedPreferences.edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        return sharedPreferences.getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * This key is declared after the methods that use it, which is allowed because it is used only
     * inside method bodies, after the class has been initialized.
     */
    private static final String KEY_LAUNCH_COUNT = StringDecoder.specialdeco("");

    /**
     * Null until init runs, so any preference accessor called before that throws
     * NullPointerException.
     */
    private SharedPreferences sharedPreferences;

    public void setNotifyEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_FLAG_J, enabled).apply();
    }

    public void setUserToken(String token) {
        sharedPreferences.edit().putString(KEY_STRING_U, token).apply();
    }

    public String getUserToken() {
        return sharedPreferences.getString(KEY_STRING_U, null);
    }

    /**
     * A return of 0 tells markFirstRun that no first-run time exists yet.
     */
    public long getFirstRunTime() {
        return sharedPreferences.getLong(KEY_FIRST_RUN_TIME, 0L);
    }

    public void setNotificationAppsSaved(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_FLAG_W, enabled).apply();
    }

    public void setLastBoostFreedBytes(long time) {
        sharedPreferences.edit().putLong(KEY_LONG_R, time).apply();
    }

    public int getIntOrDefault(String key, int val) {
        return sharedPreferences.getInt(key, val);
    }

    public void setNotificationCleanerEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_FLAG_T, enabled).apply();
    }

    public void setFlagE(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_FLAG_E, enabled).apply();
    }

    public void setNotificationBarEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_FLAG_B, enabled).apply();
    }

    public long getLastBoostFreedBytes() {
        return sharedPreferences.getLong(KEY_LONG_R, 0L);
    }

    public void setTotalFreedBytes(long value) {
        sharedPreferences.edit().putLong(KEY_LONG_Q, value).apply();
    }

    /**
     * Writes the current time only while none is stored, so the first call sets it and later calls
     * leave it unchanged.
     */
    public void markFirstRun() {
        long firstRunTime = getFirstRunTime();
        if (firstRunTime == 0) {
            sharedPreferences.edit().putLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Set by recordJunkCleanTime and reported by hasRecordedTime; it is not persisted, so it
     * starts false again in each new process.
     */
    private boolean recordedTimeFlag = false;

    /**
     * Set by recordBoostTime and, like the field above, kept only in memory.
     */
    private boolean recordedLaunchFlag = false;

    /**
     * Each record method stores System.currentTimeMillis, and the matching getter returns 0 when
     * the action was never recorded.
     */
    public void recordBoostTime() {
        sharedPreferences.edit().putLong(KEY_TIME_N, System.currentTimeMillis()).apply();
        recordedLaunchFlag = true;
    }

    public void recordCoolTime() {
        sharedPreferences.edit().putLong(KEY_TIME_V, System.currentTimeMillis()).apply();
    }

    public void recordJunkCleanTime() {
        sharedPreferences.edit().putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis()).apply();
        recordedTimeFlag = true;
    }

    public void recordBatterySaverTime() {
        sharedPreferences.edit().putLong(KEY_TIME_S, System.currentTimeMillis()).apply();
    }

    public long getLastBoostTime() {
        return sharedPreferences.getLong(KEY_TIME_N, 0L);
    }

    public long getLastCoolTime() {
        return sharedPreferences.getLong(KEY_TIME_V, 0L);
    }

    public long getLastJunkCleanTime() {
        return sharedPreferences.getLong(KEY_LAST_UPDATE_TIME, 0L);
    }

    public long getLastBatterySaverTime() {
        return sharedPreferences.getLong(KEY_TIME_S, 0L);
    }

    public long getLongP() {
        return sharedPreferences.getLong(KEY_LONG_P, 0L);
    }

    /**
     * getFlag falls back to false, and getFlagOrDefault lets the caller choose the fallback.
     */
    public boolean getFlag(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean getFlagOrDefault(String key, boolean val) {
        return sharedPreferences.getBoolean(key, val);
    }

    /**
     * Returns the string "1" when no version is stored, so callers must parse it themselves if
     * they need a number.
     */
    public String getVersion() {
        return sharedPreferences.getString(KEY_VERSION_K, String.valueOf(1));
    }

    /**
     * A missing key gives an empty string here, while getStringOrDefault lets the caller pass null
     * or any other fallback.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public String getSavedKey() {
        return sharedPreferences.getString(KEY_STRING_K, StringDecoder.specialdeco(""));
    }

    public long getTotalFreedBytes() {
        return sharedPreferences.getLong(KEY_LONG_Q, 0L);
    }

    /**
     * Call this once, early on the main thread, before anything reads or writes a setting.
     * Context.getSharedPreferences returns the same cached object for the same name, so a second
     * call just stores that object again.
     */
    @MainThread
    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getFlagG() {
        return sharedPreferences.getBoolean(KEY_FLAG_G_UPPER, true);
    }

    public boolean isFlagJ() {
        return sharedPreferences.getBoolean(KEY_FLAG_J, true);
    }

    public boolean isNotificationAppsSaved() {
        return sharedPreferences.getBoolean(KEY_FLAG_W, false);
    }

    public boolean hasRecordedTime() {
        return recordedTimeFlag;
    }

    /**
     * Below API level 18 (JELLY_BEAN_MR2) this returns false whatever is stored; from 18 on it
     * returns the stored flag, or false when unset.
     */
    public boolean isNotificationCleanerEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sharedPreferences.getBoolean(KEY_FLAG_T, false);
        }
        return false;
    }

    public boolean isNotificationBarEnabled() {
        return sharedPreferences.getBoolean(KEY_FLAG_B, true);
    }

    public boolean isFlagE() {
        return sharedPreferences.getBoolean(KEY_FLAG_E, false);
    }

    /**
     * Private, so the holder's single instance is the only one created.
     */
    private AppSettings() {
    }

}
