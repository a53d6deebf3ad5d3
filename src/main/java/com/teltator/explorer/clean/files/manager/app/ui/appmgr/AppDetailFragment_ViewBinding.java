/*
 * Fills and clears the @BindView fields of AppDetailFragment. The constructor finds each view by
 * id in the inflated layout and casts it, and unbind sets those fields back to null.
 * ButterKnife.bind returns this class as the Unbinder for the fragment.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class AppDetailFragment_ViewBinding implements Unbinder {
    private AppDetailFragment target;

    @UiThread
    public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type. A layout
        // that drops one of these ids therefore fails at bind time.
        target.iconImage = Utils.findRequiredViewAsType(source, R.id.appIcon, StringDecoder.decode(""), ImageView.class);
        target.appNameView = Utils.findRequiredViewAsType(source, R.id.appName, StringDecoder.decode(""), TextView.class);
        target.versionView = Utils.findRequiredViewAsType(source, R.id.versionValue, StringDecoder.decode(""), TextView.class);
        target.sizeView = Utils.findRequiredViewAsType(source, R.id.sizeValue, StringDecoder.decode(""), TextView.class);
        target.packageView = Utils.findRequiredViewAsType(source, R.id.packageValue, StringDecoder.decode(""), TextView.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.dateValue, StringDecoder.decode(""), TextView.class);
        target.versionContainer = Utils.findRequiredViewAsType(source, R.id.versionContainer, StringDecoder.decode(""), LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppDetailFragment target = this.target;
        // A second call to unbind finds target already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.iconImage = null;
        target.appNameView = null;
        target.versionView = null;
        target.sizeView = null;
        target.packageView = null;
        target.dateView = null;
        target.versionContainer = null;
    }
}
