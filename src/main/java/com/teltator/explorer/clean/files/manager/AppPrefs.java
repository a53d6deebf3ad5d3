/*
 * Stores and reads two string preferences through PrefsUtils and checks whether either stored
 * value equals the KEY_PRIMARY constant. Every preference key is produced at run time by
 * StringDecoder.decode rather than written as a literal. hasMatchingValue builds on the two load
 * methods, so it can only see what the save methods wrote if each pair resolves to the same
 * decoded key.
 */
package com.teltator.explorer.clean.files.manager;

import android.content.Context;
import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.utils.PrefsUtils;

public class AppPrefs {

    /**
     * Decoded once, when the class loads. hasMatchingValue compares both stored preferences
     * against this value.
     */
    public static final String KEY_PRIMARY = StringDecoder.decode("");

    public static final String KEY_SECONDARY = StringDecoder.decode("");

    public static final String KEY_TERTIARY = StringDecoder.decode("");

    /**
     * Passes "" as the default value to PrefsUtils.getStringPref for the decoded key.
     */
    public static String loadPrimaryValue(Context context) {
        return PrefsUtils.getStringPref(context, StringDecoder.decode(""), "");
    }

    public static String loadSecondaryValue(Context context) {
        return PrefsUtils.getStringPref(context, StringDecoder.decode(""), "");
    }

    /**
     * Returns true when either loaded value equals KEY_PRIMARY. TextUtils.equals treats two nulls
     * as equal and a null against a non-null string as unequal, so a null stored value never
     * matches a non-null key.
     */
    public static boolean hasMatchingValue(Context context) {
        String primaryValue = loadPrimaryValue(context);
        String secondaryValue = loadSecondaryValue(context);
        String key = KEY_PRIMARY;
        return TextUtils.equals(primaryValue, key) || TextUtils.equals(secondaryValue, key);
    }

    /**
     * Hands value to PrefsUtils.putStringPref unchanged. loadPrimaryValue reads it back only if
     * both calls decode to the same key.
     */
    public static void savePrimaryValue(Context context, String value) {
        PrefsUtils.putStringPref(context, StringDecoder.decode(""), value);
    }

    public static void saveSecondaryValue(Context context, String value) {
        PrefsUtils.putStringPref(context, StringDecoder.decode(""), value);
    }
}
