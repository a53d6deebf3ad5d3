/*
 * Binds NoticeCleanerActivity's list, clean button, ad container and toolbar fields from a root
 * view, and wires the clean button to onCleanBtnClick through a debouncing listener. The
 * one-argument constructor uses the window's decor view as that root. unbind clears the fields and
 * the click listener. It can succeed only once, because a second call finds no target and throws.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class NoticeCleanerActivity_ViewBinding implements Unbinder {
    private NoticeCleanerActivity target;

    /**
     * Kept so unbind can detach the click listener installed on the button.
     */
    private View cleanBtnView;

    @UiThread
    public NoticeCleanerActivity_ViewBinding(NoticeCleanerActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoticeCleanerActivity_ViewBinding(final NoticeCleanerActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, androidx.legacy.preference.R.id.recycler_view,
                StringDecoder.decode(""), RecyclerView.class);
        // The button is looked up and cast in two steps, so the plain View can be kept in
        // cleanBtnView for unbind.
        view = Utils.findRequiredView(source, R.id.btn_clean,
                StringDecoder.decode(""));
        target.mCleanBtn = Utils.castView(view, R.id.btn_clean,
                StringDecoder.decode(""), Button.class);
        cleanBtnView = view;
        // The debouncing listener ignores further clicks until the main thread has finished
        // handling the current one, so a quick double tap calls onCleanBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanBtnClick(v);
            }
        });
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container,
                StringDecoder.decode(""), RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, com.applovin.mediation.adapters.facebook.R.id.toolbar,
                StringDecoder.decode(""), Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeCleanerActivity target = this.target;
        if (target == null) {
            // A second unbind finds the target null and throws here.
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mCleanBtn = null;
        target.mAdContainer = null;
        target.mToolbar = null;

        // Removing the listener stops the button from calling back into the activity after unbind.
        cleanBtnView.setOnClickListener(null);
        cleanBtnView = null;
    }
}
