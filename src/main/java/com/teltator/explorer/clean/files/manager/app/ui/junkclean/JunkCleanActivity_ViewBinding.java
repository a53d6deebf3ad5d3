/*
 * Binds JunkCleanActivity's toolbar and wrapper layout into its fields and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. The two-argument form
 * accepts any root that holds both ids. unbind nulls the stored target first, so calling it twice
 * throws IllegalStateException.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class JunkCleanActivity_ViewBinding implements Unbinder {
  private JunkCleanActivity target;

  @UiThread
  public JunkCleanActivity_ViewBinding(JunkCleanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, ResourceStrings.get(""), Toolbar.class);
    target.rlWrapper = Utils.findRequiredViewAsType(source, R.id.rl_wrapper, ResourceStrings.get(""), RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkCleanActivity target = this.target;
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    this.target = null;

    target.mToolbar = null;
    target.rlWrapper = null;
  }
}
