/*
 * Assigns JunkScanViewHolder's icon, title, check image and progress bar from the item view, and
 * clears them on unbind. Each lookup throws if its id is missing or the view has another class, so
 * the row layout must contain all four. The target reference is dropped before the fields are
 * cleared, so any later unbind throws IllegalStateException.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class JunkScanViewHolder_ViewBinding implements Unbinder {
  private JunkScanViewHolder target;

  @UiThread
  public JunkScanViewHolder_ViewBinding(JunkScanViewHolder target, View source) {
    // ButterKnife.bind in the holder's constructor builds this binding, so these fields are
    // already set when that constructor applies its color filter.
    this.target = target;

    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.icon, ResourceStrings.get(""), ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, ResourceStrings.get(""), TextView.class);
    target.mYesImage = Utils.findRequiredViewAsType(source, R.id.imageView3, ResourceStrings.get(""), ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, ResourceStrings.get(""), ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    this.target = null;

    target.mAppIcon = null;
    target.mTitle = null;
    target.mYesImage = null;
    target.mProgressBar = null;
  }
}
