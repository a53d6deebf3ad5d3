/*
 * Fills the four view fields of a JunkNotificationViewHolder by looking up each id in the row view
 * and checking its type, and empties them again on unbind. The constructor does every lookup at
 * once. unbind can succeed only once per binding, because it clears its own reference to the
 * holder.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class JunkNotificationViewHolder_ViewBinding implements Unbinder {

    private JunkNotificationViewHolder target;

    @UiThread
    public JunkNotificationViewHolder_ViewBinding(JunkNotificationViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row or if the view is not of
        // the given class. The string argument is the description used in that error.
        target.mNotificationIcon = Utils.findRequiredViewAsType(source, R.id.notification_icon,
                StringDecoder.decode(""), ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.notification_title,
                StringDecoder.decode(""), TextView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.notification_content,
                StringDecoder.decode(""), TextView.class);
        target.mNotificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time,
                StringDecoder.decode(""), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkNotificationViewHolder target = this.target;
        // A second unbind finds the target null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the holder after unbind.
        this.target = null;

        target.mNotificationIcon = null;
        target.mTitleView = null;
        target.mContentView = null;
        target.mNotificationTime = null;
    }
}
