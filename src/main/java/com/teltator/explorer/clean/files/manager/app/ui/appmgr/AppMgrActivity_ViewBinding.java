/*
 * Binds AppMgrActivity's toolbar, progress bar, uninstall button and ad container by id, filling
 * the same fields the activity marks with @BindView. Every lookup is a required one, so a missing
 * view fails while the binding is constructed. unbind clears those fields and the stored target.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class AppMgrActivity_ViewBinding implements Unbinder {
    private AppMgrActivity target;

    @UiThread
    public AppMgrActivity_ViewBinding(AppMgrActivity target) {
        // Without an explicit root view, the lookups search the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppMgrActivity_ViewBinding(AppMgrActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, StringDecoder.decode(""), Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131363107, StringDecoder.decode(""), ProgressBar.class);
        target.unInstallBtn = Utils.findRequiredView(source, 2131363941, StringDecoder.decode(""));
        target.mAdContainer = Utils.findRequiredViewAsType(source, 2131363003, StringDecoder.decode(""), RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppMgrActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mToolbar = null;
        target.progressBar = null;
        target.unInstallBtn = null;
        target.mAdContainer = null;
    }
}
