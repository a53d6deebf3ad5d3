/*
 * Fills a JunkScanResultGroupViewHolder's arrow, type name, item count, total size and checkbox
 * fields from its header view, and nulls them on unbind. Lookups are required and typed, so a
 * missing id or a view of the wrong class throws while the binding is built. unbind must follow
 * the constructor exactly once, because a second call finds no target and throws
 * IllegalStateException.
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

public class JunkScanResultGroupViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultGroupViewHolder target;

  @UiThread
  public JunkScanResultGroupViewHolder_ViewBinding(JunkScanResultGroupViewHolder target,
      View source) {
    this.target = target;

    target.mArrow = Utils.findRequiredViewAsType(source, 2131362032, ResourceStrings.get(""), ImageView.class);
    target.mJunkTypeName = Utils.findRequiredViewAsType(source, 2131362677, ResourceStrings.get(""), TextView.class);
    target.mJunkItemCount = Utils.findRequiredViewAsType(source, 2131362669, ResourceStrings.get(""), TextView.class);
    target.mTotalSize = Utils.findRequiredViewAsType(source, 2131363506, ResourceStrings.get(""), TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, 2131362150, ResourceStrings.get(""), AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    this.target = null;

    // Nulling the fields lets the views be collected even while the holder object itself is still
    // referenced.
    target.mArrow = null;
    target.mJunkTypeName = null;
    target.mJunkItemCount = null;
    target.mTotalSize = null;
    target.mCheckBox = null;
  }
}
