/*
 * Binds AppMgrDetailActivity's toolbar and floating action button with required lookups, so
 * construction fails if either view is absent. unbind nulls both fields and the target, so a
 * second call throws.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class AppMgrDetailActivity_ViewBinding implements Unbinder {
  private AppMgrDetailActivity target;

  @UiThread
  public AppMgrDetailActivity_ViewBinding(AppMgrDetailActivity target) {
    // Without an explicit root view, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppMgrDetailActivity_ViewBinding(AppMgrDetailActivity target, View source) {
    this.target = target;

    target.mToolbar =
        Utils.findRequiredViewAsType(source, 2131362262, StringDecoder.decode(""), Toolbar.class);
    target.fab =
        Utils.findRequiredViewAsType(source, 2131362396, StringDecoder.decode(""), FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppMgrDetailActivity target = this.target;
    // Throws if this binding was already unbound.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mToolbar = null;
    target.fab = null;
  }
}
