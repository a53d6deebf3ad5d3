/*
 * Marker view type that lets the status bar tinting find its own background view.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {
  public StatusBarView(Context context) {
    super(context);
  }
}
