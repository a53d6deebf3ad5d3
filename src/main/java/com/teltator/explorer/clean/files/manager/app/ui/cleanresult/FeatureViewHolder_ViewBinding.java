/*
 * Sets and clears FeatureViewHolder's six view fields by ID from the row view. Each lookup is
 * required, so a row layout missing any of them fails when the holder is constructed.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class FeatureViewHolder_ViewBinding implements Unbinder {
  private FeatureViewHolder target;

  @UiThread
  public FeatureViewHolder_ViewBinding(FeatureViewHolder target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, 2131363172, StringDecoder.decode(""), ViewGroup.class);
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.icon, StringDecoder.decode(""), ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131363897, StringDecoder.decode(""), TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, 2131363876, StringDecoder.decode(""), TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, 2131363872, StringDecoder.decode(""), TextView.class);
    // The corner marker field is a plain View, so this uses findRequiredView, which only checks
    // that the ID exists and performs no cast.
    target.recCornerMarkerView = Utils.findRequiredView(source, 2131363133, StringDecoder.decode(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureViewHolder target = this.target;
    // Unbinding twice throws. The fields are then nulled so the holder stops referencing the row's
    // views.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.rootView = null;
    target.mAppIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvAction = null;
    target.recCornerMarkerView = null;
  }
}
