/*
 * Binds views for CleanGuideActivity: it looks up allow_btn into the activity's field and wires
 * close_btn to onCloseClick through a debouncing listener that suppresses rapid repeat clicks.
 * unbind reverses both.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class CleanGuideActivity_ViewBinding implements Unbinder {
    private CleanGuideActivity target;

    private View closeView;

    @UiThread
    public CleanGuideActivity_ViewBinding(CleanGuideActivity target) {
        // Binds against the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CleanGuideActivity_ViewBinding(final CleanGuideActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or has the wrong type.
        target.allowBtn = Utils.findRequiredViewAsType(source, R.id.allow_btn, StringDecoder.decode(""), Button.class);
        view = Utils.findRequiredView(source, R.id.close_btn, StringDecoder.decode(""));
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CleanGuideActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.allowBtn = null;

        // Removing the listener drops its reference to the activity.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
