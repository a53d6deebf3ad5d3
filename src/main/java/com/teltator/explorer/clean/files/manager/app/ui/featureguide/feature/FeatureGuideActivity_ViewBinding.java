/*
 * Binds the views of a FeatureGuideActivity's layout into the activity's fields and wires one
 * click handler, then undoes both on unbind. The one-argument constructor starts from the window's
 * decor view and hands it to the second constructor. That constructor looks up each required view
 * by id, casts it and stores it on the target. The clickable view is kept here so unbind can
 * detach its listener. unbind clears the target it checks, so a second call throws.
 */
package com.teltator.explorer.clean.files.manager.app.ui.featureguide.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class FeatureGuideActivity_ViewBinding implements Unbinder {
  private FeatureGuideActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor, since the activity
   * has no field for this view.
   */
  private View cleanView;

  @UiThread
  public FeatureGuideActivity_ViewBinding(FeatureGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeatureGuideActivity_ViewBinding(final FeatureGuideActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is of another class, so a
    // layout missing any of these views fails here rather than later with a null field.
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.duLogoView, ResourceStrings.get(""), LinearLayout.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.anim_progress, ResourceStrings.get(""), RelativeLayout.class);
    target.mIcYes = Utils.findRequiredViewAsType(source, R.id.ic_yes, ResourceStrings.get(""), LottieAnimationView.class);
    target.mScanResult = Utils.findRequiredViewAsType(source, R.id.ic_cleannow2, ResourceStrings.get(""), TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, ResourceStrings.get(""), Toolbar.class);
    target.linContent = Utils.findRequiredViewAsType(source, R.id.lin_content, ResourceStrings.get(""), LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, ResourceStrings.get(""), RelativeLayout.class);
    target.ic_content = Utils.findRequiredViewAsType(source, R.id.ic_content, ResourceStrings.get(""), ImageView.class);
    target.ic_logo = Utils.findRequiredViewAsType(source, R.id.ic_logo, ResourceStrings.get(""), ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, ResourceStrings.get(""), TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, ResourceStrings.get(""), TextView.class);
    View view = Utils.findRequiredView(source, R.id.rl_btn_clean, ResourceStrings.get(""));
    cleanView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread posts a re-enable, so
    // a burst of taps reaches onCleanClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCleanClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureGuideActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException(ResourceStrings.get(""));
    this.target = null;

    target.mRootContainer = null;
    target.mInfoContainer = null;
    target.mIcYes = null;
    target.mScanResult = null;
    target.mToolbar = null;
    target.linContent = null;
    target.rlContent = null;
    target.ic_content = null;
    target.ic_logo = null;
    target.tvTitle = null;
    target.tvSubTitle = null;

    // Detaching the listener drops the anonymous class's hold on the activity, so the view no
    // longer keeps the activity reachable.
    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
