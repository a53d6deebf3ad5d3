/*
 * Lazily created singleton wrapping the default SharedPreferences. init(Context) must run before
 * any getter or setter, because prefs stays null until then. Writes use apply(), which updates
 * memory at once and persists in the background without reporting success.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
  private Context context;
  private SharedPreferences prefs;
  /**
   * Volatile so that the double-checked creation in getInstance publishes a fully constructed
   * object to other threads.
   */
  private volatile static PrefsHelper instance;

  private PrefsHelper() {
  }

  public static PrefsHelper getInstance() {
    // Checked once without the lock for speed and again inside it so two racing threads still
    // create only one instance.
    if (instance == null) {
      synchronized (PrefsHelper.class) {
        if (instance == null) {
          instance = new PrefsHelper();
        }
      }
    }
    return instance;
  }

  public boolean getBoolean(String key, boolean def) {
    return prefs.getBoolean(key, def);
  }

  public int getInt(String key, int def) {
    return prefs.getInt(key, def);
  }

  public long getLongOrZero(String key) {
    return prefs.getLong(key, 0L);
  }
  public long getLong(String key, long def) {
    return prefs.getLong(key, def);
  }

  public void init(Context context) {
    // Only the first context passed is kept and prefs is created once, so later init calls have no
    // effect.
    if (this.context == null) {
      this.context = context;
    }
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
  }

  public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public void putLong(String key, long value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.apply();
  }
}
