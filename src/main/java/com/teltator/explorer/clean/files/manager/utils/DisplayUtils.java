/*
 * Converts density-independent pixels to whole pixels and rolls a random percentage check.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;

import java.util.Random;

public class DisplayUtils {
  public static int dpToPx(Context context, float dp) {
    // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75 gives
    // 27.5 + 0.5 = 28; without usable resources it assumes density 3.
    return (int) (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null
            ? dp * context.getResources().getDisplayMetrics().density + 0.5f
            : dp * 3.0f);
  }

  public static boolean chancePercent(int percentChance) {
    // Any value outside 1..100 yields false without drawing a random number.
    return percentChance > 0 && percentChance <= 100 && new Random().nextInt(100) <= percentChance;
  }
}
