/*
 * ButterKnife binding for SecurityRiskDetailActivity. The constructors find the root container,
 * header text, toolbar and recycler view under the given root and assign them to the activity's
 * fields. unbind sets those four fields back to null.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class SecurityRiskDetailActivity_ViewBinding implements Unbinder {
  private SecurityRiskDetailActivity target;

  @UiThread
  public SecurityRiskDetailActivity_ViewBinding(SecurityRiskDetailActivity target) {
    // Binding with only the activity uses its window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityRiskDetailActivity_ViewBinding(SecurityRiskDetailActivity target, View source) {
    this.target = target;

    target.mRootContainer = Utils.findRequiredViewAsType(source, 2131363170, StringDecoder.decode(""), LinearLayout.class);
    target.mScanResult = Utils.findRequiredViewAsType(source, 2131363283, StringDecoder.decode(""), TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(""), Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, androidx.legacy.preference.R.id.recycler_view, StringDecoder.decode(""), RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityRiskDetailActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mRootContainer = null;
    target.mScanResult = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
