/*
 * Fills DoneResultActivity's six view fields by ID from a source view and clears them again in
 * unbind. The one-argument constructor searches the window's decor view.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class DoneResultActivity_ViewBinding implements Unbinder {
  private DoneResultActivity target;

  @UiThread
  public DoneResultActivity_ViewBinding(DoneResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoneResultActivity_ViewBinding(DoneResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an ID is missing or the view has
    // another type, so a layout that drops one of these views fails at bind time rather than
    // later.
    target.mRootContainer = Utils.findRequiredViewAsType(source, 2131363170, StringDecoder.decode(""), ViewGroup.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, 2131362079, StringDecoder.decode(""), RelativeLayout.class);
    target.mIcYes = Utils.findRequiredViewAsType(source, 2131362536, StringDecoder.decode(""), LottieAnimationView.class);
    target.mScanResult = Utils.findRequiredViewAsType(source, 2131363282, StringDecoder.decode(""), TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(""), Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, androidx.legacy.preference.R.id.recycler_view, StringDecoder.decode(""), RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneResultActivity target = this.target;
    // A second unbind throws instead of passing silently. The fields are nulled so the activity no
    // longer holds the views after unbinding.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mRootContainer = null;
    target.mInfoContainer = null;
    target.mIcYes = null;
    target.mScanResult = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
