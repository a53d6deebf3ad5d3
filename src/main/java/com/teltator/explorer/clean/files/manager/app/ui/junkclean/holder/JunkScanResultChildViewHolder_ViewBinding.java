/*
 * Fills a JunkScanResultChildViewHolder's icon, name, size and checkbox fields from its item view,
 * and clears them on unbind. Each lookup is required and typed, so a row layout that lacks one of
 * the four ids, or holds a view of another class, throws during construction. The binding keeps
 * the holder as its target until unbind, which throws IllegalStateException if called a second
 * time.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class JunkScanResultChildViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultChildViewHolder target;

  @UiThread
  public JunkScanResultChildViewHolder_ViewBinding(JunkScanResultChildViewHolder target,
      View source) {
    this.target = target;

    target.mJunkIcon = Utils.findRequiredViewAsType(source, 2131362671, ResourceStrings.get(""), ImageView.class);
    target.mJunkName = Utils.findRequiredViewAsType(source, 2131362672, ResourceStrings.get(""), TextView.class);
    target.mJunkSize = Utils.findRequiredViewAsType(source, 2131362675, ResourceStrings.get(""), TextView.class);
    // The group holder binds its checkbox under this same id, so both row layouts share one
    // checkbox id.
    target.mCheckBox = Utils.findRequiredViewAsType(source, 2131362150, ResourceStrings.get(""), AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    this.target = null;

    target.mJunkIcon = null;
    target.mJunkName = null;
    target.mJunkSize = null;
    target.mCheckBox = null;
  }
}
