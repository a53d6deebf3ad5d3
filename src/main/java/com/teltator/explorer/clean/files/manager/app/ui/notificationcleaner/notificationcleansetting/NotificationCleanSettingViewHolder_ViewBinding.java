/*
 * Fills the holder's icon, label and checkbox fields by looking up required child views by id, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is missing or has the wrong
 * type. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationcleansetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class NotificationCleanSettingViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while the binding is live; set to null by unbind.
   */
  private NotificationCleanSettingViewHolder target;

  @UiThread
  public NotificationCleanSettingViewHolder_ViewBinding(NotificationCleanSettingViewHolder target,
      View source) {
    this.target = target;

    target.mAppIcon = Utils.findRequiredViewAsType(source, 2131361990, StringDecoder.decode(""), ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, 2131361999, StringDecoder.decode(""), TextView.class);
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, 2131363436, StringDecoder.decode(""), CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanSettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mAppIcon = null;
    target.mAppName = null;
    target.mSwitchCompat = null;
  }
}
