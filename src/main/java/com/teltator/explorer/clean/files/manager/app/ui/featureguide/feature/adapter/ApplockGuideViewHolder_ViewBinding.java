/*
 * Implements ButterKnife's Unbinder for ApplockGuideViewHolder, but neither method returns
 * normally. The constructor looks up the icon view, discards it and throws, and unbind throws
 * whether or not a target is set.
 */
package com.teltator.explorer.clean.files.manager.app.ui.featureguide.feature.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class ApplockGuideViewHolder_ViewBinding implements Unbinder {
  private ApplockGuideViewHolder target;

  @UiThread
  public ApplockGuideViewHolder_ViewBinding(ApplockGuideViewHolder target, View source) {
    // The lookup still runs, so a layout without the icon view fails here with
    // IllegalStateException before the throw below.
    Utils.findRequiredViewAsType(source, R.id.icon, ResourceStrings.get(""), ImageView.class);
    // The holder has no field to receive the bound view
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplockGuideViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    throw null;
  }
}
