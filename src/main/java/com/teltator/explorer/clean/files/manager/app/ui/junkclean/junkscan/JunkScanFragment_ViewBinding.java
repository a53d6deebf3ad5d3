/*
 * Sets the four BindView fields of JunkScanFragment from an inflated layout and clears them again
 * on unbind. The constructor looks up each view by id and type through ButterKnife's Utils, which
 * throws if the id is missing or the view has another type. unbind sets the fields to null so the
 * fragment keeps no references to views after its view is gone.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class JunkScanFragment_ViewBinding implements Unbinder {
  private JunkScanFragment target;

  @UiThread
  public JunkScanFragment_ViewBinding(JunkScanFragment target, View source) {
    this.target = target;

    target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.junk_size, StringDecoder.decode(""), TextView.class);
    target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.junk_size_unit, StringDecoder.decode(""), TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, StringDecoder.decode(""), RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, StringDecoder.decode(""), ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanFragment target = this.target;
    // A second unbind finds target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mJunkSizeTextView = null;
    target.mJunkSizeUnitTextView = null;
    target.mRecyclerView = null;
    target.mProgress = null;
  }
}
