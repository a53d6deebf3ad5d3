/*
 * Reports whether the keyguard restricts input and whether the screen is on, each by fetching its
 * system service under a decoded name.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class ScreenStateUtils {
  public static boolean isKeyguardLocked(Context context){
    final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(ResourceStrings.decode(
            ""));
    // True while the keyguard is shown or input is otherwise restricted.
    return keyguardManager.inKeyguardRestrictedInputMode();
  }

  public static boolean isScreenOn(Context context){
    final PowerManager powerManager = (PowerManager) context.getSystemService(ResourceStrings.decode(
            ""));
    return powerManager.isScreenOn();
  }
}
