package com.teltator.explorer.clean.files.manager.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class ScreenStateUtils {
  public static boolean isKeyguardLocked(Context context){
    final KeyguardManager myKM = (KeyguardManager) context.getSystemService(ResourceStrings.decode(
            ""));
    return myKM.inKeyguardRestrictedInputMode();
  }

  public static boolean isScreenOn2(Context context){
    final PowerManager powerManager = (PowerManager) context.getSystemService(ResourceStrings.decode(
            ""));
    return powerManager.isScreenOn();
  }
}
