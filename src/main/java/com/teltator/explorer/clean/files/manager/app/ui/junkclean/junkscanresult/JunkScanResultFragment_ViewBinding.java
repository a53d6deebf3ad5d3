/*
 * Connects the fragment's @BindView fields and the clean button's click to the inflated layout.
 * The constructor looks up each required view by id, casts it and assigns it to the fragment, and
 * unbind clears those fields again. ButterKnife.bind in initViews creates it, and the fragment
 * keeps the returned Unbinder.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class JunkScanResultFragment_ViewBinding implements Unbinder {
  private JunkScanResultFragment target;

  private View cleanButtonView;

  @UiThread
  public JunkScanResultFragment_ViewBinding(final JunkScanResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout that lacks any of these views fails here instead of later.
    target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.junk_size, StringDecoder.decode(""), TextView.class);
    target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.junk_size_unit, StringDecoder.decode(""), TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, StringDecoder.decode(""), RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clean_btn, StringDecoder.decode(""));
    target.mJunkCleanBtn = Utils.castView(view, R.id.clean_btn, StringDecoder.decode(""), TextView.class);
    cleanButtonView = view;
    // The debouncing listener ignores a second click that comes before the first has been
    // released, so a fast double tap calls onCleanClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCleanClick(clicked);
      }
    });
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header, StringDecoder.decode(""), RelativeLayout.class);
    target.mCleanAnim = Utils.findRequiredViewAsType(source, R.id.junk_scan_anim, StringDecoder.decode(""), LottieAnimationView.class);
    target.mCleanAnimBgView = Utils.findRequiredView(source, R.id.junk_scan_bg, StringDecoder.decode(""));
    target.bottomAdContainer = Utils.findRequiredViewAsType(source, R.id.top_ad_container, StringDecoder.decode(""), ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultFragment target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mJunkSizeTextView = null;
    target.mJunkSizeUnitTextView = null;
    target.mRecyclerView = null;
    target.mJunkCleanBtn = null;
    target.mHeaderContainer = null;
    target.mCleanAnim = null;
    target.mCleanAnimBgView = null;
    target.bottomAdContainer = null;

    // Removing the listener drops the button's reference to target.
    cleanButtonView.setOnClickListener(null);
    cleanButtonView = null;
  }
}
