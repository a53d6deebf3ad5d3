/*
 * ButterKnife binding for SecurityAdViewHolder. The constructor finds the ad container in the row
 * view and assigns it to the holder's field, and unbind clears that field again.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class SecurityAdViewHolder_ViewBinding implements Unbinder {
  private SecurityAdViewHolder target;

  @UiThread
  public SecurityAdViewHolder_ViewBinding(SecurityAdViewHolder target, View source) {
    this.target = target;

    target.mAdContainer = Utils.findRequiredViewAsType(source, 2131362702, StringDecoder.decode(""), LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityAdViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mAdContainer = null;
  }
}
