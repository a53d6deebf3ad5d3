/*
 * Static helpers that open the default SharedPreferences on every call. Ints are not stored as
 * ints but as strings prefixed with a stamp containing the current formatted date, and they are
 * read back only when the stamp matches today's date. For example, putIntPref(5) followed by
 * getIntPref on the same date yields 5, while on another date it yields the default. Boolean, long
 * and string writes use commit() and return whether the write succeeded.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefsUtils {

  public static boolean getBooleanPref(Context context, String key, boolean def) {
    final SharedPreferences sharedPref = getPrefs(context);
    return sharedPref.getBoolean(key, def);
  }

  public static int getIntPref(Context context, String key, int def) {
    // The default goes in as text so a missing or stale entry still parses back to def.
    final String textValue = getDatedString(context, key, "" + def);
    return parseIntOrDefault(textValue, def);
  }

  public static long getLongPref(Context context, String key, long defVal) {
    final SharedPreferences sharedPref = getPrefs(context);
    return sharedPref.getLong(key, defVal);
  }

  private static SharedPreferences getPrefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static String getStringPref(Context context, String key, String def) {
    final SharedPreferences sharedPref = getPrefs(context);
    return sharedPref.getString(key, def);
  }

  public static String getDatedString(Context context, String key, String def) {
    final SharedPreferences sharedPref = getPrefs(context);
    final String value = sharedPref.getString(key, def);
    // The stamp must be built exactly as in putDatedString, or no stored value will ever match.
    final String dateStamp = ResourceStrings.decode(
            "") + currentDate() + ResourceStrings.decode(
            "");
    // The prefix is stripped so only the stored value remains. A null value or a stamp from
    // another date returns def.
    return value != null && value.startsWith(dateStamp) ? value.replaceFirst(dateStamp, "") : def;
  }

  private static String currentDate() {
    // A fresh formatter per call, using the default locale and time zone, so the stamp follows the
    // device's current date.
    final SimpleDateFormat sdf = new SimpleDateFormat(ResourceStrings.decode(
            ""));
    final Date date = new Date();
    return sdf.format(date);
  }

  private static int parseIntOrDefault(String value, int def) {
    int result;
    try {
      // Non-numeric text such as "abc" is logged and replaced by def rather than thrown.
      result = Integer.parseInt(value);
    } catch (final NumberFormatException e) {
      e.printStackTrace();
      result = def;
    }
    return result;
  }

  public static boolean putBooleanPref(Context context, String key, boolean value) {
    final SharedPreferences sharedPref = getPrefs(context);
    final SharedPreferences.Editor prefEditor = sharedPref.edit();
    prefEditor.putBoolean(key, value);
    // commit writes synchronously and returns false if the write failed.
    return prefEditor.commit();
  }

  public static void putIntPref(Context context, String key, int value) {
    putDatedString(context, key, "" + value);
  }

  public static boolean putLongPref(Context context, String key, long value) {
    final SharedPreferences sharedPref = getPrefs(context);
    final SharedPreferences.Editor prefEditor = sharedPref.edit();
    prefEditor.putLong(key, value);
    return prefEditor.commit();
  }

  public static boolean putStringPref(Context context, String key, String value) {
    final SharedPreferences sharedPref = getPrefs(context);
    final SharedPreferences.Editor prefEditor = sharedPref.edit();
    prefEditor.putString(key, value);
    return prefEditor.commit();
  }

  public static boolean putDatedString(Context context, String key, String value) {
    final SharedPreferences sharedPref = getPrefs(context);
    final SharedPreferences.Editor prefEditor = sharedPref.edit();
    // Stored layout is stamp prefix, current date, stamp suffix, then the value text.
    prefEditor.putString(key, ResourceStrings.decode(
            "") + currentDate() + ResourceStrings.decode(
            "") + value);
    return prefEditor.commit();
  }
}
