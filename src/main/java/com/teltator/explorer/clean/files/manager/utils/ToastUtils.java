/*
 * Shows short toasts through one shared Toast, so a new message replaces the shown text instead of
 * queueing.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
  private static Toast toast;

  public static void showToast(Context context, String text) {
    // The context passed on the first call is kept by the shared toast; later contexts are
    // ignored.
    if (null == toast) {
      toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    } else {
      toast.setText(text);
      toast.setDuration(Toast.LENGTH_SHORT);
    }
    toast.show();
  }
}
